package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.FuelServer;

/**
 * Drives the app as a user would: from ActMain's start, through its views and dialogs, with the
 * stand-in server answering.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Each test starts from ActMain as a user would and answers requests through FuelServer.
	 */
	protected ActivityController<ActMain> mainController;
	protected ActMain main;

	/** A new process each test: the app's static state as at a fresh start. */
	@Before
	public void startApp() throws Exception {
		// Static fields outlive a test in the same JVM, so they are reset here. Null database and
		// location manager make StaticTools build new ones for this test's application. A null
		// lastLocation means no fix is left over from an earlier locate.
		DataHandler.fetchedPratiria = null;
		DataHandler.hasSearched = false;
		ReflectionHelpers.setStaticField(StaticTools.class, "databasesg", null);
		ReflectionHelpers.setStaticField(StaticTools.class, "locationManager", null);
		ReflectionHelpers.setStaticField(GPSReceiver.class, "lastLocation", null);
		// Started before ActMain is built, so any request the app makes is answered.
		FuelServer.start();
		mainController = Robolectric.buildActivity(ActMain.class).setup();
		main = mainController.get();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work run, idling the main looper, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 s. Idling each round runs what background threads
		// posted through runOnUiThread.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		// One last idle, then a condition that never held fails here.
		idle();
		assertTrue(condition.getAsBoolean());
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks the view and waits for the dialog that it opens. */
	protected static AlertDialog open(View view) throws InterruptedException {
		// A dialog already showing before the click does not count as the new one.
		final AlertDialog before = latestDialog();
		view.performClick();
		waitFor(() -> latestDialog() != before && latestDialog().isShowing());
		return latestDialog();
	}

	protected static String message() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	/** Opens the dialog of the main screen's view and chooses an item in it. */
	protected void choose(int viewId, int item) throws InterruptedException {
		shadowOf(open(main.findViewById(viewId))).clickOnItem(item);
		idle();
	}

	/** Type, prefecture (waiting for its stations), district and network, as indices. */
	protected void chooseAll(int type, int nomos, int district, int network) throws InterruptedException {
		choose(R.id.actMainBType, type);
		choose(R.id.actMainBArea, nomos);
		// The prefecture choice starts a background search. Its stations must arrive before the
		// district dialog is opened.
		waitFor(() -> DataHandler.clicked_nomos == nomos && DataHandler.fetchedPratiria != null);
		choose(R.id.actMainBDimos, district);
		choose(R.id.actMainBBrand, network);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Waits for the app to start an activity, then builds it from the recorded intent. */
	protected static <T extends Activity> T started(Class<T> type) throws InterruptedException {
		// Robolectric records started activities instead of running them. Building from the intent
		// keeps its extras.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		// Fails if the app started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The result rows as the list shows them: name, price, address. */
	protected static String rows(ActSearchResults results) {
		return rows((ListView) results.findViewById(R.id.searchreslistView1), R.id.itempratirioname,
				R.id.itempratirioprice, R.id.itempratirioaddress);
	}

	/** The rows as the list shows them: the texts of the given views, a line each. */
	protected static String rows(ListView list, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds each row fresh, including rows not laid out on screen.
			View row = list.getAdapter().getView(i, null, list);
			for (int j = 0; j < ids.length; j++)
				s.append(text(row, ids[j]) + (j < ids.length - 1 ? " " : "\n"));
		}
		return s.toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Back on the main screen, as after leaving the one above it. */
	protected void backToMain() {
		// Pause then resume replays what happens on returning from a screen above.
		mainController.pause().resume();
		idle();
	}

	/** Gives the device a location fix at the point. */
	protected static void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix reaches the listeners registered with the system LocationManager.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		idle();
	}

	/** Opens the results screen of the chosen district and network. */
	protected ActSearchResults search(int type, int nomos, int district, int network) throws InterruptedException {
		chooseAll(type, nomos, district, network);
		main.findViewById(R.id.actMainBSearch).performClick();
		return started(ActSearchResults.class);
	}

	protected static void clickRow(ActSearchResults results, int position) {
		ListView list = results.findViewById(R.id.searchreslistView1);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	protected static void disconnect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads to the app as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
