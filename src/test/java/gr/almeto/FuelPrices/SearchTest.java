/*
 * Drives the main screen through AppTestBase helpers, choosing fuel type, prefecture, district and
 * network in that order, then searching. The tests check button labels, DataHandler's static
 * choice fields, messages and toasts, and the rows and average on ActSearchResults. The choices
 * depend on each other: a button pressed before the ones above it shows a message, and a new
 * choice higher up clears those below it to -1 and their default labels. The last test fills
 * DataHandler.fetchedPratiria by hand and calls the district and network lists without the UI.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import gr.almeto.FuelPrices.Models.Pratirio;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

	@Test
	public void typeDialogListsTheFuelTypesThenLpg() throws Exception {
		AlertDialog dialog = open(main.findViewById(R.id.actMainBType));
		// Six entries, with the fuel types first and LPG at index 5.
		assertEquals(6, dialog.getListView().getAdapter().getCount());
		assertEquals("Αμόλυβδη 95 οκτ.", dialog.getListView().getAdapter().getItem(0));
		assertEquals("Υγραέριο", dialog.getListView().getAdapter().getItem(5));
		// Clicking an item stores its list index as DataHandler.clicked_type, here 3, and puts
		// that item's text on the button.
		shadowOf(dialog).clickOnItem(3);
		idle();
		assertEquals("Diesel Κίνησης", text(main, R.id.actMainBType));
		assertEquals(3, DataHandler.clicked_type);
	}

	@Test
	public void typePrefectureDistrictNetworkThenSearchShowsTheCheapestFirst() throws Exception {
		// The four indices go in choice order: type, prefecture, district, network; network index
		// 0 is the "Όλα" entry, so every station of the district is listed.
		ActSearchResults results = search(0, 0, 0, 0);
		assertEquals("ΝΟΜΑΡΧΙΑ ΑΘΗΝΩΝ", text(main, R.id.actMainBArea));
		assertEquals("ΑΘΗΝΑΙΩΝ", text(main, R.id.actMainBDimos));
		assertEquals("Όλα", text(main, R.id.actMainBBrand));
		// Rows run from cheapest to dearest: 1.699, 1.759, 1.789, 1.815.
		assertEquals("ΜΑΡΚΟΥ ΑΦΟΙ 1.699€ ΚΗΦΙΣΙΑΣ 10, ΑΘΗΝΑΙΩΝ\n"
				+ "ΝΙΚΟΛΑΟΥ ΑΕ 1.759€ ΠΑΤΗΣΙΩΝ 200, ΑΘΗΝΑΙΩΝ\n"
				+ "ΠΑΠΑΔΟΠΟΥΛΟΣ ΓΕΩΡΓΙΟΣ 1.789€ ΛΕΩΦ. ΣΥΓΓΡΟΥ 120, ΑΘΗΝΑΙΩΝ\n"
				+ "ΚΩΝΣΤΑΝΤΙΝΟΥ ΟΕ 1.815€ ΑΛΕΞΑΝΔΡΑΣ 50, ΑΘΗΝΑΙΩΝ\n", rows(results));
		// (1.699 + 1.759 + 1.789 + 1.815) / 4 = 7.062 / 4 = 1.7655, so only the prefix is checked,
		// leaving the later digits free.
		assertTrue(text(results, R.id.searchreslistMOText).startsWith("Μέση τιμή Περιοχής: 1.765"));
	}

	@Test
	public void aNetworkKeepsOnlyItsStationsOfTheDistrict() throws Exception {
		// District 1 with network 1 (BP) leaves one station, so the average equals its price,
		// 1.739, and can be matched exactly.
		ActSearchResults results = search(0, 0, 1, 1);
		assertEquals("ΚΑΛΛΙΘΕΑΣ", text(main, R.id.actMainBDimos));
		assertEquals("BP", text(main, R.id.actMainBBrand));
		assertEquals("ΔΗΜΗΤΡΙΟΥ ΙΩΑΝΝΗΣ 1.739€ ΘΗΣΕΩΣ 300, ΚΑΛΛΙΘΕΑΣ\n", rows(results));
		assertEquals("Μέση τιμή Περιοχής: 1.739", text(results, R.id.searchreslistMOText));
	}

	@Test
	public void eachStepTooEarlyShowsItsMessage() throws Exception {
		// Nothing has been chosen at any point, so each button sees an empty selection and shows
		// its own message for the choices still missing.
		main.findViewById(R.id.actMainBArea).performClick();
		idle();
		assertEquals("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5", message());
		main.findViewById(R.id.actMainBDimos).performClick();
		idle();
		assertEquals("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5 \u03ba\u03b1\u03b9 \u039d\u03bf\u03bc\u03cc", message());
		main.findViewById(R.id.actMainBBrand).performClick();
		idle();
		assertEquals("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a0\u03b5\u03c1\u03b9\u03bf\u03c7\u03ae", message());
		main.findViewById(R.id.actMainBSearch).performClick();
		idle();
		assertEquals("\u03a0\u03b1\u03c1\u03b1\u03ba\u03b1\u03bb\u03ce \u03b5\u03c0\u03b9\u03bb\u03ad\u03be\u03c4\u03b5 \u03c0\u03c1\u03ce\u03c4\u03b1 \u03a4\u03cd\u03c0\u03bf \u039a\u03b1\u03c5\u03c3\u03af\u03bc\u03bf\u03c5 \u03ba\u03b1\u03b9 \u03a0\u03b5\u03c1\u03b9\u03bf\u03c7\u03ae", message());
	}

	@Test
	public void aPrefectureWithNoStationsShowsTheToastAndResetsTheLabels() throws Exception {
		choose(R.id.actMainBType, 0);
		// Prefecture 1 has no stations in the data; the toast only arrives later, so the test
		// waits for it before checking that the list is empty and the prefecture label is back to
		// its default while the type stays chosen.
		choose(R.id.actMainBArea, 1);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, DataHandler.fetchedPratiria.size());
		assertEquals("Νομός", text(main, R.id.actMainBArea));
		assertEquals("Αμόλυβδη 95 οκτ.", text(main, R.id.actMainBType));
	}

	@Test
	public void searchWithoutAConnectionShowsItsMessage() throws Exception {
		chooseAll(0, 0, 0, 0);
		// Disconnecting only after the choices lets their fetches succeed, so only the search
		// meets the missing connection.
		disconnect();
		main.findViewById(R.id.actMainBSearch).performClick();
		idle();
		assertEquals("\u0394\u03b5\u03bd \u03c5\u03c0\u03ac\u03c1\u03c7\u03b5\u03b9 \u03c3\u03c5\u03bd\u03b4\u03b5\u03c3\u03b9\u03bc\u03cc\u03c4\u03b7\u03c4\u03b1 \u03bc\u03b5 \u03c4\u03bf internet", message());
	}

	@Test
	public void aNewHigherChoiceClearsTheChoicesBelowIt() throws Exception {
		chooseAll(0, 0, 0, 1);
		// Choosing the district again drops the network choice even though network 1 was set.
		choose(R.id.actMainBDimos, 1);
		assertEquals("Δίκτυο", text(main, R.id.actMainBBrand));
		assertEquals(-1, DataHandler.clicked_diktyo);
		// A new type clears both prefecture and district, two levels down, not just the next one.
		choose(R.id.actMainBType, 1);
		assertEquals("Νομός", text(main, R.id.actMainBArea));
		assertEquals("Περιοχή", text(main, R.id.actMainBDimos));
		assertEquals(-1, DataHandler.clicked_nomos);
		assertEquals(-1, DataHandler.clicked_perioxes);
	}

	/**
	 * Only the district and company are set on the station; all other fields keep their defaults.
	 */
	private static Pratirio station(String dimos, String company) {
		Pratirio p = new Pratirio();
		p.setDimosdesc(dimos);
		p.setConame(company);
		return p;
	}

	@Test
	public void districtsAreDistinctSortedAndNetworksFollowTheChosenDistrict() {
		ArrayList<Pratirio> list = new ArrayList<Pratirio>();
		list.add(station("ΠΕΙΡΑΙΩΣ", "BP"));
		list.add(station("αγιος δημητριος", "SHELL"));
		list.add(station("ΠΕΙΡΑΙΩΣ", "AVIN"));
		list.add(station("Χ", "BP"));
		list.add(station("ΠΕΙΡΑΙΩΣ", "BP"));
		DataHandler.fetchedPratiria = list;
		DataHandler.resetPerioxes();
		// Three distinct district names go in, but only two are expected: the three "ΠΕΙΡΑΙΩΣ"
		// entries merge, "Χ" is absent, and the lower-case name comes first.
		assertArrayEquals(new String[] { "αγιος δημητριος", "ΠΕΙΡΑΙΩΣ" }, DataHandler.getPerioxes());
		DataHandler.clicked_perioxes = 1;
		DataHandler.clicked_diktyo = -1;
		// District index 1 is "ΠΕΙΡΑΙΩΣ", whose stations are BP, AVIN, BP; the list starts with
		// "Όλα", merges the second BP and keeps first-seen order rather than sorting.
		assertArrayEquals(new String[] { "Όλα", "BP", "AVIN" }, DataHandler.getCompanies());
		DataHandler.clicked_perioxes = 0;
		// District index 0 gives only SHELL; the BP of "Χ" and of "ΠΕΙΡΑΙΩΣ" are left out.
		assertArrayEquals(new String[] { "Όλα", "SHELL" }, DataHandler.getCompanies());
	}
}
