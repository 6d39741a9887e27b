package gr.almeto.FuelPrices;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The listener that StaticTools.getLocationManager registers; keeps the last fix for every screen.
 */
public class GPSReceiver implements LocationListener {

	/**
	 * volatile because the location callback writes it while screens read it. Each getter copies
	 * it once, so the null check and the read use the same fix.
	 */
	private static volatile Location lastLocation;

	/** Microdegrees, or StaticTools.NOT_FOUND_LATITUDE before any fix. */
	public static int getCurrentLatitude() {
		Location location = lastLocation;
		// Degrees times 1E6, truncated by the int cast. For example, 37.9755 becomes 37975500.
		return location == null ? StaticTools.NOT_FOUND_LATITUDE : (int) (location.getLatitude() * 1E6);
	}

	/** Microdegrees, or StaticTools.NOT_FOUND_LONGITUDE before any fix. */
	public static int getCurrentLongtitude() {
		Location location = lastLocation;
		return location == null ? StaticTools.NOT_FOUND_LONGITUDE : (int) (location.getLongitude() * 1E6);
	}

	/** Degrees, or StaticTools.NOT_FOUND_LATITUDE before any fix. */
	public static double getCurrentPureLatitude() {
		Location location = lastLocation;
		// The int NOT_FOUND constant is widened to double here.
		return location == null ? StaticTools.NOT_FOUND_LATITUDE : location.getLatitude();
	}

	/** Degrees, or StaticTools.NOT_FOUND_LONGITUDE before any fix. */
	public static double getCurrentPureLongtitude() {
		Location location = lastLocation;
		return location == null ? StaticTools.NOT_FOUND_LONGITUDE : location.getLongitude();
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
