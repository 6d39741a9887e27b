/*
 * Shows the waiting dialog, then on a new thread builds the query from the chosen type's id and
 * the prefecture's code, downloads it as UTF-8 and SAX-parses it with a PratiriaParser. Whatever
 * happens, the steps after that run in the same order. The parser's items are stored, the
 * districts reset, the dialog closed and the event sent.
 */
package gr.almeto.FuelPrices;

import gr.almeto.FuelPrices.Models.PratiriaParser;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.io.StringReader;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Fetches the stations of one fuel type in one prefecture from the price server into
 * DataHandler.fetchedPratiria, then sends ServiceNotifier.fetchedPratiria.
 */
public class SearchClass {

	/**
	 * One shared factory; each fetch asks it for its own parser and reader.
	 */
	private static SAXParserFactory spf = SAXParserFactory.newInstance();
	static {
		spf.setNamespaceAware(true);
	}

	public static void startSearchClass(final int fuelTypeIndex, final int nomosIndex) {
		Dialogs.showWaitingDialog("Παρακαλώ Περιμένετε...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PratiriaParser parser = new PratiriaParser();
				try {
					String url = "http://www.fuelprices.example/prices.xml?fueltype="
							+ URLEncoder.encode(DataHandler.fueltypes.get(fuelTypeIndex).getId(), "UTF-8")
							+ "&nomos=" + URLEncoder.encode(DataHandler.nomoi.get(nomosIndex).getCode(), "UTF-8");
					String xml = new InternetFetcher().fetchURLUTF(url);
					// An empty answer leaves the list empty, which ActMain reports.
					if (xml.length() > 3) {
						XMLReader xr = spf.newSAXParser().getXMLReader();
						xr.setContentHandler(parser);
						xr.parse(new InputSource(new StringReader(xml)));
					}
				} catch (Exception e) {
					// A failure here is only printed, so the steps below still run with whatever
					// items were parsed so far.
					e.printStackTrace();
				}
				DataHandler.fetchedPratiria = parser.getItems();
				DataHandler.resetPerioxes();
				Dialogs.closeWaitingDialog();
				ServiceNotifier.sendEvent(ServiceNotifier.fetchedPratiria);
			}
		}).start();
	}
}
