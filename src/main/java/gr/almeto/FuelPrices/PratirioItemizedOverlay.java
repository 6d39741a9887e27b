/*
 * Keeps the markers in a list that ItemizedOverlay reads through size and createItem. Each method
 * locks the overlay, so a change and a read do not interleave.
 */
package gr.almeto.FuelPrices;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The markers of the stations on a map.
 */
public class PratirioItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();

	public PratirioItemizedOverlay(Context context, Drawable defaultMarker) {
		super(defaultMarker);
	}

	public synchronized void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		// populate makes the base class read size and createItem again; without it the change
		// would not be drawn.
		populate();
	}

	public synchronized void clear() {
		overlays.clear();
		populate();
	}

	@Override
	protected synchronized OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public synchronized int size() {
		return overlays.size();
	}
}
