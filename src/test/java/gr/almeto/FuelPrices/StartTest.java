/*
 * Checks the default label on each main-screen button and the disclaimer title, then starts a
 * second ActMain and expects no newer dialog.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void mainScreenShowsDefaultLabelsAndTheDisclaimerOnlyOnTheFirstRun() {
		assertEquals("Τύπος Καυσίμου", text(main, R.id.actMainBType));
		assertEquals("Νομός", text(main, R.id.actMainBArea));
		assertEquals("Περιοχή", text(main, R.id.actMainBDimos));
		assertEquals("Δίκτυο", text(main, R.id.actMainBBrand));
		assertEquals("Αποθηκευμένα", text(main, R.id.actMainBSaved));
		assertEquals("Κοντινότερα", text(main, R.id.actMainBNearest));
		AlertDialog disclaimer = latestDialog();
		assertEquals("Αποποίηση ευθύνης", org.robolectric.Shadows.shadowOf(disclaimer).getTitle());

		Robolectric.buildActivity(ActMain.class).setup();
		idle();
		// assertSame compares identity, so any new dialog fails the test, even one with the same
		// title.
		assertSame(disclaimer, latestDialog());
	}
}
