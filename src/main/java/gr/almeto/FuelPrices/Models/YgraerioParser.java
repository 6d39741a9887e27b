/*
 * Builds a list of Ygraerio objects from XML whose data sit in attributes rather than element
 * text, one object per pratirio element. The updated attribute of the xml element is remembered
 * and stamped on each pratirio read after it.
 */
package gr.almeto.FuelPrices.Models;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YgraerioParser extends DefaultHandler {

	private ArrayList<Ygraerio> items = new ArrayList<Ygraerio>();
	private String updated = null;
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attr) throws SAXException {

		if (localName.equals("xml")) {
			if (attr.getIndex("updated") != -1)
				updated = attr.getValue("updated");
		} else if (localName.equals("pratirio")) {
			Ygraerio y = new Ygraerio();
			if (attr.getIndex("region") != -1)
				y.setRegion(attr.getValue("region"));
			if (attr.getIndex("city") != -1)
				y.setCity(attr.getValue("city"));
			if (attr.getIndex("address") != -1)
				y.setAddress(attr.getValue("address"));
			if (attr.getIndex("phone") != -1)
				y.setPhone(attr.getValue("phone"));
			if (attr.getIndex("company") != -1)
				y.setCompany(attr.getValue("company"));
			// A pratirio that comes before any xml element with an updated attribute gets no
			// last-updated value.
			if (updated != null)
				y.setLastUpdated(updated);

			items.add(y);
		}
	}

	public ArrayList<Ygraerio> getItems() {
		return items;
	}

}
