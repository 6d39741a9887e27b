/*
 * Bundles static helpers for the app: logging under one tag, phone dialing, date formatting, icon
 * lookup by station title, Greek accent stripping, timing, toasts, connectivity checks and one
 * shared location session. Several helpers reach Android through the activity stored by
 * setActiveActivity, so that call has to come first. getLocationManager and stopLocationManager
 * share the manager, receiver, provider name and timeout handler as static state. The first call
 * opens a session and arms a one-minute timeout. Stopping, whether called directly or fired by the
 * timeout, clears the manager so the next call starts a fresh session. The database instance is
 * likewise created once on demand and then reused.
 */
package gr.almeto.FuelPrices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StaticTools {

    /**
     * Valid latitudes lie within -90 to 90 and longitudes within -180 to 180, so 200 can never be
     * a real coordinate and marks a missing fix.
     */
    public static int NOT_FOUND_LATITUDE = 200;
    public static int NOT_FOUND_LONGITUDE = 200;
    /**
     * A real accuracy radius is never negative, so -1 marks an unknown accuracy.
     */
    public static int NOT_FOUND_ACCURACY = -1;
    public static final String KEY = "YOUR_API_KEY";
    /**
     * Holds the provider chosen for the current location session; getLocationManager resets it to
     * empty each time it opens a new session.
     */
    private static String bestProvider = "";
    /**
     * Stays null until setActiveActivity runs; every helper that resolves resources, services or
     * intents through getActiveActivity depends on it.
     */
    private static Activity mActivity;
    private static LocationManager locationManager;
    /**
     * Created lazily by getDatabaseInstance and kept for the life of the process.
     */
    private static DatabaseSG databasesg;
    private static GPSReceiver gpsReceiver;
    private static Handler stopGPSHandler;
    /**
     * Stays 0 until setTimeStart runs, so a setTimeEnd call before any start reports milliseconds
     * since the epoch.
     */
    private static long startT1 = 0;
    private static final String TAG = "FUELPRICES";
    private static String TimeLog = "";
    /**
     * Maps each accented uppercase Greek vowel to its plain form; lowercase accented letters have
     * no entry and pass through removeAccents unchanged.
     */
    private static final HashMap<Character, Character> accents = new HashMap<Character, Character>() {
        {
            put('Ά', 'Α');
            put('Έ', 'Ε');
            put('Ό', 'Ο');
            put('Ύ', 'Υ');
            put('Ί', 'Ι');
            put('Ώ', 'Ω');
            put('Ή', 'Η');
        }
    };


    /**
     * Writes at info level under the shared tag, so every app message can be filtered together.
     */
    public static void Log(String text) {
        Log.i(TAG, text);
    }
    /**
     * Folds the caller's tag into the message text instead of the log tag; for example,
     * ("BestProvider", "gps") logs "BestProvider: gps" under the shared tag.
     */
    public static void Log(String tag, String text) {
        Log.i(TAG, tag + ": " + text);
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which on Android needs
     * the CALL_PHONE permission.
     */
    public static void callNumber(String number) {
        getActiveActivity().startActivity(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + number)));
    }


    public static Activity getActiveActivity() {
        return mActivity;
    }

    /**
     * The instance is bound to whichever activity is active on the first call; later activity
     * changes do not replace it.
     */
    public static DatabaseSG getDatabaseInstance() {
        if (databasesg == null) {
            databasesg = new DatabaseSG(getActiveActivity());
        }

        return databasesg;
    }

    /**
     * Reads the string as epoch milliseconds and formats it as day/month in the device's default
     * time zone. A null or non-numeric input throws inside the try and leaves the "N/A" result.
     */
    public static String getDateFromTimestamp(String tempDate){
        String finalDate = "N/A";
        try{
            Calendar cal = Calendar.getInstance();
            Long timestamp = Long.parseLong(tempDate);
            cal.setTimeInMillis(timestamp);

            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            // Calendar.MONTH counts from 0, so a January 5 timestamp becomes "5/1".
            finalDate = day + "/" + (month+1);
        }catch (Exception e){
        }

        return finalDate;
    }




    /**
     * Matches the title exactly and case-sensitively against known station names; any unmatched
     * title, and several matched ones, keep the default icon. The title must be non-null.
     */
    public static Drawable getDrawablefromTitle(String title) {

        // default
        Drawable temp = getActiveActivity().getResources().getDrawable(
                R.drawable.icon);


        if (title.equals("BP")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.bp);
        } else if (title.equals("SHELL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.shell);
        } else if (title.equals("EKO - ΕΛΔΑ")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.eko);
        } else if (title.equals("ΑΝΕΞΑΡΤΗΤΟ ΠΡΑΤΗΡΙΟ")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.ap);
        } else if (title.equals("ΑΙΓΑΙΟ (AEGEAN)")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.aegean);
        } else if (title.equals("ΑΡΓΩ")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.argo);
        } else if (title.equals("AVIN")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.avin);
        } else if (title.equals("VITUMINA")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.icon);
        } else if (title.equals("CYCLON")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.cyclon);
        } else if (title.equals("DRACOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.dracoil);
        } else if (title.equals("ΕΛΙΝΟΙΛ")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.elin);
        } else if (title.equals("EL-PETROIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.elpetrol);
        } else if (title.equals("ΕΤΕΚΑ")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.eteka);
        } else if (title.equals("JETOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.jetoil);
        } else if (title.equals("KAOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.kaoil);
        } else if (title.equals("KMOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.kmoil);
        } else if (title.equals("GALONOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.icon);
        } else if (title.equals("MEDOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.medoil);
        } else if (title.equals("REVOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.revoil);
        } else if (title.equals("SILKOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.silk);
        } else if (title.equals("SUNOIL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.sunoil);
        } else if (title.equals("CRETA PETROL")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.icon);
        } else if (title.equals("Υγραέριο")) {
            temp = getActiveActivity().getResources()
                    .getDrawable(R.drawable.ygraerio);
        }
        // Bounds are set to half the intrinsic size, so a 64x64 icon draws at 32x32; this matters
        // when the drawable is placed with bounds already applied, such as in a text view's
        // compound drawables.
        temp.setBounds(0, 0, temp.getIntrinsicWidth() / 2,
                temp.getIntrinsicHeight() / 2);

        return temp;
    }

    /**
     * Returns the existing manager unchanged while a session is open, ignoring the requested
     * provider kind; only the call after a stop or timeout applies a new choice.
     */
    public static LocationManager getLocationManager(LocationProvider slp) {

        if (locationManager == null ) {
            // after 1 minute, stop gathering the location services
            stopGPSHandler = new Handler();
            // The timeout is armed only when a new manager is created, and stopLocationManager
            // cancels it, so an older timer cannot cut a newer session short. Handler() binds to the
            // calling thread's looper, so this method must run on a thread that has one.
            stopGPSHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both fields are cleared or replaced on stop, so the check makes a
                    // late-firing timeout do nothing once the session has already ended.
                    if (locationManager != null && gpsReceiver != null) {
                            StaticTools.Log("getLocationManager", "Timeout for retrieving location");
                            stopLocationManager();
                    }
                }
            }, 1000*60);



            // The field is static and would still hold the last session's provider; the length
            // checks below rely on it starting empty.
            bestProvider = "";
            gpsReceiver = new GPSReceiver();
            locationManager = (LocationManager) StaticTools
                    .getActiveActivity().getSystemService(
                            Context.LOCATION_SERVICE);

            // Each provider check is wrapped separately so an exception from one query counts as
            // disabled without hiding the other.
            boolean gpsEnabled = false;
            boolean networkEnabled = false;

            try {
                gpsEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                gpsEnabled = false;
            }

            try {
                networkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                networkEnabled = false;
            }

            switch(slp) {
                case ANY:
                    // Passing false to getBestProvider lets it return a provider even when that
                    // provider is disabled; the coarse-accuracy criteria favour the network
                    // provider.
                    if (networkEnabled == true) {

                        List<String> providers = locationManager
                                .getAllProviders();
                        for (String p : providers) {
                            StaticTools.Log("LocationProvider", p);
                        }

                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setAltitudeRequired(false);
                        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                        bestProvider = locationManager
                                .getBestProvider(criteria, false);
                        StaticTools.Log("BestProvider", bestProvider);
                    }

                    // If the network branch chose nothing and GPS is on, GPS is used instead.
                    if (bestProvider.length() < 1 && gpsEnabled == true) {
                        // no network provider is enabled
                        bestProvider = LocationManager.GPS_PROVIDER;
                    }

                    // An empty name falls back to the network provider; for example, with both
                    // providers disabled, updates are still requested from "network".
                    if (bestProvider.length() < 3) {
                        bestProvider = LocationManager.NETWORK_PROVIDER;
                    }
                    // Asks for updates every 2000 ms with no minimum distance, so every fix
                    // reaches the receiver.
                    locationManager.requestLocationUpdates(bestProvider,
                            2000, 0, gpsReceiver);

                    break;
                // Uses GPS only when it is enabled; otherwise the name stays empty and the next
                // check switches to the network provider.
                case GPS:
                    if (gpsEnabled == true) {
                        bestProvider = LocationManager.GPS_PROVIDER;
                    }

                    if (bestProvider.length() < 3) {
                        bestProvider = LocationManager.NETWORK_PROVIDER;
                    }
                    locationManager.requestLocationUpdates(bestProvider,
                            2000, 0, gpsReceiver);
                    break;
                case NETWORK:
                    if (networkEnabled == true) {

                        List<String> providers = locationManager
                                .getAllProviders();
                        for (String p : providers) {
                            StaticTools.Log("LocationProvider", p);
                        }

                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setAltitudeRequired(false);
                        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                        bestProvider = locationManager
                                .getBestProvider(criteria, false);
                        StaticTools.Log("BestProvider", bestProvider);
                    }

                    if (bestProvider.length() < 3) {
                        bestProvider = LocationManager.NETWORK_PROVIDER;
                    }
                    locationManager.requestLocationUpdates(bestProvider,
                            2000, 0, gpsReceiver);
                    break;
                // Registers the same receiver with up to two providers at once, so fixes from both
                // arrive interleaved; removeUpdates in stopLocationManager detaches it from both.
                case BESTOFBOTH:
                    if (networkEnabled == true) {
                        List<String> providers = locationManager
                                .getAllProviders();
                        for (String p : providers) {
                            Log("LocationProvider", p);
                        }

                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                        criteria.setAltitudeRequired(false);
                        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                        // This local name hides the static field inside the block, so the static
                        // field stays empty for this provider kind.
                        String bestProvider  = locationManager
                                .getBestProvider(criteria, false);
                        Log("NetworkProvider", bestProvider);
                        locationManager.requestLocationUpdates(bestProvider, 2000, 0, gpsReceiver);
                    }
                    if (gpsEnabled == true) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsReceiver);
                    }
                    break;
            }
        }

        return locationManager;
    }

    /**
     * Returns true only when an active network exists and its state is CONNECTED. A missing
     * connectivity service surfaces as a NullPointerException, which is caught and yields false.
     */
    public static boolean isConnected(Activity activity) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        try {
            networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        } catch (NullPointerException e) {
        }

        return connected;
    }

    /**
     * Works on a copy of the characters and replaces each one found in the map; for example,
     * "Άλφα" becomes "Αλφα".
     */
    public static String removeAccents(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            Character translated = accents.get(chars[i]);
            if (translated != null) {
                chars[i] = translated;
            }
        }
        return new String(chars);
    }

    public static void setActiveActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Pairs with setTimeStart; because the label and start time are single static fields, nested
     * or overlapping timings overwrite each other.
     */
    public static void setTimeEnd() {
        Log("TIMEEND", TimeLog + " " + (System.currentTimeMillis() - startT1) + "ms");
    }

    public static void setTimeStart(String logged) {
        TimeLog = logged;
        Log("TIMESTART", TimeLog);
        startT1 = System.currentTimeMillis();
    }

    /**
     * Posts the toast to the activity's UI thread, so it can be called from background threads.
     */
    public static void showToastMessage(final Activity act,
                                        final String message,
                                        final int duration) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, message, duration).show();
            }
        });
    }

    /**
     * Does nothing when no session is open, so repeated calls are harmless.
     */
    public static void stopLocationManager() {
        if (locationManager != null){
            locationManager.removeUpdates(gpsReceiver);
            // The handler is non-null here because it is created in the same block that creates
            // the manager; clearing it cancels the pending one-minute timeout.
            stopGPSHandler.removeCallbacksAndMessages(null);
            // Clearing the field lets the next getLocationManager call open a new session with a
            // new receiver and timeout.
            locationManager = null;
        }
    }


    /**
     * Picks which providers getLocationManager registers: BESTOFBOTH listens to both network and
     * GPS, while the others settle on a single provider name.
     */
    public enum LocationProvider {
        BESTOFBOTH,
        ANY, GPS, NETWORK
    }
}
