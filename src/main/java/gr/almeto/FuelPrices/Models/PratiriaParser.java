/*
 * Turns an XML feed of station price entries into a list of Pratirio objects through SAX
 * callbacks. startElement raises a flag for each recognised element, characters sends the text to
 * the setter that matches the raised flag, and endElement lowers the flag again. Closing a
 * priceentry element moves the current record into the list and starts a new one. The flags and
 * the current record carry over between callbacks, so one instance serves one parse, and getItems
 * is read after it finishes.
 */
package gr.almeto.FuelPrices.Models;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PratiriaParser extends DefaultHandler {

	private boolean in_station = false;
	private boolean in_name = false;
	private boolean in_fulladdress = false;
	private boolean in_zipcode = false;
	private boolean in_dd_desc = false;
	private boolean in_dimosdesc = false;
	private boolean in_nomosdesc = false;
	private boolean in_product = false;
	private boolean in_price = false;
	private boolean in_time = false;
	private boolean in_company = false;
	private boolean in_code = false;

	private ArrayList<Pratirio> items = new ArrayList<Pratirio>();
	private Pratirio item = new Pratirio();

	public PratiriaParser() {
	}

	/**
	 * Matches on the local name, so the SAX parser must report local names (namespace-aware); with
	 * an empty local name no flag is ever raised.
	 */
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {

		if (name.equals("name"))
			in_name = true;
		else if (name.equals("fulladdress"))
			in_fulladdress = true;
		else if (name.equals("zipcode"))
			in_zipcode = true;
		else if (name.equals("dd_descr"))
			in_dd_desc = true;
		else if (name.equals("dimos_descr"))
			in_dimosdesc = true;
		else if (name.equals("nomos_descr"))
			in_nomosdesc = true;
		else if (name.equals("description"))
			in_product = true;
		else if (name.equals("price"))
			in_price = true;
		else if (name.equals("timestamp"))
			in_time = true;
		else if (name.equals("company"))
			in_company = true;
		else if (name.equals("code"))
			in_code = true;
		else if (name.equals("station"))
			in_station = true;

	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		// The finished entry is stored as it is: fields never seen stay as empty strings, and any
		// text arriving after this point goes into the fresh record.
		if (name.equals("priceentry")) {
			items.add(item);
			item = new Pratirio();
		} else if (name.equals("name"))
			in_name = false;
		else if (name.equals("fulladdress"))
			in_fulladdress = false;
		else if (name.equals("zipcode"))
			in_zipcode = false;
		else if (name.equals("dd_descr"))
			in_dd_desc = false;
		else if (name.equals("dimos_descr"))
			in_dimosdesc = false;
		else if (name.equals("nomos_descr"))
			in_nomosdesc = false;
		else if (name.equals("description"))
			in_product = false;
		else if (name.equals("price"))
			in_price = false;
		else if (name.equals("timestamp"))
			in_time = false;
		else if (name.equals("company"))
			in_company = false;
		else if (name.equals("code"))
			in_code = false;
		else if (name.equals("station"))
			in_station = false;

	}

	/**
	 * SAX may split one element's text over several calls; the Pratirio setters append, so the
	 * pieces join up. The chain checks flags in a fixed order, so when flags overlap the earlier
	 * one wins, e.g. a name nested in station goes to the name field, not the station field.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);

		// A <name> inside <company> is the company name
		if (in_name)
			if (in_company) {
				item.setConame(chars);
			} else
				item.setName(chars);
		else if (in_dd_desc)
			item.setDddesc(chars);
		else if (in_dimosdesc)
			item.setDimosdesc(chars);
		else if (in_fulladdress)
			item.setFulladdress(chars);
		else if (in_nomosdesc)
			item.setNomosdesc(chars);
		else if (in_price)
			item.setPrice(chars);
		else if (in_product)
			item.setProduct(chars);
		else if (in_time)
			item.setTime(chars);
		else if (in_zipcode)
			item.setZipcode(chars);
		else if (in_code)
			item.setCode(chars);
		else if (in_station)
			item.setStation(chars);
	}

	public ArrayList<Pratirio> getItems() {
		return items;
	}
}
