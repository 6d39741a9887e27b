/*
 * Displays one Pratirio or one Ygraerio record on a map screen, with its details in text views and
 * a marker at its location next to a marker for the user's GPS position. A static
 * StartShowPratirio overload stores the record in a static field, clears the other one, and
 * launches the activity; onCreate then fills the views from whichever field is set. Each onResume
 * clears the overlays and starts a background thread that places the GPS point, then gets the
 * record's coordinates from stored values, a remote XML search, or repeated Geocoder lookups on
 * rewritten addresses. The thread ends by sending changedShowPratirio, whose handler zooms to the
 * bounding box kept in minLat, maxLat, minLong and maxLong and closes the waiting dialog.
 */
package gr.almeto.FuelPrices;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import gr.almeto.FuelPrices.Models.Pratirio;
import gr.almeto.FuelPrices.Models.SearchResponse;
import gr.almeto.FuelPrices.Models.SearchResponseParser;
import gr.almeto.FuelPrices.Models.Ygraerio;
import gr.almeto.FuelPrices.Service.ServiceListener;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ActShowPratirio extends MapActivity implements ServiceListener, OnClickListener
{
	private MapView mapView;
	private MapController mapController; 
	private GeoPoint geoPoint;
	private PratirioItemizedOverlay itemizedoverlay;
	private MyItemizedOverlay myItemizedoverlay;
	/**
	 * Set by StartShowPratirio before the activity starts; it is static so the new instance can
	 * read it, and after either starter at most one of pratirio and ygr is non-null.
	 */
	private static Pratirio pratirio;
	private TextView itempratirioname;
	private static Ygraerio ygr;
	/**
	 * Shared by every parse in the resume thread; the static block makes it namespace aware once
	 * per class load.
	 */
	private static SAXParserFactory spf;
	/**
	 * Bounding box of the placed points in microdegrees; the extreme start values mean the first
	 * point sets both min and max, and the resume thread resets them before each pass.
	 */
	int minLat = Integer.MAX_VALUE;
    int maxLat = Integer.MIN_VALUE;
    int minLong = Integer.MAX_VALUE;
    int maxLong = Integer.MIN_VALUE;
    private Geocoder geocoder;
    /**
     * Ordered regex rewrites for Ygraerio addresses, each a pattern and its replacement applied
     * with replaceFirst, so every entry changes at most one occurrence and acts on the result of
     * all earlier entries.
     */
    private static ArrayList<Pair<String, String>> changes = new ArrayList<Pair<String, String>>();	
	
	static
	{
		spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
	}
	/**
	 * The record must be stored before startActivity, since onCreate of the new instance reads the
	 * static field; the active activity from StaticTools serves as the context.
	 */
	public static void StartShowPratirio(Pratirio p)
	{
		pratirio = p;
		ygr = null;
		StaticTools.getActiveActivity().startActivity(new Intent(StaticTools.getActiveActivity(), ActShowPratirio.class));
		
	}
	public static void StartShowPratirio(Ygraerio y)
	{
		ygr = y;
		pratirio = null;
		StaticTools.getActiveActivity().startActivity(new Intent(StaticTools.getActiveActivity(), ActShowPratirio.class));
		
	}
	/**
	 * Rebuilt on each onCreate; the clear keeps the static list from gaining duplicate entries
	 * when the screen is opened again.
	 */
	private static void loadChanges()
	{
		changes.clear();
		
		changes.add(new Pair<String, String>("", ""));
		
		changes.add(new Pair<String, String> ("\\bΑΓ\\.","ΑΓΙΟΣ "));
		changes.add(new Pair<String, String> ("ΑΓΙΟΣ ","ΑΓΙΑ "));
		changes.add(new Pair<String, String> ("ΑΓΙΑ ","ΑΓΙΟΙ "));
		changes.add(new Pair<String, String> ("\\bΛ\\.","ΛΕΩΦΟΡΟΣ "));
		changes.add(new Pair<String, String> ("\\bΛΕΩΦ\\.","ΛΕΩΦΟΡΟΣ "));
		changes.add(new Pair<String, String> ("\\bΠΛ\\.","ΠΛΑΤΕΙΑ "));
		//--------------------------------
		changes.add(new Pair<String, String>("\\([^)]*\\)",""));//remove parentheses
		changes.add(new Pair<String, String>("-[(a-zA-Z_0-9)|\\p{InGreek}]*,",","));//remove a hyphenated word before a comma
		changes.add(new Pair<String, String>("\\b[(a-zA-Z_0-9)|\\p{InGreek}]*\\.","")); //remove text/words followed by a full stop
		changes.add(new Pair<String, String>("&[^,]*,",","));//remove characters beginning with &
		changes.add(new Pair<String, String>("ΚΑΙ[^,]*,",","));//remove text from ΚΑΙ up to a comma
		changes.add(new Pair<String, String>("\\bΛ\\s","ΛΕΩΦΟΡΟΣ "));//expand Λ followed by a space to ΛΕΩΦΟΡΟΣ
		changes.add(new Pair<String, String>("\\bΠ\\s","ΠΛΑΤΕΙΑ "));//expand Π followed by a space to ΠΛΑΤΕΙΑ
		changes.add(new Pair<String, String>("\\bΛΕΩΦΟΡΟΣ\\s"," "));//remove ΛΕΩΦΟΡΟΣ if followed by a space
		changes.add(new Pair<String, String>("\\ΠΛΑΤΕΙΑ\\s"," "));//remove ΠΛΑΤΕΙΑ if followed by a space
		changes.add(new Pair<String, String>("-[^,]*,",","));//remove text from a hyphen up to a comma
		changes.add(new Pair<String, String>("\\bΑΝΩ\\s"," "));//remove where there is the word ΑΝΩ followed by a space
		changes.add(new Pair<String, String>("\\bΚΑΤΩ\\s"," "));//remove where there is the word ΚΑΤΩ followed by a space
	}
	/**
	 * Converts degrees to the microdegree integers GeoPoint uses, for example 37.9838 becomes
	 * 37983800, with the cast dropping any fraction beyond six decimals. It then widens the
	 * bounding box and queues a marker for whichever record is set, with the marker image chosen
	 * from the title.
	 */
	private void showPointOnMap(double latitude, double longitude)
	{
		geoPoint = new GeoPoint(
				(int) (latitude * 1E6), 
				(int) (longitude * 1E6));
		minLat = Math.min(geoPoint.getLatitudeE6(),minLat);
		minLong = Math.min(geoPoint.getLongitudeE6(),minLong);
    	maxLat = Math.max(geoPoint.getLatitudeE6(),maxLat);
    	maxLong = Math.max(geoPoint.getLongitudeE6(),maxLong);
    	
    	if (pratirio != null)
    	{
    		final OverlayItem overlayitem = new OverlayItem(geoPoint,
    				pratirio.getConame(), 
    				pratirio.getFulladdress());
    		overlayitem.setMarker(StaticTools.getDrawablefromTitle(pratirio.getConame()));
    		// The map and its overlays are changed on the UI thread only, where they are drawn.
    		runOnUiThread(new Runnable() {
    			public void run() {
    				itemizedoverlay.addOverlay(overlayitem);
    				mapView.getOverlays().add(itemizedoverlay);
    			}
    		});
    	}
    	else if (ygr != null)
    	{
    		final OverlayItem overlayitem = new OverlayItem(geoPoint,
    				"Υγραέριο", 
    				ygr.getAddress() + ", " + ygr.getCity());
    		overlayitem.setMarker(StaticTools.getDrawablefromTitle("Υγραέριο"));
    		runOnUiThread(new Runnable() {
    			public void run() {
    				itemizedoverlay.addOverlay(overlayitem);
    				mapView.getOverlays().add(itemizedoverlay);
    			}
    		});
    	}
	}

	/**
	 * Only changedShowPratirio is acted on; any other event from ServiceNotifier is ignored here.
	 */
	@Override
	public void handleEvent(byte event) {
		// changedShowPratirio is the event sent at the end of the resume thread, after all points
		// have been placed.
		if (event == ServiceNotifier.changedShowPratirio)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					mapView.invalidate();
					// With only one point the span is 0 in both directions; with no points at all
					// min and max still hold the extreme integers, and the map is left as it is.
					if (minLat <= maxLat) {
						// Example: points at latitudes 37900000 and 38000000 give a latitude span
						// of 100000 and a center latitude of 37950000, so the view moves to the
						// middle of the box.
						mapController.zoomToSpan(Math.abs(minLat - maxLat),Math.abs(minLong - maxLong));
						mapController.animateTo(new GeoPoint( 
							(maxLat + minLat)/2, 
							(maxLong + minLong)/2 ));
					}
					// The waiting dialog opened in onResume is closed here, after the zoom, once
					// the thread has placed its points.
					Dialogs.closeWaitingDialog();
				}
			});	
		}
	}

	/**
	 * No route is drawn on this map, so false is reported to MapActivity.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The click listener is set on this layout only in the Ygraerio case, where
		// itempratirioname holds the phone number, so that text is dialed when it is not empty.
		if (v.getId() == R.id.showpratid)
		{
			String phone = (String)itempratirioname.getText();
			if (phone != null && !phone.equals(""))
				StaticTools.callNumber(phone);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        setContentView(R.layout.actshowprat);
        // The rewrite list must be ready before onResume starts the lookup thread that reads it.
        loadChanges();
        itempratirioname = findViewById(R.id.itempratirioname);
        //local variables
        if (pratirio != null)
        {
	        ImageView itempratirioimage = findViewById(R.id.itempratirioimage);
	        itempratirioimage.setImageDrawable(StaticTools.getDrawablefromTitle(pratirio.getConame()));
	        // Pratirio case: name, product, price with a euro sign, full address with dimosdesc,
	        // and the timestamp turned into a date string.
	        itempratirioname.setText(pratirio.getName());
	        TextView itempratiriotype = findViewById(R.id.itempratiriotype);
	        itempratiriotype.setText(pratirio.getProduct());
	        TextView itempratirioprice = findViewById(R.id.itempratirioprice);
	        itempratirioprice.setText(pratirio.getPrice() + "€");
	        TextView itempratirioaddress = findViewById(R.id.itempratirioaddress);
	        itempratirioaddress.setText(pratirio.getFulladdress() + ", " + pratirio.getDimosdesc());
	        TextView itemlastupdated = findViewById(R.id.itemlastupdated);
	        itemlastupdated.setText(StaticTools.getDateFromTimestamp(pratirio.getTime()));
        }
        else if (ygr != null)
        {
	        ImageView itempratirioimage = findViewById(R.id.itempratirioimage);
	        itempratirioimage.setImageDrawable(getResources().getDrawable(R.drawable.ygraerio));
	        TextView itempratiriotype = findViewById(R.id.itempratiriotype);
	        itempratiriotype.setText("Υγραέριο");
	        TextView itemlastupdated = findViewById(R.id.itemlastupdated);
	        itemlastupdated.setText(ygr.getLastUpdated());
	        TextView itempratirioaddress = findViewById(R.id.itempratirioaddress);
	        itempratirioaddress.setText(ygr.getAddress() + ", " + ygr.getCity());
	        itempratirioname.setText(ygr.getPhone());
	        TextView itempratirioprice = findViewById(R.id.itempratirioprice);
	        // No price is shown for a Ygraerio record.
	        itempratirioprice.setText("");
	        RelativeLayout rl = findViewById(R.id.showpratid);
	        rl.setOnClickListener(this);
        }
        // Both overlays are created once per activity and reused: onResume clears them and the
        // thread refills them, the first with the record's marker and the second with the user's
        // position.
        itemizedoverlay = new PratirioItemizedOverlay(this,  this.getResources().getDrawable(R.drawable.icon));
        myItemizedoverlay = new MyItemizedOverlay(this,  this.getResources().getDrawable(R.drawable.mapme));
        //Loading Map
        mapView = findViewById(R.id.showpratmap);
        mapView.displayZoomControls(true);
        mapView.setBuiltInZoomControls(true);
        mapView.setTraffic(false);
        mapView.setStreetView(true);
        mapController = mapView.getController();
        geocoder = new Geocoder(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Registering as the active activity and the service listener before the thread starts
		// lets toasts, dialogs and the final changedShowPratirio event reach this instance.
		StaticTools.setActiveActivity(this);
		ServiceNotifier.setserviceListener(this);
		// Closes any waiting dialog still open before a new one is shown.
		Dialogs.closeWaitingDialog();
		Dialogs.showWaitingDialog("Παρακαλώ περιμένετε...");
		// The points of an earlier resume are taken off, so each pass shows its own once.
		mapView.getOverlays().clear();
		itemizedoverlay.clear();
		myItemizedoverlay.clear();
		new Thread(new Runnable()
		{
			public void run()
			{
				// Reset here, before any point is added, so the zoom covers only the points of
				// this pass.
				minLat = Integer.MAX_VALUE;
				minLong = Integer.MAX_VALUE;
				maxLat = Integer.MIN_VALUE;
				maxLong = Integer.MIN_VALUE;
				int gpsLatitude = GPSReceiver.getCurrentLatitude();
				int gpsLongitude = GPSReceiver.getCurrentLongtitude();
				// GPSReceiver values go straight into GeoPoint's integer constructor, so they are
				// microdegrees; the NOT_FOUND values mark a missing fix, and then only a toast is
				// shown and the box holds just the record's point.
				if (gpsLatitude != StaticTools.NOT_FOUND_LATITUDE && gpsLongitude != StaticTools.NOT_FOUND_LONGITUDE)
				{
					geoPoint = new GeoPoint(gpsLatitude,gpsLongitude);
					
					if (geoPoint != null && myItemizedoverlay != null && itemizedoverlay != null && mapView != null)
					{
						minLat = Math.min(geoPoint.getLatitudeE6(),minLat);
						minLong = Math.min(geoPoint.getLongitudeE6(),minLong);
				    	maxLat = Math.max(geoPoint.getLatitudeE6(),maxLat);
				    	maxLong = Math.max(geoPoint.getLongitudeE6(),maxLong);
						final OverlayItem overlayitem = new OverlayItem(geoPoint,
								"Βρίσκεστε εδώ", 
								"");
						runOnUiThread(new Runnable() {
							public void run() {
								myItemizedoverlay.addOverlay(overlayitem);
								mapView.getOverlays().add(myItemizedoverlay);
							}
						});
					}
				}
				else
                {
					StaticTools.showToastMessage(StaticTools.getActiveActivity(), "Τα στοιχεία της διεύθυνσης σας δεν είναι επαρκή για εμφάνιση στον χάρτη. Παρακαλούμε ελέγξτε τις ρυθμίσεις σας.", 4);
                }
				
				if (pratirio != null)
				{
					// Empty coordinate strings mean no position is stored, so the record's fields
					// are URL-encoded and sent to a search service that answers with XML;
					// otherwise the stored strings are parsed directly.
					if (pratirio.getLatitude().equals("") || pratirio.getLongitude().equals(""))
					{
						try
						{    
							String query = "http://fuelsearch.example/search?station=" + URLEncoder.encode(pratirio.getStation(),"UTF-8") 
	 	 						+ "&name=" + URLEncoder.encode(pratirio.getName(),"UTF-8")
	 	 						+ "&fulladdress=" + URLEncoder.encode(pratirio.getFulladdress(),"UTF-8")
	 	 						+ "&zipcode=" + URLEncoder.encode(pratirio.getZipcode(),"UTF-8")
	 	 						+ "&dd_code=" + URLEncoder.encode(pratirio.getCode(),"UTF-8")
	 	 						+ "&dd_descr=" + URLEncoder.encode(pratirio.getDddesc(),"UTF-8")
	 	 						+ "&dimos_descr=" + URLEncoder.encode(pratirio.getDimosdesc(),"UTF-8")
	 	 						+ "&nomos_descr=" + URLEncoder.encode(pratirio.getNomosdesc(),"UTF-8")
	 	 						+ "&price=" + URLEncoder.encode(pratirio.getPrice(),"UTF-8")
	 	 						+ "&lastupdated=" + URLEncoder.encode(pratirio.getTime(),"UTF-8")
	 	 						+ "&coname=" + URLEncoder.encode(pratirio.getConame(),"UTF-8")
	 	 						+ "&product=" + URLEncoder.encode(pratirio.getProduct(),"UTF-8");
							InternetFetcher dl = new InternetFetcher();
							String ret = dl.fetchURL(query);
							StaticTools.Log(ret);
	
							InputSource inputSource = new InputSource();
							XMLReader xr = null;
							SearchResponseParser xmlHandler = new SearchResponseParser();
							// A reply of three characters or fewer is treated as no result:
							// parsing is skipped and no point is placed for the record.
							if (ret.length() > 3)
							{
								inputSource.setCharacterStream(new StringReader(ret));
								try
								{
									xr = spf.newSAXParser().getXMLReader();
									xr.setContentHandler(xmlHandler);
									xr.parse(inputSource);
								}
								catch (Exception e)
								{
									e.printStackTrace();
									Dialogs.showMessageDialog("τα στοιχεία της διεύθυνσης δεν είναι επαρκή για εμφάνιση στον χάρτη");
								}
								finally
								{
									// Runs even when parsing throws, so items read before the
									// failure are still used; only the first item counts, and its
									// found flag decides between a marker and a message.
									if (xmlHandler.getItems().size() > 0)
							        {
										SearchResponse s = xmlHandler.getItems().get(0);
										if (Boolean.parseBoolean(s.getFound()))
										{
											Double latit = Double.valueOf(s.getLatitude());
											Double longit = Double.valueOf(s.getLongitude());
											showPointOnMap(latit,longit);
											
							            }
										else
										{
											Dialogs.closeWaitingDialog();
											Dialogs.showMessageDialog("τα στοιχεία της διεύθυνσης δεν είναι επαρκή για εμφάνιση στον χάρτη");
											
										}
							        }
								}
							}
						}
						catch (UnsupportedEncodingException e1)
						{
							e1.printStackTrace();
						}
						
					}
					else
					{
						try
						{
							// A malformed stored coordinate throws here and is reported by the
							// catch below instead of ending the thread.
							Double latit = Double.parseDouble(pratirio.getLatitude());
							Double longit = Double.parseDouble(pratirio.getLongitude());
							showPointOnMap(latit,longit);
						}
						catch (Exception e)
						{
							Dialogs.closeWaitingDialog();
							Dialogs.showMessageDialog("τα στοιχεία της διεύθυνσης δεν είναι επαρκή για εμφάνιση στον χάρτη");
						}
					}
				}
				else if (ygr != null)
				{
					// The address is uppercased with accents removed before the rewrites, since
					// the patterns are written in uppercase Greek without accents.
					String addr = StaticTools.removeAccents((ygr.getAddress() + ", " + ygr.getCity() + ", " + "Ελλάδα").toUpperCase());
					// apply the rewrites one after another until the geocoder finds the address
					for (int i = 0 ; i < changes.size() ; i++)
					{
						 // Rewrites accumulate, so each pass geocodes the address after this
						 // change and all earlier ones, asking for at most one result.
						 addr = addr.replaceFirst(changes.get(i).first, changes.get(i).second);
						
						List<Address> adr = null;
						try {
							adr = geocoder.getFromLocationName(addr, 1);
						} catch (IOException e) {
							// A failed lookup leaves adr null, so the loop moves on to the next
							// rewrite.
							e.printStackTrace();
						}
						if (adr != null && adr.size()>0)
						{
							showPointOnMap(adr.get(0).getLatitude(),adr.get(0).getLongitude());
							break;
						}
						else
						{
							// The message appears only after the last rewrite also fails, so at
							// most one is shown per pass.
							if (i == changes.size() - 1)
								Dialogs.showMessageDialog("Τα στοιχεία της διεύθυνσης δεν είναι επαρκή για εμφάνιση στον χάρτη");
						}
					}
				}
				// Sent whether or not a point was found, so the zoom and the dialog close in
				// handleEvent still run.
				ServiceNotifier.sendEvent(ServiceNotifier.changedShowPratirio);
			}
		}).start();
		
		
	}
}
