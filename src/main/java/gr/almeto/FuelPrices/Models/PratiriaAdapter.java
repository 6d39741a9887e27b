package gr.almeto.FuelPrices.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.almeto.FuelPrices.R;
import gr.almeto.FuelPrices.StaticTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of Pratirio to list rows; each row is recycled by the list view and refilled in
 * getView.
 */
public class PratiriaAdapter extends BaseAdapter {
	// The stations shown as list rows
	private List<Pratirio> mItems = new ArrayList<Pratirio>();

	// Layout Inflater
	private LayoutInflater inflater;

	// The Context
	private Context mContext;

	// Constructor gets the Context
	public PratiriaAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		int count;
		// setListItems may store null, so a null list counts as empty instead of throwing.
		if (mItems == null) {
			count = 0;
		} else {
			count = mItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View v = vi;
		// Reuses the recycled row when given one; every field below is overwritten, so no old
		// station data survives.
		if (vi == null) {
			// Inflate the list item view
			v = inflater.inflate(R.layout.itempratirio, null);
		}
		Pratirio p = mItems.get(position);
		// The tag carries the station itself, so click handlers can read it back from the row
		// view.
		v.setId(position);
		v.setTag(p);

		((ImageView) v.findViewById(R.id.itempratirioimage))
				.setImageDrawable(StaticTools.getDrawablefromTitle(p.getConame()));
		// Set the text values for each TextView
		((TextView) v.findViewById(R.id.itempratirioname)).setText(p.getName());
		((TextView) v.findViewById(R.id.itempratiriotype)).setText(p.getProduct());
		((TextView) v.findViewById(R.id.itemlastupdated)).setText(StaticTools.getDateFromTimestamp(p.getTime()));
		((TextView) v.findViewById(R.id.itempratirioprice)).setText(p.getPrice() + "€");
		((TextView) v.findViewById(R.id.itempratirioaddress)).setText(p.getFulladdress() + ", " + p.getDimosdesc());

		// Return the view
		return v;
	}

	/**
	 * Method called to update the items
	 * 
	 * @param newItems
	 *            list of {@link Pratirio}
	 */
	public void setListItems(List<Pratirio> newItems) {
		// Stores the caller's list without copying; the caller must not change it while it is
		// shown.
		mItems = newItems;
	}

}
