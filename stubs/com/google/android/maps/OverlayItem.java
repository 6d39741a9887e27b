/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * placeholder with only the members that FuelPrices calls. It draws no map. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;

	/**
	 * Drops the snippet, which the add-on keeps.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public void setMarker(Drawable marker) {
	}
}
