/*
 * Checks the maps of the station and map screens: which markers they hold, where they centre and
 * how far they span, with and without a location fix.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.junit.Test;

public class MapTest extends AppTestBase {

	private static MapView mapOf(android.app.Activity activity) throws InterruptedException {
		MapView map = activity.findViewById(R.id.showpratmap);
		waitFor(() -> map.getMapCenter() != null);
		return map;
	}

	/**
	 * One line per marker, overlay by overlay, giving the title and the point in microdegrees.
	 */
	private static String points(MapView map) {
		StringBuilder s = new StringBuilder();
		for (Object overlay : map.getOverlays()) {
			ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
			for (int i = 0; i < items.size(); i++) {
				OverlayItem item = items.getItem(i);
				s.append(item.getTitle() + " " + item.getPoint().getLatitudeE6() + "," + item.getPoint().getLongitudeE6() + "\n");
			}
		}
		return s.toString();
	}

	private static String center(MapView map) {
		GeoPoint c = map.getMapCenter();
		// Centre, then latitude span by longitude span, all in microdegrees.
		return c.getLatitudeE6() + "," + c.getLongitudeE6() + " " + map.getLatitudeSpan() + "x" + map.getLongitudeSpan();
	}

	@Test
	public void aRowOpensTheStationScreenPlacedWhereTheSearchServerSays() throws Exception {
		ActSearchResults results = search(0, 0, 0, 0);
		clickRow(results, 1);
		ActShowPratirio station = started(ActShowPratirio.class);
		assertEquals("ΝΙΚΟΛΑΟΥ ΑΕ", text(station, R.id.itempratirioname));
		assertEquals("Αμόλυβδη 95 οκτ.", text(station, R.id.itempratiriotype));
		assertEquals("1.759€", text(station, R.id.itempratirioprice));
		assertEquals("ΠΑΤΗΣΙΩΝ 200, ΑΘΗΝΑΙΩΝ", text(station, R.id.itempratirioaddress));
		assertEquals(StaticTools.getDateFromTimestamp("1765447200000"), text(station, R.id.itemlastupdated));
		MapView map = mapOf(station);
		assertEquals("SHELL 38005000,23733000\n", points(map));
		// A lone marker gives a span of 0 by 0, centred on the station.
		assertEquals("38005000,23733000 0x0", center(map));
	}

	@Test
	public void aStationTheSearchServerDoesNotKnowShowsTheMessage() throws Exception {
		ActSearchResults results = search(0, 0, 0, 0);
		// Row 0 is a station the search server does not place, so the screen shows the message
		// instead of centring the map.
		clickRow(results, 0);
		started(ActShowPratirio.class);
		waitFor(() -> latestDialog().isShowing()
				&& "τα στοιχεία της διεύθυνσης δεν είναι επαρκή για εμφάνιση στον χάρτη".equals(message()));
	}

	@Test
	public void withAFixTheStationScreenAlsoShowsTheUser() throws Exception {
		locate(37.9755, 23.7348);
		ActSearchResults results = search(0, 0, 0, 0);
		clickRow(results, 1);
		MapView map = mapOf(started(ActShowPratirio.class));
		assertEquals("Βρίσκεστε εδώ 37975500,23734800\nSHELL 38005000,23733000\n", points(map));
		// The centre is the midpoint of the two markers: (37975500+38005000)/2 = 37990250 and
		// (23734800+23733000)/2 = 23733900. The spans are their differences, 29500 and 1800.
		assertEquals("37990250,23733900 29500x1800", center(map));
	}

	@Test
	public void theMapFooterShowsEveryRowAndTheUserZoomedToTheirSpan() throws Exception {
		locate(37.9755, 23.7348);
		ActSearchResults results = search(0, 0, 0, 0);
		results.findViewById(R.id.footerB3).performClick();
		MapView map = mapOf(started(ActPratiriaMap.class));
		assertEquals("Βρίσκεστε εδώ 37975500,23734800\n"
				+ "SHELL 38005000,23733000\n"
				+ "BP 37959000,23726000\n"
				+ "EKO - ΕΛΔΑ 37993000,23742000\n", points(map));
		// Over all four points, latitude runs from 37959000 to 38005000 and longitude from
		// 23726000 to 23742000. That gives centre 37982000,23734000 and spans of 46000 by 16000.
		assertEquals("37982000,23734000 46000x16000", center(map));
	}
}
