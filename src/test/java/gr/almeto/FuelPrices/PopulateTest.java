/*
 * Checks that ActMain.DatabasePopulate asks FuelServer for one fuel type's prices per request,
 * going from type 1 to type 2 in prefecture A1.
 */
package gr.almeto.FuelPrices;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.FuelServer;

public class PopulateTest extends AppTestBase {

	@Test
	public void databasePopulateAsksForEachFuelTypeOfAPrefectureInTurn() throws Exception {
		// The request list is static and shared, so it is cleared first to make indices 0 and 1
		// this call's first two requests.
		FuelServer.requests.clear();
		ActMain.DatabasePopulate();
		waitFor(() -> FuelServer.requests.size() >= 2);
		assertEquals("http://www.fuelprices.example/prices.xml?fueltype=1&nomos=A1", FuelServer.requests.get(0));
		assertEquals("http://www.fuelprices.example/prices.xml?fueltype=2&nomos=A1", FuelServer.requests.get(1));
	}
}
