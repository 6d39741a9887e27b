/*
 * Drives the main search screen, where the user picks a fuel type, then a nomos, then a perioxi,
 * and optionally a diktyo, each through a dialog. Each choice is an index held in static
 * DataHandler fields, with -1 meaning not chosen. Dialogs and searches report back through
 * ServiceNotifier events to handleEvent, which updates the labels and clears every choice below
 * the one that changed. onResume registers this activity as the listener and the active activity,
 * resets choices until a search has been made, and shows a one-time disclaimer.
 */
package gr.almeto.FuelPrices;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import gr.almeto.FuelPrices.Models.Pratirio;
import gr.almeto.FuelPrices.Service.ServiceListener;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.util.ArrayList;

/**
 * Main Activity : Start
 *
 */
public class ActMain extends Activity implements ServiceListener,
		android.view.View.OnClickListener {
	/**
	 * Read from preferences with a default of true, so it is true only until the flag has been
	 * stored as false.
	 */
	private boolean firstTime;
	private SharedPreferences settings;
	/**
	 * Static, so every instance of the activity shares the last editor created in checkFirstTime.
	 */
	private static Editor editor;
	/**
	 * Read by the DatabasePopulate thread; cleared in onDestroy and set again in onResume.
	 */
	private static boolean running = true;
	private TextView nomos;
	private TextView perioxi;
	private TextView diktyo;
	private TextView type;
	private ImageView searchB;
	private TextView nearest;
	private TextView favorites;

	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	private String FIRSTTIMETAG = "GRFUELFIRST";

	/**
	 * Starts one background thread that runs up to 1000 passes, calling
	 * SearchClass.startSearchClass for every fuel type index j within every nomos index i,
	 * sleeping 10 s after each call and 10 s after each pass. For example, 2 nomoi and 3 fuel
	 * types give 6 calls, so one pass takes about 70 s. It is not called from this class.
	 */
	public static void DatabasePopulate() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int con = 0; con < 1000; con++) {
					for (int i = 0; i < DataHandler.nomoi.size(); i++) {
						// This break leaves only the nomos loop, so with running false a pass
						// makes no calls but still sleeps 10 s before the next pass.
						if (!running)
							break;
						for (int j = 0; j < DataHandler.fueltypes.size(); j++) {
							SearchClass.startSearchClass(j, i);
							try {
								// An interrupt only cuts this sleep short; the loops carry on.
								Thread.sleep(10000);
							} catch (InterruptedException e) {
							}
						}
					}
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
					}

				}
			}
		}).start();
	}

	/**
	 * Opens the perioxi dialog only when fetchedPratiria holds at least one entry; null or empty
	 * shows a message instead.
	 */
	private void butDimosPressed() {
		if (DataHandler.fetchedPratiria == null
				|| DataHandler.fetchedPratiria.size() == 0) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5 \u03ba\u03b1\u03b9 \u039d\u03bf\u03bc\u03cc");
			return;
		} else {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						// The dialog is shown from the UI thread after a 500 ms wait on a worker
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Dialogs.showSelectPerioxiDialog();
							}
						});
					} catch (InterruptedException e) {
						Dialogs.showMessageDialog("\u03a0\u03c1\u03cc\u03b2\u03bb\u03b7\u03bc\u03b1 \u03bc\u03b5 \u03bb\u03ae\u03c8\u03b7 \u03a0\u03b5\u03c1\u03b9\u03bf\u03c7\u03ae\u03c2. \u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03c1\u03bf\u03c3\u03c0\u03b1\u03b8\u03ae\u03c3\u03c4\u03b5 \u03be\u03b1\u03bd\u03ac.");
						e.printStackTrace();
					}

				}
			}).start();
			return;
		}
	}

	/**
	 * Needs a connection for the active activity, then opens nearest results with the DataHandler
	 * default result count and distance.
	 */
	private void butNearestPressed() {
		if (!StaticTools.isConnected(StaticTools.getActiveActivity())) {
			Dialogs.showMessageDialog("\u0394\u03b5\u03bd \u03c5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03c3\u03c5\u03bd\u03b4\u03b5\u03c3\u03b9\u03bc\u03cc\u03c4\u03b7\u03c4\u03b1 \u03bc\u03b5 \u03c4\u03bf internet");
			return;
		} else {
			ActSearchResults.StartNearestResults(DataHandler.DEFAULT_MAX_RESULTS,
					DataHandler.DEFAULT_MAX_DISTANCE);

		}
	}

	/**
	 * The nomos dialog needs a fuel type first, so it opens only when clicked_type is not -1.
	 */
	private void butareaPressed() {
		if (DataHandler.clicked_type == -1) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5");
			return;
		} else {
			Dialogs.showSelectNomosDialog();

		}
	}

	/**
	 * The diktyo dialog needs a perioxi first, and it uses the same 500 ms delayed UI-thread
	 * pattern as butDimosPressed.
	 */
	private void butbrandPressed() {
		if (DataHandler.clicked_perioxes == -1) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a0\u03b5\u03c1\u03b9\u03bf\u03c7\u03ae");
			return;
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Dialogs.showSelectDiktyoDialog();
							}
						});
					} catch (InterruptedException e) {
						Dialogs.showMessageDialog("\u03a0\u03c1\u03cc\u03b2\u03bb\u03b7\u03bc\u03b1 \u03bc\u03b5 \u03bb\u03ae\u03c8\u03b7 \u0394\u03b9\u03ba\u03c4\u03cd\u03bf\u03c5. \u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03c1\u03bf\u03c3\u03c0\u03b1\u03b8\u03ae\u03c3\u03c4\u03b5 \u03be\u03b1\u03bd\u03ac.");
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Each stored string from the database is parsed with Pratirio.getPratFromString, and the list
	 * is shown with the flag true. A null or empty result shows a message and opens no results.
	 */
	private void butfavoritesPressed() {
		ArrayList<String> results = StaticTools.getDatabaseInstance()
				.getALLData();

		ArrayList<Pratirio> prats = new ArrayList<Pratirio>();
		if (results == null || results.size() < 1) {
			Dialogs.showMessageDialog("\u0394\u03b5\u03bd \u03ad\u03c7\u03b5\u03c4\u03b5 \u03c0\u03c1\u03bf\u03c3\u03b8\u03ad\u03c3\u03b5\u03b9 \u03b1\u03c0\u03bf\u03b8\u03b7\u03ba\u03b5\u03c5\u03bc\u03ad\u03bd\u03b1");
			return;
		} else {
			for (int i = 0; i < results.size(); i++) {
				Pratirio prat = Pratirio.getPratFromString(results.get(i));
				prats.add(prat);
			}
			ActSearchResults.StartSearchResultsListOnly(prats, true);
		}
	}

	/**
	 * Checks run in order (connection, fetched pratiria, type, nomos, perioxi), and the first one
	 * that fails shows its message and returns. clicked_diktyo is not checked, so it may be passed
	 * as -1.
	 */
	private void butsearchBPressed() {
		if (!StaticTools.isConnected(StaticTools.getActiveActivity())) {
			Dialogs.showMessageDialog("\u0394\u03b5\u03bd \u03c5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03c3\u03c5\u03bd\u03b4\u03b5\u03c3\u03b9\u03bc\u03cc\u03c4\u03b7\u03c4\u03b1 \u03bc\u03b5 \u03c4\u03bf internet");
			return;
		}
		if (DataHandler.fetchedPratiria == null) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5 \u03ba\u03b1\u03b9 \u03a0\u03b5\u03c1\u03b9\u03bf\u03c7\u03ae");
			return;
		}
		if (DataHandler.clicked_type == -1) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5");
			return;
		}
		if (DataHandler.clicked_nomos == -1) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u039d\u03bf\u03bc\u03cc");
			return;
		}
		if (DataHandler.clicked_perioxes == -1) {
			Dialogs.showMessageDialog("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a0\u03b5\u03c1\u03b9\u03bf\u03c7\u03ae");
			return;
		}

		ActSearchResults.StartSearchResults(DataHandler.clicked_perioxes,
				DataHandler.clicked_diktyo);
	}

	private void buttypePressed() {
		Dialogs.showSelectTypeBenziniDialog(this);

	}

	/**
	 * Runs on every resume, but the flag is committed as false before the disclaimer is shown, so
	 * the disclaimer appears only while the stored flag is still absent or true.
	 */
	private void checkFirstTime() {
		settings = getSharedPreferences(FIRSTTIMETAG, MODE_PRIVATE);
		editor = settings.edit();
		firstTime = settings.getBoolean(FIRSTTIMETAG, true);

		if (firstTime) {
			editor.putBoolean(FIRSTTIMETAG, false).commit();
			Dialogs.showDisclaimerDialog();
		}
	}

	/**
	 * Each label text is computed first and then applied through runOnUiThread, so this method can
	 * be called from any thread. The fetchedYgraeria test is a separate if rather than part of the
	 * else-if chain.
	 */
	@Override
	public void handleEvent(byte event) {
		if (event == ServiceNotifier.fetchedYgraeria) {
			Dialogs.showSelectYgraerioDialog(this,
					"\u03a5\u03b3\u03c1\u03b1\u03ad\u03c1\u03b9\u03bf",
					DataHandler.fetchedYgraeria, false, false);
		}
		if (event == ServiceNotifier.changedNomoi) {
			final String ftext;
			// -1 restores the placeholder; otherwise the index selects the label, so clicked_nomos
			// 2 shows nomoiitems[2].
			if (DataHandler.clicked_nomos == -1)
				ftext = getString(R.string.actmainnomoi);
			else
				ftext = DataHandler.nomoiitems[DataHandler.clicked_nomos];

			// A new nomos makes the old perioxi and diktyo invalid, so both are reset to -1 with
			// their placeholders.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					nomos.setText(ftext);
					perioxi.setText(getString(R.string.actmainperioxes));
					DataHandler.clicked_perioxes = -1;
					diktyo.setText(getString(R.string.actmaindiktyo));
					DataHandler.clicked_diktyo = -1;
				}
			});
		} else if (event == ServiceNotifier.changedPerioxi) {

			final String text;
			if (DataHandler.clicked_perioxes == -1)
				text = getString(R.string.actmainperioxes);
			else
				text = DataHandler.getPerioxes()[DataHandler.clicked_perioxes];

			// A new perioxi resets only the diktyo.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					perioxi.setText(text);
					diktyo.setText(getString(R.string.actmaindiktyo));
					DataHandler.clicked_diktyo = -1;
				}
			});

		} else if (event == ServiceNotifier.changedTypes) {
			final String text;
			if (DataHandler.clicked_type == -1)
				text = getString(R.string.actmaintypes);
			else
				text = DataHandler.fuelitems[DataHandler.clicked_type];
			// A new fuel type resets all three later choices.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					type.setText(text);
					nomos.setText(getString(R.string.actmainnomoi));
					DataHandler.clicked_nomos = -1;
					perioxi.setText(getString(R.string.actmainperioxes));
					DataHandler.clicked_perioxes = -1;
					diktyo.setText(getString(R.string.actmaindiktyo));
					DataHandler.clicked_diktyo = -1;
				}
			});
		} else if (event == ServiceNotifier.changedDiktyo) {

			final String text;
			if (DataHandler.clicked_diktyo == -1)
				text = getString(R.string.actmaindiktyo);
			else
				text = DataHandler.getCompanies()[DataHandler.clicked_diktyo];

			// The diktyo is the last choice, so nothing below it is reset.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					diktyo.setText(text);
				}
			});
		}

		else if (event == ServiceNotifier.fetchedPratiria) {
			// Only an empty list is handled: a toast with duration argument 4, then nomos, perioxi
			// and diktyo are cleared. A non-empty list changes nothing here.
			if (DataHandler.fetchedPratiria.size() < 1) {
				StaticTools.showToastMessage(
						StaticTools.getActiveActivity(),
						"\u03a0\u03c1\u03cc\u03b2\u03bb\u03b7\u03bc\u03b1 \u03bc\u03b5 \u03bb\u03ae\u03c8\u03b7 \u039d\u03bf\u03bc\u03bf\u03cd. \u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03c0\u03c1\u03bf\u03c3\u03c0\u03b1\u03b8\u03ae\u03c3\u03c4\u03b5 \u03be\u03b1\u03bd\u03ac.",
						4);

				final String text = getString(R.string.actmainnomoi);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						nomos.setText(text);
						DataHandler.clicked_nomos = -1;
						perioxi.setText(getString(R.string.actmainperioxes));
						DataHandler.clicked_perioxes = -1;
						diktyo.setText(getString(R.string.actmaindiktyo));
						DataHandler.clicked_diktyo = -1;
					}
				});
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch compares view identity against the stored fields; any other view is ignored.
		if (v == searchB)
			butsearchBPressed();
		else if (v == type)
			buttypePressed();
		else if (v == nomos)
			butareaPressed();
		else if (v == diktyo)
			butbrandPressed();
		else if (v == favorites)
			butfavoritesPressed();
		else if (v == nearest)
			butNearestPressed();
		else if (v == perioxi)
			butDimosPressed();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DataHandler.init runs before any view is bound.
		DataHandler.init();
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.actmain);

		// initializations

		nomos = findViewById(R.id.actMainBArea);
		// Every view below is registered with this activity as its click listener, so onClick
		// dispatches for all of them.
		nomos.setOnClickListener(this);

		searchB = findViewById(R.id.actMainBSearch);
		searchB.setOnClickListener(this);

		type = findViewById(R.id.actMainBType);
		type.setOnClickListener(this);

		diktyo = findViewById(R.id.actMainBBrand);
		diktyo.setOnClickListener(this);

		favorites = findViewById(R.id.actMainBSaved);
		favorites.setOnClickListener(this);

		nearest = findViewById(R.id.actMainBNearest);
		nearest.setOnClickListener(this);

		perioxi = findViewById(R.id.actMainBDimos);
		perioxi.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing running makes the DatabasePopulate thread stop issuing searches.
		StaticTools.stopLocationManager();
		running = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this activity as the active activity and the ServiceNotifier listener, so
		// events and StaticTools calls reach this screen while it is in front.
		StaticTools.setActiveActivity(this);
		StaticTools.getLocationManager(StaticTools.LocationProvider.ANY);
		ServiceNotifier.setserviceListener(this);
		running = true;
		// Until a search has been made, every choice is reset on each resume; after a search, the
		// choices survive a return to this screen.
		if (!DataHandler.hasSearched) {
			DataHandler.clicked_type = -1;
			DataHandler.clicked_nomos = -1;
			DataHandler.clicked_perioxes = -1;
			DataHandler.clicked_diktyo = -1;
		}
		// onResume already runs on the UI thread, so this runnable runs at once and resets the
		// labels to match the cleared indices.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!DataHandler.hasSearched) {
					nomos.setText(getString(R.string.actmainnomoi));
					perioxi.setText(getString(R.string.actmainperioxes));
					type.setText(getString(R.string.actmaintypes));
					diktyo.setText(getString(R.string.actmaindiktyo));
				}
			}
		});

		// Runs after the listener and labels are set up.
		checkFirstTime();
	}

}
