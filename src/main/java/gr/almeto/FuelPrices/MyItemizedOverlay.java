package gr.almeto.FuelPrices;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The marker of the user's own position on a map.
 */
public class MyItemizedOverlay extends PratirioItemizedOverlay {

	/**
	 * Behaves exactly as the station overlay. Only the marker drawable it is given differs.
	 */
	public MyItemizedOverlay(Context context, Drawable defaultMarker) {
		super(context, defaultMarker);
	}
}
