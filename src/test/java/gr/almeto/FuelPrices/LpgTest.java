/*
 * Drives the LPG list from the type dialog to the station screen, with Geocoder replaced by a
 * shadow that answers only the address held in known. It checks the list order, and the map centre
 * and phone call of a placed station. It also checks the sequence of address forms tried before
 * the app gives up, and the toast when the list cannot be downloaded.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ListView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = LpgTest.AnsweringGeocoder.class)
public class LpgTest extends AppTestBase {

	/** Android's Geocoder as Robolectric gives it, answering one address only and noting each asked. */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Both are static and outlive a test: openLpgList clears asked, and a test that relies on
		 * no match sets known to null itself.
		 */
		static final List<String> asked = new ArrayList<String>();
		static String known;

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			asked.add(name);
			List<Address> found = new ArrayList<Address>();
			// equals with a null known is false, so no address is found.
			if (name.equals(known)) {
				Address address = new Address(Locale.getDefault());
				address.setLatitude(37.9800);
				address.setLongitude(23.7300);
				found.add(address);
			}
			return found;
		}
	}

	private ListView openLpgList() throws InterruptedException {
		AnsweringGeocoder.asked.clear();
		// Item 5 follows the fuel types, so it is the LPG entry.
		choose(R.id.actMainBType, 5);
		waitFor(() -> latestDialog().isShowing() && latestDialog().getListView() != null);
		return latestDialog().getListView();
	}

	@Test
	public void lpgListIsSortedByCityAndATapOpensTheStationPlacedByTheGeocoder() throws Exception {
		// The name view holds the phone number, and the address view holds the address with the
		// city.
		String rows = rows(openLpgList(), R.id.itempratirioname, R.id.itempratirioaddress, R.id.itemlastupdated);
		assertEquals("2105200000 ΑΓ. ΚΩΝΣΤΑΝΤΙΝΟΥ 12, Αθήνα 10/12/2026\n"
				+ "2751060000 ΛΕΩΦ. ΝΑΥΠΛΙΟΥ 30, Άργος 10/12/2026\n"
				+ "2810220000 ΠΛ. ΕΛΕΥΘΕΡΙΑΣ 3, Ηράκλειο 10/12/2026\n"
				+ "2310690000 ΚΟΥΝΤΟΥΡΙΩΤΟΥ 8, Ωραιόκαστρο 10/12/2026\n", rows);

		AnsweringGeocoder.known = "ΑΓΙΟΣ  ΚΩΝΣΤΑΝΤΙΝΟΥ 12, ΑΘΗΝΑ, ΕΛΛΑΔΑ";
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
		ActShowPratirio station = started(ActShowPratirio.class);
		assertEquals("2105200000", text(station, R.id.itempratirioname));
		assertEquals("Υγραέριο", text(station, R.id.itempratiriotype));
		assertEquals("ΑΓ. ΚΩΝΣΤΑΝΤΙΝΟΥ 12, Αθήνα", text(station, R.id.itempratirioaddress));
		MapView map = station.findViewById(R.id.showpratmap);
		waitFor(() -> map.getMapCenter() != null);
		// The answer's 37.98 and 23.73 degrees, times 1E6.
		assertEquals(37980000, map.getMapCenter().getLatitudeE6());
		assertEquals(23730000, map.getMapCenter().getLongitudeE6());
		// The geocoder is asked twice, the last time with the form held in known.
		assertEquals(2, AnsweringGeocoder.asked.size());

		station.findViewById(R.id.showpratid).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The station's id view starts a call to its phone number.
		assertEquals("tel:2105200000", call.getDataString());
	}

	@Test
	public void theAddressRewritesAreAskedInTurnThenTheMessage() throws Exception {
		openLpgList();
		AnsweringGeocoder.known = null;
		shadowOf((AlertDialog) latestDialog()).clickOnItem(2);
		started(ActShowPratirio.class);
		// With no match, the app asks 19 forms in all and then shows the message.
		waitFor(() -> AnsweringGeocoder.asked.size() == 19 && latestDialog().isShowing()
				&& "Τα στοιχεία της διεύθυνσης δεν είναι επαρκή για εμφάνιση στον χάρτη".equals(message()));
		// Asks 0 and 5 use the address as listed, 6 and 14 use it with ΠΛ. written out in full,
		// and 15 drops the abbreviation, leaving two leading spaces.
		assertEquals("ΠΛ. ΕΛΕΥΘΕΡΙΑΣ 3, ΗΡΑΚΛΕΙΟ, ΕΛΛΑΔΑ", AnsweringGeocoder.asked.get(0));
		assertEquals("ΠΛ. ΕΛΕΥΘΕΡΙΑΣ 3, ΗΡΑΚΛΕΙΟ, ΕΛΛΑΔΑ", AnsweringGeocoder.asked.get(5));
		assertEquals("ΠΛΑΤΕΙΑ  ΕΛΕΥΘΕΡΙΑΣ 3, ΗΡΑΚΛΕΙΟ, ΕΛΛΑΔΑ", AnsweringGeocoder.asked.get(6));
		assertEquals("ΠΛΑΤΕΙΑ  ΕΛΕΥΘΕΡΙΑΣ 3, ΗΡΑΚΛΕΙΟ, ΕΛΛΑΔΑ", AnsweringGeocoder.asked.get(14));
		assertEquals("  ΕΛΕΥΘΕΡΙΑΣ 3, ΗΡΑΚΛΕΙΟ, ΕΛΛΑΔΑ", AnsweringGeocoder.asked.get(15));
	}

	@Test
	public void anLpgListThatDoesNotArriveClosesTheWaitAndSaysSo() throws Exception {
		// With this property set, the test expects the LPG download to fail.
		System.setProperty("http.proxyPort", "1");
		choose(R.id.actMainBType, 5);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The waiting dialog is no longer shown and the failure toast has appeared.
		assertFalse(latestDialog().isShowing());
		assertEquals("Πρόβλημα με λήψη νομού. Παρακαλώ προσπαθήστε ξανά.", ShadowToast.getTextOfLatestToast());
	}
}
