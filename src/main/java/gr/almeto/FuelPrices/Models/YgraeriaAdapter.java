package gr.almeto.FuelPrices.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.almeto.FuelPrices.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Ygraerio LPG stations to list rows, reusing the station row ids.
 */
public class YgraeriaAdapter extends BaseAdapter {
	
	// The LPG stations shown as list rows
	private List<Ygraerio> mItems = new ArrayList<Ygraerio>();

	// Layout Inflater
	private LayoutInflater inflater;

	// The Context
	private Context mContext;
	
	// Constructor gets the Context
	public YgraeriaAdapter(Context context, ArrayList<Ygraerio>ygra) {
		this.mContext = context;
		// The given list is kept as is, not copied; null shows as empty through getCount.
		this.mItems = ygra;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		int count;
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
		return position;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {
		View v = vi;
		if (vi == null) {
			// Inflate the list item view
			v = inflater.inflate(R.layout.itemygraerio, null);
		}
		Ygraerio y = mItems.get(position);
		v.setId(position);
		// The tag carries the Ygraerio so click handlers can get it from the row.
		v.setTag(y);

		((ImageView) v.findViewById(R.id.itempratirioimage)).setImageDrawable(v.getResources().getDrawable(R.drawable.ygraerio));
		
		// Set the text values for each TextView
		((TextView)v.findViewById(R.id.itempratiriotype)).setText("Υγραέριο");
		((TextView)v.findViewById(R.id.itemlastupdated)).setText(y.getLastUpdated());
		((TextView)v.findViewById(R.id.itempratirioaddress)).setText(y.getAddress() + ", " + y.getCity() );
		((TextView)v.findViewById(R.id.itempratirioname)).setText(y.getPhone());
		((TextView)v.findViewById(R.id.itempratirioprice)).setText("");

		// Return the view
		return v;
	}

	/**
	 * Method called to update the items
	 * @param newItems list of {@link Ygraerio}
	 */
	public void setListItems(List<Ygraerio> newItems) {
		mItems = newItems;
	}

}
