/*
 * Checks saving result rows, listing them on the saved screen, clearing them, and insertTitle's
 * three outcomes.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestBase {

	@Test
	public void saveFooterStoresTheFirstTwoRowsThenRenewsThem() throws Exception {
		ActSearchResults results = search(0, 0, 0, 0);
		// The first press stores the first two rows; the second finds them stored already, so the
		// toast reports a renewal.
		results.findViewById(R.id.footerB2).performClick();
		assertEquals("Αποθηκεύτηκαν τα δυο πρώτα αποτελέσματα.", ShadowToast.getTextOfLatestToast());
		results.findViewById(R.id.footerB2).performClick();
		assertEquals("Ανανεώθηκαν τα δυο πρώτα αποτελέσματα.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressSavesARowAndSavedListsThemUntilCleared() throws Exception {
		ActSearchResults results = search(0, 0, 0, 0);
		ListView list = results.findViewById(R.id.searchreslistView1);
		// Row 3 is saved first, then footerB2 saves rows 0 and 1; the saved screen lists rows by
		// insertion id, so row 3 comes first.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, 3);
		assertEquals("Το αποτέλεσμα αποθηκεύτηκε.", ShadowToast.getTextOfLatestToast());
		results.findViewById(R.id.footerB2).performClick();
		results.findViewById(R.id.footerB1).performClick();
		assertTrue(results.isFinishing());
		backToMain();

		main.findViewById(R.id.actMainBSaved).performClick();
		ActSearchResults saved = started(ActSearchResults.class);
		assertEquals("ΚΩΝΣΤΑΝΤΙΝΟΥ ΟΕ 1.815€ ΑΛΕΞΑΝΔΡΑΣ 50, ΑΘΗΝΑΙΩΝ\n"
				+ "ΜΑΡΚΟΥ ΑΦΟΙ 1.699€ ΚΗΦΙΣΙΑΣ 10, ΑΘΗΝΑΙΩΝ\n"
				+ "ΝΙΚΟΛΑΟΥ ΑΕ 1.759€ ΠΑΤΗΣΙΩΝ 200, ΑΘΗΝΑΙΩΝ\n", rows(saved));
		ImageView footerSave = saved.findViewById(R.id.footerB2);
		// On the saved screen the same footer button shows the clearing image and empties the
		// table.
		assertEquals(R.drawable.katharismos, shadowOf(footerSave.getDrawable()).getCreatedFromResId());
		footerSave.performClick();
		assertEquals("Αφαιρέθηκαν τα αποθηκευμένα.", ShadowToast.getTextOfLatestToast());
		backToMain();

		// With the table empty, the main screen shows a message dialog and starts no screen.
		main.findViewById(R.id.actMainBSaved).performClick();
		idle();
		assertEquals("\u0394\u03b5\u03bd \u03ad\u03c7\u03b5\u03c4\u03b5 \u03c0\u03c1\u03bf\u03c3\u03b8\u03ad\u03c3\u03b5\u03b9 \u03b1\u03c0\u03bf\u03b8\u03b7\u03ba\u03b5\u03c5\u03bc\u03ad\u03bd\u03b1", message());
	}

	@Test
	public void insertTitleAddsRenewsOrFails() {
		DatabaseSG db = StaticTools.getDatabaseInstance();
		assertTrue(db.insertTitle("101", "first") > 0);
		assertEquals(0, db.insertTitle("101", "renewed"));
		// A null station matches no row in the update and breaks NOT NULL on insert, so insert
		// gives -1.
		assertEquals(-1, db.insertTitle(null, "broken"));
		assertEquals(Arrays.asList("renewed"), db.getALLData());
	}
}
