/*
 * Shows a price-sorted list of fuel stations and lets the user save them. Static entry points fill
 * one shared static list from one of three sources: a filter over stations already fetched, a
 * background fetch of the nearest stations from GPS coordinates (parsed from XML), or a list
 * handed in directly. The first two sources then sort the list, compute a mean price and start
 * this activity. onCreate binds that same list to the adapter. The static methods reach the screen
 * through StaticTools.getActiveActivity, and onResume registers each instance there.
 */
package gr.almeto.FuelPrices;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gr.almeto.FuelPrices.Models.PratiriaAdapter;
import gr.almeto.FuelPrices.Models.Pratirio;
import gr.almeto.FuelPrices.Models.SearchResponse;
import gr.almeto.FuelPrices.Models.SearchResponseParser;
import gr.almeto.FuelPrices.Service.ServiceListener;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ActSearchResults extends Activity implements ServiceListener, OnClickListener {

	/**
	 * Shared by every static entry point and every instance. It is read only when the next
	 * ActSearchResults is created, so a new search changes it before that screen starts.
	 */
	private static ArrayList<Pratirio> list = new ArrayList<Pratirio>();
	private static String area;
	private static String diktyo;

	private int maxDistance = DataHandler.DEFAULT_MAX_DISTANCE;

	/**
	 * Set when the user picks a new radius from the menu. It tells calculateMOAndStartActivity to
	 * finish the current results screen before starting its replacement.
	 */
	private static boolean hasChangedDistance = false;
	/**
	 * One namespace-aware factory, reused for each nearest-stations parse.
	 */
	private static SAXParserFactory spf = SAXParserFactory.newInstance();
	static {
		spf.setNamespaceAware(true);
	}

	/**
	 * Sorts the list by ascending price, stores the mean price and opens a new results screen. For
	 * prices 1.60, 1.70 and 1.80 the mean is 5.1 / 3 = 1.7.
	 */
	public static void calculateMOAndStartActivity() {
		Comparator<Pratirio> comparator = new Comparator<Pratirio>() {
			@Override
			public int compare(Pratirio c1, Pratirio c2) {
				// If either price fails to parse, the pair compares as equal and keeps its
				// relative order.
				int flag = 0;
				try {
					flag = Float.compare(Float.parseFloat(c1.getPrice()), Float.parseFloat(c2.getPrice()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return flag;
			}
		};

		Collections.sort(list, comparator);
		mesosOros = 0;
		try {
			for (int i = 0; i < list.size(); i++) {
				mesosOros += Float.parseFloat(list.get(i).getPrice());
			}
			// An empty list gives 0f / 0 = NaN. NaN fails the > 0 check in onCreate, so the mean
			// line stays hidden.
			mesosOros /= list.size();
		} catch (Exception e) {
			// A single unparseable price drops the mean to 0, which also hides it.
			mesosOros = 0;
			e.printStackTrace();
		}

		Dialogs.closeWaitingDialog();

		if (hasChangedDistance) {
			StaticTools.getActiveActivity().finish();
			hasChangedDistance = false;
		}

		StaticTools.getActiveActivity().startActivity(new Intent(StaticTools.getActiveActivity(), ActSearchResults.class));
		// Results reached through this path are never the saved favourites, so the save button
		// works in insert mode.
		favorites = false;
		DataHandler.hasSearched = true;
	}

	/**
	 * Runs the network fetch and parsing on a worker thread so the UI thread is not blocked. The
	 * waiting dialog is closed later, by calculateMOAndStartActivity or by the location-failure
	 * branch.
	 */
	public static void StartNearestResults(int count, int maxDist) {

		Dialogs.showWaitingDialog("Please wait...");

		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// Enables the radius menu in onCreateOptionsMenu.
					inNearestResults = true;

					ActSearchResults.list.clear();
					String lat = Double.toString(GPSReceiver.getCurrentPureLatitude());
					String lon = Double.toString(GPSReceiver.getCurrentPureLongtitude());

					// The GPS coordinates are compared as strings against the not-found markers.
					// If either coordinate is the marker, no request is made.
					if (!lat.equals(Double.toString(StaticTools.NOT_FOUND_LATITUDE)) && !lon.equals(Double.toString(StaticTools.NOT_FOUND_LONGITUDE))) {
						String url = "http://stations.example/getnearest?lat=" + lat;
						url += "&lon=" + lon;
						url += "&maxresults=" + count;
						url += "&maxdistance=" + maxDist;

						InternetFetcher fetcher = new InternetFetcher();
						String response = fetcher.fetchURLUTF(url);
						StaticTools.Log(response);
						XMLReader xr = null;
						InputSource is = new InputSource();
						SearchResponseParser searchResponseParser = new SearchResponseParser();

						// A response of three characters or fewer is not parsed. The list stays
						// empty and the new screen shows the no-results dialog.
						if (response.length() > 3) {
							is.setCharacterStream(new StringReader(response));
							try {
								xr = spf.newSAXParser().getXMLReader();
							} catch (Exception e2) {
								e2.printStackTrace();
							}

							// Any parse failure, including a missing reader, is caught and shown
							// as a toast. The finally block still converts whatever items the
							// parser collected before the failure.
							try {
								xr.setContentHandler(searchResponseParser);
								xr.parse(is);
							} catch (Exception e) {
								e.printStackTrace();
								StaticTools.showToastMessage(StaticTools.getActiveActivity(), "Πρόβλημα με λήψη πρατηρίων. Παρακαλώ προσπαθήστε ξανά.", 4);
							} finally {
								ArrayList<SearchResponse> items = searchResponseParser.getItems();
								for (int i = 0; i < items.size(); i++) {
									try {
										SearchResponse item = items.get(i);

										Pratirio pratirio = new Pratirio();
										// Every field is URL-decoded. If one field fails to
										// decode, that station is skipped and the loop goes on
										// with the others.
										pratirio.setCode(URLDecoder.decode(item.getCode(), "UTF-8"));
										pratirio.setDddesc(URLDecoder.decode(item.getDddesc(), "UTF-8"));
										pratirio.setDimosdesc(URLDecoder.decode(item.getDimosdesc(), "UTF-8"));
										pratirio.setFulladdress(URLDecoder.decode(item.getFulladdress(), "UTF-8"));
										pratirio.setName(URLDecoder.decode(item.getName(), "UTF-8"));
										pratirio.setNomosdesc(URLDecoder.decode(item.getNomosdesc(), "UTF-8"));
										pratirio.setPrice(URLDecoder.decode(item.getPrice(), "UTF-8"));
										pratirio.setStation(URLDecoder.decode(item.getStation(), "UTF-8"));
										pratirio.setConame(URLDecoder.decode(item.getConame(), "UTF-8"));
										pratirio.setTime(URLDecoder.decode(item.getLastUpdated(), "UTF-8"));
										pratirio.setZipcode(URLDecoder.decode(item.getZipcode(), "UTF-8"));
										pratirio.setProduct(URLDecoder.decode(item.getProduct(), "UTF-8"));
										pratirio.setLatitude(URLDecoder.decode(item.getLatitude(), "UTF-8"));
										pratirio.setLongitude(URLDecoder.decode(item.getLongitude(), "UTF-8"));

										ActSearchResults.list.add(pratirio);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
						// Runs even when nothing was parsed, so an empty result still opens a
						// screen.
						ActSearchResults.calculateMOAndStartActivity();
					} else {
						Dialogs.closeWaitingDialog();
						StaticTools.showToastMessage(StaticTools.getActiveActivity(), "Πρόβλημα εύρεσης τοποθεσίας. Παρακαλώ ελέγξτε τις ρυθμίσεις του κινητού σας.", 6);
					}
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
			}

		});
		thread.start();
	}

	/**
	 * Turns spinner indices into an area name and a company name. A categoryIndex of -1 or 0 gives
	 * an empty company string. That string matches every company in the contains() check below, so
	 * there is no company filter.
	 */
	public static void StartSearchResults(int areaIndex, int categoryIndex) {
		area = DataHandler.getPerioxes()[areaIndex];

		if (categoryIndex == -1 || categoryIndex == 0) {
			diktyo = "";
		} else {
			diktyo = DataHandler.getCompanies()[categoryIndex];
		}

		StartSearchResults(area, diktyo);
	}

	/**
	 * Filters the fetched stations by substring. The company name must contain diktyo and the
	 * municipality must contain area. For example, an empty diktyo with area "X" keeps every
	 * station whose municipality contains "X".
	 */
	public static void StartSearchResults(String area, String diktyo) {
		inNearestResults = false;
		list.clear();
		ActSearchResults.area = area;
		ActSearchResults.diktyo = diktyo;
		String dimos = "";

		Pratirio pratirio;
		for (int i = 0; i < DataHandler.fetchedPratiria.size(); i++) {
			pratirio = DataHandler.fetchedPratiria.get(i);
			if (pratirio.getConame().contains(ActSearchResults.diktyo)) {
				dimos = pratirio.getDimosdesc();
				if (dimos.contains(ActSearchResults.area)) {
					list.add(pratirio);
				}
			}
		}
		calculateMOAndStartActivity();
	}

	/**
	 * Uses the caller's list object itself as the shared list. The mean is set to 0, so no average
	 * is shown. fave switches the save button into clear mode.
	 */
	public static void StartSearchResultsListOnly(ArrayList<Pratirio> listx, boolean fave) {
		mesosOros = 0;
		list = listx;
		ActSearchResults.favorites = fave;
		StaticTools.getActiveActivity().startActivity(new Intent(StaticTools.getActiveActivity(), ActSearchResults.class));
	}

	private TextView moText;
	private ListView listview;
	private PratiriaAdapter adapter;
	private ImageView footerMap;
	private ImageView footerSave;
	private ImageView footerSearch;

	private static boolean inNearestResults = false;

	/**
	 * Mean price of the current list. A value of 0 or less (or NaN) hides the mean text.
	 */
	private static float mesosOros = 0; // mesos oros

	private static boolean favorites = false;

	@Override
	public void onClick(View v) {
		if (v == footerSearch) {
			finish();
		} else if (v == footerMap) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActPratiriaMap.StartPratiriaMap(list);
				}
			});
		} else if (v == footerSave) {

			//CLEAR FAV SECTION
			if (favorites) {
				// In favourites mode the save button deletes all stored entries and closes the
				// screen.
				Toast.makeText(ActSearchResults.this, "Αφαιρέθηκαν τα αποθηκευμένα.", Toast.LENGTH_SHORT).show();
				StaticTools.getDatabaseInstance().clearData();
				finish();
				return;
			}
			
			String toastMessage = "";
			long result;
			int updated = 0;
			int saved = 0;
			for (int i = 0; i < list.size(); i++) {
				// Saves only the first two results of the sorted list.
				if (i == 2)
					break;
				result = StaticTools.getDatabaseInstance().insertTitle(list.get(i).getStation(), list.get(i).toString());
				// A result of 0 is reported as an update and -1 as a failure. Any other value
				// counts as a new save.
				if (result == 0) {
					toastMessage += "Το " + (i + 1) + " αποτέλεσμα ανανεώθηκε.\n";
					updated++;
				} else if (result == -1) {
					toastMessage += "Πρόβλημα: Το " + (i + 1) + " αποτέλεσμα δεν αποθηκεύτικε.\n";
				} else {
					toastMessage += "Το " + (i + 1) + " αποτέλεσμα αποθηκεύτηκε.\n";
					saved++;
				}
			}

			// A summary toast is shown only when both entries were saved, or both updated. Mixed
			// outcomes show the per-item lines built above.
			if (saved == 2) {
				Toast.makeText(ActSearchResults.this, "Αποθηκεύτηκαν τα δυο πρώτα αποτελέσματα.", Toast.LENGTH_SHORT).show();
			} else if (updated == 2) {

				Toast.makeText(ActSearchResults.this, "Ανανεώθηκαν τα δυο πρώτα αποτελέσματα.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ActSearchResults.this, toastMessage, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void handleEvent(byte event) {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.actsearchres);
		listview = findViewById(R.id.searchreslistView1);
		adapter = new PratiriaAdapter(this);
		listview.setAdapter(adapter);

		// Hands the shared static list to the adapter, so the rows reflect the list as it stands
		// at creation.
		adapter.setListItems(list);
		adapter.notifyDataSetChanged();

		// MENU
		footerMap = findViewById(R.id.footerB3);
		footerSave = findViewById(R.id.footerB2);
		footerSearch = findViewById(R.id.footerB1);
		footerMap.setOnClickListener(this);
		footerSave.setOnClickListener(this);
		footerSearch.setOnClickListener(this);

		// MEAN PRICE
		{
			moText = findViewById(R.id.searchreslistMOText);
			if (mesosOros > 0) {
				moText.setVisibility(View.VISIBLE);
				moText.setText(Html.fromHtml("<b>Μέση τιμή Περιοχής: " + String.valueOf(mesosOros) + "</b>"));
				moText.setTextSize(18);
				StaticTools.Log("Μέση τιμή Περιοχής: " + String.valueOf(mesosOros));
			} else {
				moText.setVisibility(View.GONE);
			}
		}

		// CLICK ITEM
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row view carries its Pratirio as its tag.
				ActShowPratirio.StartShowPratirio((Pratirio) view.getTag());
			}
		});

		// LONG CLICK ITEM
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				long result;
				String toastMessage = "";
				// Saves the pressed station alone, with the same outcome codes as the footer save.
				// Returning true stops a normal click from following.
				result = StaticTools.getDatabaseInstance().insertTitle(list.get(position).getStation(), list.get(position).toString());
				if (result == 0) {
					toastMessage += "Το αποτέλεσμα ανανεώθηκε.";
				} else if (result == -1) {
					toastMessage += "Πρόβλημα: Το αποτέλεσμα δεν αποθηκεύτικε.";
				} else {
					toastMessage += "Το αποτέλεσμα αποθηκεύτηκε.";
				}
				Toast.makeText(ActSearchResults.this, toastMessage, Toast.LENGTH_SHORT).show();

				return true;

			}
		});

	}

    public boolean onCreateOptionsMenu(Menu menu) {
    	// The radius menu is offered only for nearest-station results. Returning false shows no
    	// menu for the other result kinds.
    	if (inNearestResults){
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.searchnearestmenu, menu);
            return true;
    	} else {
    		 return false;
    	}
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean retVal = true;
        
        // Each radius item starts a new nearest search. hasChangedDistance makes the search close
        // this screen once the new results are ready.
        switch (id) {
		case R.id.actsearchnearest1:
			maxDistance = 1000;
			hasChangedDistance = true;
			StartNearestResults(DataHandler.DEFAULT_MAX_RESULTS, maxDistance);
			break;
		case R.id.actsearchnearest2:
			maxDistance = 2000;
			hasChangedDistance = true;
			StartNearestResults(DataHandler.DEFAULT_MAX_RESULTS, maxDistance);
			break;
		case R.id.actsearchnearest5:
			maxDistance = 5000;
			hasChangedDistance = true;
			StartNearestResults(DataHandler.DEFAULT_MAX_RESULTS, maxDistance);
			break;
		case R.id.actsearchnearest15:
			maxDistance = 15000;
			hasChangedDistance = true;
			StartNearestResults(DataHandler.DEFAULT_MAX_RESULTS, maxDistance);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
        return retVal;
    }

	@Override
	public void onResume() {
		super.onResume();
		// Registers this screen as the activity the static methods use for dialogs and for
		// starting activities.
		StaticTools.setActiveActivity(this);
		
		ServiceNotifier.setserviceListener(this);
		
		// Covers empty results from all three entry points.
		if (list.size() < 1) Dialogs.showMessageDialog("Δεν βρέθηκαν αποτελέσματα!");
		// The save button's icon matches its mode: clear for favourites, save otherwise.
		if (favorites) {
			footerSave.setImageResource(R.drawable.katharismos);
		} else {
			footerSave.setImageResource(R.drawable.apothikeusi);
		}
	}

}
