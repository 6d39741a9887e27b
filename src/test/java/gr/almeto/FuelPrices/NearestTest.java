/*
 * Checks the nearest-stations search from a location fix, its price order and average, the menu
 * that repeats it at a shorter distance, and the message with no connection.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import standin.FuelServer;

public class NearestTest extends AppTestBase {

	@Test
	public void nearestListsTheStationsWithin4KmCheapestFirstAndTheMenuAsksAgain() throws Exception {
		locate(37.9755, 23.7348);
		main.findViewById(R.id.actMainBNearest).performClick();
		ActSearchResults results = started(ActSearchResults.class);
		// The query carries the fix in degrees and a 4000 m limit.
		assertTrue(FuelServer.requests.get(FuelServer.requests.size() - 1)
				.endsWith("lat=37.9755&lon=23.7348&maxresults=10&maxdistance=4000"));
		// Rows come cheapest first, and one station can appear more than once with different
		// prices.
		assertEquals("ΠΑΠΑΔΟΠΟΥΛΟΣ ΓΕΩΡΓΙΟΣ 1.559€ ΛΕΩΦ. ΣΥΓΓΡΟΥ 120, ΑΘΗΝΑΙΩΝ\n"
				+ "ΝΙΚΟΛΑΟΥ ΑΕ 1.759€ ΠΑΤΗΣΙΩΝ 200, ΑΘΗΝΑΙΩΝ\n"
				+ "ΓΕΩΡΓΙΟΥ ΕΠΕ 1.769€ ΕΛ. ΒΕΝΙΖΕΛΟΥ 90, ΚΑΛΛΙΘΕΑΣ\n"
				+ "ΠΑΠΑΔΟΠΟΥΛΟΣ ΓΕΩΡΓΙΟΣ 1.789€ ΛΕΩΦ. ΣΥΓΓΡΟΥ 120, ΑΘΗΝΑΙΩΝ\n"
				+ "ΚΩΝΣΤΑΝΤΙΝΟΥ ΟΕ 1.815€ ΑΛΕΞΑΝΔΡΑΣ 50, ΑΘΗΝΑΙΩΝ\n"
				+ "ΝΙΚΟΛΑΟΥ ΑΕ 2.019€ ΠΑΤΗΣΙΩΝ 200, ΑΘΗΝΑΙΩΝ\n", rows(results));
		// The six prices sum to 10.710, and 10.710 / 6 = 1.785, so the text starts with 1.78.
		assertTrue(text(results, R.id.searchreslistMOText).startsWith("Μέση τιμή Περιοχής: 1.78"));

		RoboMenu menu = new RoboMenu(results);
		assertTrue(results.onCreateOptionsMenu(menu));
		assertEquals("1 km", menu.getItem(0).getTitle());
		assertEquals(4, menu.size());
		// Choosing 1 km finishes this screen and opens a new one asking with 1000 m; the empty
		// answer gives a message.
		shadowOf(results).clickMenuItem(R.id.actsearchnearest1);
		ActSearchResults nearer = started(ActSearchResults.class);
		assertTrue(FuelServer.requests.get(FuelServer.requests.size() - 1).endsWith("&maxdistance=1000"));
		assertTrue(results.isFinishing());
		assertEquals(0, ((android.widget.ListView) nearer.findViewById(R.id.searchreslistView1)).getCount());
		assertEquals("Δεν βρέθηκαν αποτελέσματα!", message());
	}

	@Test
	public void nearestWithoutAConnectionShowsItsMessage() {
		// With no active network, the main screen shows a message and starts no search.
		disconnect();
		main.findViewById(R.id.actMainBNearest).performClick();
		idle();
		assertEquals("\u0394\u03b5\u03bd \u03c5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03c3\u03c5\u03bd\u03b4\u03b5\u03c3\u03b9\u03bc\u03cc\u03c4\u03b7\u03c4\u03b1 \u03bc\u03b5 \u03c4\u03bf internet", message());
	}
}
