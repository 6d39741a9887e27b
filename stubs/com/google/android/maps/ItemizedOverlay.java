/* Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: a plain
 * placeholder with only the members that FuelPrices calls. It draws no map. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * Ignores the marker, which the add-on draws items with.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items that createItem gives, as the add-on does. */
	protected final synchronized void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public final synchronized Item getItem(int position) {
		return items.get(position);
	}
}
