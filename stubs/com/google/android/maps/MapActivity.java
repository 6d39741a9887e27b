/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * placeholder with only the members that FuelPrices calls. It draws no map. */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
