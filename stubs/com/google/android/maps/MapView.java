/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * placeholder with only the members that FuelPrices calls. It draws no map. */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plain view from the layout that keeps its overlays and its controller's last span and centre. */
public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	/**
	 * Gives the last requested span, not the add-on's visible span.
	 */
	public int getLatitudeSpan() {
		return controller.latSpanE6;
	}

	public int getLongitudeSpan() {
		return controller.lonSpanE6;
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public void setStreetView(boolean on) {
	}
}
