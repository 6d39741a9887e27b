/*
 * Shows a list of fuel stations on a map together with the device's position. StartPratiriaMap
 * stores the list statically and launches the activity. onResume clears earlier points and starts
 * a worker thread that places the user's point, then takes each station's stored coordinates or,
 * if they are missing, queries a search service and parses its XML reply for them. Every placed
 * point widens shared min/max bounds. Finally the worker sends changedPratiriaMap, and handleEvent
 * then attaches the station overlay, zooms and centers on the bounds, and closes the waiting
 * dialog.
 */
package gr.almeto.FuelPrices;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import gr.almeto.FuelPrices.Models.Pratirio;
import gr.almeto.FuelPrices.Models.SearchResponse;
import gr.almeto.FuelPrices.Models.SearchResponseParser;
import gr.almeto.FuelPrices.Service.ServiceListener;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ActPratiriaMap extends MapActivity implements ServiceListener{
	/**
	 * Held statically because StartPratiriaMap hands it over before the activity exists; each
	 * onResume reads it again, and null means no stations are drawn.
	 */
	private static ArrayList<Pratirio> pratiria;
	
	/**
	 * One shared namespace-aware factory, from which the worker makes a new parser for each
	 * fetched reply.
	 */
	private static SAXParserFactory spf = SAXParserFactory.newInstance();
	static {
		spf.setNamespaceAware(true);
	}
	
	private MapController mapController;
	private MapView mapView;
	private GeoPoint geoPoint;
	private MyItemizedOverlay myOverlay;
	private PratirioItemizedOverlay itemsOverlay;

	/**
	 * Bounding box, in microdegrees, of every point placed in the current pass; the worker thread
	 * writes it and handleEvent reads it on the UI thread. Starting at the extreme values lets the
	 * first point set both ends of each axis.
	 */
	int minLat = Integer.MAX_VALUE;
	int maxLat = Integer.MIN_VALUE;
	int minLong = Integer.MAX_VALUE;
	int maxLong = Integer.MIN_VALUE;
	
	/**
	 * Must be called before the activity starts, since onResume reads the list; the Intent is
	 * built from the activity StaticTools reports as active.
	 */
	public static void StartPratiriaMap(ArrayList<Pratirio> pratiria){
		ActPratiriaMap.pratiria = pratiria;
		StaticTools.getActiveActivity().startActivity(new Intent(StaticTools.getActiveActivity(),ActPratiriaMap.class));
	}
	
	@Override
	public void handleEvent(byte message) {
		// changedPratiriaMap is the event sent by the worker thread in onResume once every station
		// has been processed.
		if (message == ServiceNotifier.changedPratiriaMap){
			runOnUiThread(new Runnable(){
				public void run() {
					mapView.getOverlays().add(itemsOverlay);
					mapView.invalidate();
					// If no point was added, the bounds still hold MAX_VALUE and MIN_VALUE, and the
					// map is left as it is. With a single point the span is 0.
					if (minLat <= maxLat) {
						mapController.zoomToSpan(Math.abs(minLat - maxLat), Math.abs(minLong - maxLong));
						// The center is the midpoint of each axis, for example latitudes 37900000
						// and 38100000 give a span of 200000 on the line above and a center of
						// 38000000.
						mapController.animateTo(new GeoPoint( (maxLat + minLat)/2, 
								(maxLong + minLong)/2)); 
					}
					Dialogs.closeWaitingDialog();
				}
			});
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.actshowprat);
		mapView = findViewById(R.id.showpratmap);
		// Both overlays start with the same drawable; station items later get their own marker
		// chosen by company name.
		itemsOverlay = new PratirioItemizedOverlay(this,getResources().getDrawable(R.drawable.mapme));
		myOverlay = new MyItemizedOverlay(this,getResources().getDrawable(R.drawable.mapme));
		mapView.displayZoomControls(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setTraffic(false);
		mapView.setStreetView(true);
		mapController = mapView.getController();
		findViewById(R.id.showpratid).setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered as active so the later toast and any StaticTools call that looks up the
		// active activity use this instance.
		StaticTools.setActiveActivity(this);
		// Registered before the thread starts so that changedPratiriaMap from the worker reaches
		// this instance.
		ServiceNotifier.setserviceListener(this);
		Dialogs.showWaitingDialog("Παρακαλώ περιμένετε...");
		// The points of an earlier resume are taken off, so each pass shows its own once.
		mapView.getOverlays().clear();
		itemsOverlay.clear();
		myOverlay.clear();
		new Thread(new Runnable() {
			public void run() {
				// Reset at the start of each pass so points from an earlier resume do not widen
				// this pass's bounds.
				minLat = Integer.MAX_VALUE;
				minLong = Integer.MAX_VALUE;
				maxLat = Integer.MIN_VALUE;
				maxLong = Integer.MIN_VALUE;
				String encodedInput = "";
				String urlString = "";
				int lat = GPSReceiver.getCurrentLatitude();
				int lon = GPSReceiver.getCurrentLongtitude();
				// The user's point is added only when both coordinates are known; otherwise a
				// toast asks the user to check their settings, and the stations are still
				// processed.
				if (lat != StaticTools.NOT_FOUND_LATITUDE && lon != StaticTools.NOT_FOUND_LONGITUDE){
					geoPoint = new GeoPoint(lat,lon);
					if (geoPoint !=null && myOverlay != null && itemsOverlay !=null && mapView!=null){
						minLat = Math.min(geoPoint.getLatitudeE6(), minLat);
						minLong = Math.min(geoPoint.getLongitudeE6(), minLong);
						maxLat = Math.max(geoPoint.getLatitudeE6(), maxLat);
						maxLong = Math.max(geoPoint.getLongitudeE6(), maxLong);
						final OverlayItem overlayitem = new OverlayItem(geoPoint, "Βρίσκεστε εδώ", "");
						// The map's overlays are changed on the UI thread only, where they are drawn;
						// itemsOverlay is added there later, in handleEvent.
						runOnUiThread(new Runnable() {
							public void run() {
								myOverlay.addOverlay(overlayitem);
								mapView.getOverlays().add(myOverlay);
							}
						});
					}
				}else{
					StaticTools.showToastMessage(StaticTools.getActiveActivity(), "Τα στοιχεία της διεύθυνσης σας δεν είναι επαρκή για εμφάνιση στον χάρτη. " +
						"Παρακαλούμε ελέγξτε τις ρυθμίσεις σας.", 4);
				}
				
				// Εμφάνιση ενός-ενός των πρατηρίων
				if (pratiria!=null){
					for (int i=0;i<pratiria.size();i++){
						Pratirio pr = pratiria.get(i);
						
						// A station with an empty latitude or longitude is geocoded through the
						// search service, with each of its fields sent as a URL-encoded query
						// parameter; otherwise its own coordinates are parsed in the else branch.
						if (pr.getLatitude().equals("") || pr.getLongitude().equals("")){
							urlString = "http://fuelsearch.example/search?" +
							"key=" + URLEncoder.encode(StaticTools.KEY) + "&" +
							"station=" + URLEncoder.encode(pr.getStation()) + "&" + 
							"name=" + URLEncoder.encode(pr.getName()) + "&" +
							"fulladdress=" + URLEncoder.encode(pr.getFulladdress()) + "&" +
							"zipcode=" + URLEncoder.encode(pr.getZipcode()) + "&" +
							"dd_code=" + URLEncoder.encode(pr.getCode()) + "&" +
							"dd_descr=" + URLEncoder.encode(pr.getDddesc()) + "&" +
							"dimos_descr=" + URLEncoder.encode(pr.getDimosdesc()) + "&" +
							"nomos_descr=" + URLEncoder.encode(pr.getNomosdesc()) + "&" +
							"price=" + URLEncoder.encode(pr.getPrice()) + "&" +
							"lastupdated=" + URLEncoder.encode(pr.getTime()) + "&" +
							"coname=" + URLEncoder.encode(pr.getConame()) + "&" +
							"product=" + URLEncoder.encode(pr.getProduct());	

							// Call Internet fetcher
							InternetFetcher fetch = new InternetFetcher();
							encodedInput = fetch.fetchURLUTF(urlString);
							StaticTools.Log(encodedInput);
							XMLReader xmlreader = null;
							InputSource inputSource = new InputSource();
							SearchResponseParser searchResponseParser = new SearchResponseParser();
							
							// Replies of three characters or fewer are not parsed, so that station
							// gets no point.
							if (encodedInput.length()>3){
								inputSource.setCharacterStream(new StringReader(encodedInput));
								try {
									xmlreader = spf.newSAXParser().getXMLReader();
									// External general and parameter entities are turned off on
									// the reader before the reply is parsed.
									xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
									xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								try{
									xmlreader.setContentHandler(searchResponseParser);
									xmlreader.parse(inputSource);
								}catch (Exception e) {
									e.printStackTrace();
								}finally{
									// Only the first SearchResponse is used, and only when its
									// found field parses as true. Its decimal-degree strings are
									// scaled by 1E6 and truncated, so 37.9836 becomes 37983600.
									if (searchResponseParser != null && searchResponseParser.getItems().size() > 0){
										SearchResponse resp = searchResponseParser.getItems().get(0);
										if (Boolean.parseBoolean(resp.getFound())){
											Double latitude = Double.valueOf(resp.getLatitude());
											Double longitude = Double.valueOf(resp.getLongitude());
											geoPoint = new GeoPoint ( (int) (latitude * 1E6), (int) (longitude * 1E6 ));
											minLat = Math.min(geoPoint.getLatitudeE6(), minLat);
											minLong = Math.min(geoPoint.getLongitudeE6(), minLong);
											maxLat = Math.max(geoPoint.getLatitudeE6(), maxLat);
											maxLong = Math.max(geoPoint.getLongitudeE6(), maxLong);
											OverlayItem overlayitem = new OverlayItem(geoPoint, pr.getConame(), pr.getFulladdress()); 
											overlayitem.setMarker(StaticTools.getDrawablefromTitle(pr.getConame()));
											// Items are added here on the worker thread; the
											// overlay is attached to the map only in handleEvent,
											// after the loop ends.
											itemsOverlay.addOverlay(overlayitem);
										}
									}
								}
							}
						}else{
							try {
								// If either coordinate fails to parse, the exception is swallowed
								// and the station is skipped, before the bounds are touched.
								geoPoint = new GeoPoint((int) (Double.parseDouble(pr.getLatitude())  *1E6), (int) (Double.parseDouble(pr.getLongitude())  *1E6));
								minLat = Math.min(geoPoint.getLatitudeE6(), minLat);
								minLong = Math.min(geoPoint.getLongitudeE6(), minLong);
								maxLat = Math.max(geoPoint.getLatitudeE6(), maxLat);
								maxLong = Math.max(geoPoint.getLongitudeE6(), maxLong);
								OverlayItem overlayitem = new OverlayItem(geoPoint, pr.getConame(), pr.getFulladdress()); 
								overlayitem.setMarker(StaticTools.getDrawablefromTitle(pr.getConame()));
								itemsOverlay.addOverlay(overlayitem);
							}catch (Exception e) {
							}
						}
					}
				}
				// Sent once after all stations, whether or not any point was placed; the listener
				// registered in onResume finishes the display in handleEvent.
				ServiceNotifier.sendEvent(ServiceNotifier.changedPratiriaMap);
			}
		}).start();
	}
}
