/*
 * Shows the app's alert, waiting and list dialogs, each built inside a runnable posted to an
 * activity's UI thread, so callers on worker threads can use them. The choice dialogs write the
 * tapped index into a DataHandler field and then send a ServiceNotifier event, in that order, so
 * listeners read the new value. Choosing a prefecture also starts the station fetch. The one
 * waiting dialog lives in a static field that showWaitingDialog replaces and closeWaitingDialog
 * clears, so each show should be paired with a close.
 */
package gr.almeto.FuelPrices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import gr.almeto.FuelPrices.Models.YgraeriaAdapter;
import gr.almeto.FuelPrices.Models.Ygraerio;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every dialog of the app. Each may be called from any thread: it is built on the UI thread of the
 * given activity, or of the active one.
 */
public class Dialogs {

	/**
	 * Read and written only inside UI-thread runnables, so it needs no lock; null when no waiting
	 * dialog is up.
	 */
	private static ProgressDialog waitingDialog;

	public static void showMessageDialog(final String text) {
		// The activity is fixed when the call is made, not when the runnable later runs.
		final Activity activity = StaticTools.getActiveActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("OK", null).show();
			}
		});
	}

	public static void showWaitingDialog(final String text) {
		final Activity activity = StaticTools.getActiveActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses an earlier waiting dialog first, since replacing the reference would
				// otherwise leave that one on screen with nothing here able to close it.
				if (waitingDialog != null)
					waitingDialog.dismiss();
				waitingDialog = ProgressDialog.show(activity, "", text, true);
			}
		});
	}

	/**
	 * Has no effect when no waiting dialog is held, so calling it twice, or without a show,
	 * changes nothing.
	 */
	public static void closeWaitingDialog() {
		StaticTools.getActiveActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitingDialog != null) {
					waitingDialog.dismiss();
					waitingDialog = null;
				}
			}
		});
	}

	public static void showDisclaimerDialog() {
		final Activity activity = StaticTools.getActiveActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle("Αποποίηση ευθύνης")
						.setMessage("Οι τιμές είναι αυτές που δηλώνουν τα πρατήρια και είναι ενδεικτικές. "
								+ "Η εφαρμογή δεν εγγυάται την ακρίβειά τους.")
						.setPositiveButton("OK", null).show();
			}
		});
	}

	private static void showChoiceDialog(final Activity activity, final int title, final String[] items,
			final DialogInterface.OnClickListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).show();
			}
		});
	}

	/**
	 * The five fuel types and, last, LPG, which fetches the LPG list instead of choosing a type.
	 */
	public static void showSelectTypeBenziniDialog(Activity activity) {
		// copyOf pads the array by one null slot, which the LPG label then fills; with five fuel
		// items the types sit at 0 to 4 and LPG at 5.
		String[] items = Arrays.copyOf(DataHandler.fuelitems, DataHandler.fuelitems.length + 1);
		items[items.length - 1] = "Υγραέριο";
		showChoiceDialog(activity, R.string.actmaintypes, items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The appended LPG entry: fetch that list and leave clicked_type unchanged.
				if (which == DataHandler.fuelitems.length) {
					DataHandler.getYgraeria();
				} else {
					DataHandler.clicked_type = which;
					ServiceNotifier.sendEvent(ServiceNotifier.changedTypes);
				}
			}
		});
	}

	public static void showSelectNomosDialog() {
		showChoiceDialog(StaticTools.getActiveActivity(), R.string.actmainnomoi, DataHandler.nomoiitems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataHandler.clicked_nomos = which;
						ServiceNotifier.sendEvent(ServiceNotifier.changedNomoi);
						// Uses the stored type with the new prefecture index; the fetch runs on
						// its own thread.
						SearchClass.startSearchClass(DataHandler.clicked_type, which);
					}
				});
	}

	public static void showSelectPerioxiDialog() {
		// The district names are taken when the dialog opens, so they follow the last fetch.
		showChoiceDialog(StaticTools.getActiveActivity(), R.string.actmainperioxes, DataHandler.getPerioxes(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataHandler.clicked_perioxes = which;
						ServiceNotifier.sendEvent(ServiceNotifier.changedPerioxi);
					}
				});
	}

	public static void showSelectDiktyoDialog() {
		showChoiceDialog(StaticTools.getActiveActivity(), R.string.actmaindiktyo, DataHandler.getCompanies(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DataHandler.clicked_diktyo = which;
						ServiceNotifier.sendEvent(ServiceNotifier.changedDiktyo);
					}
				});
	}

	/**
	 * The LPG stations through YgraeriaAdapter; a tap opens the station screen for that station.
	 */
	public static void showSelectYgraerioDialog(final Activity activity, final String title,
			final ArrayList<Ygraerio> list, final boolean canceledOnTouchOutside, final boolean closeOnTap) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
						.setAdapter(new YgraeriaAdapter(activity, list), null).show();
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
				// The list view's own listener replaces the builder's item handling, which
				// AlertDialog uses to dismiss on a tap, so the dialog stays open unless closeOnTap
				// is set.
				dialog.getListView().setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (closeOnTap)
							dialog.dismiss();
						// Each row's tag must hold its Ygraerio for this cast to succeed.
						ActShowPratirio.StartShowPratirio((Ygraerio) view.getTag());
					}
				});
			}
		});
	}
}
