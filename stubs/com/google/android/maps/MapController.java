/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * placeholder with only the members that FuelPrices calls. It draws no map. */
package com.google.android.maps;

/** Keeps the last span and centre that it is given. */
public class MapController {
	int latSpanE6;
	int lonSpanE6;
	GeoPoint center;

	/**
	 * Stores the span only, while the add-on zooms the map.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
