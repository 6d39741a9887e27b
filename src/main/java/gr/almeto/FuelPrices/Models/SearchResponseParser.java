/*
 * Collects search result points from an XML response into SearchResponse objects using SAX
 * callbacks. startElement sets a flag for each recognised element name, characters sends text to
 * the matching setter of the current record, and endElement clears the flag. Closing a point
 * element stores the record and starts a fresh one. The flags and the current record persist
 * between callbacks, so the list from getItems is complete only after the parse ends, and one
 * instance should handle one document.
 */
package gr.almeto.FuelPrices.Models;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchResponseParser extends DefaultHandler {

	private boolean in_latitude = false;
	private boolean in_longitude = false;
	private boolean in_name = false;
	private boolean in_station = false;
	private boolean in_fulladdress = false;
	private boolean in_zipcode = false;
	private boolean in_dd_desc = false;
	private boolean in_dimosdesc = false;
	private boolean in_nomosdesc = false;
	private boolean in_product = false;
	private boolean in_price = false;
	private boolean in_lastupdated = false;
	private boolean in_coname = false;
	private boolean in_code = false;
	private boolean in_found = false;

	/**
	 * Finished points in document order; getItems hands out this same list, not a copy.
	 */
	private ArrayList<SearchResponse> items = new ArrayList<SearchResponse>();
	private SearchResponse item = new SearchResponse();

	public SearchResponseParser() {
		super();
		this.in_latitude = false;
		this.in_name = false;
		this.in_station = false;
		this.in_fulladdress = false;
		this.in_zipcode = false;
		this.in_dd_desc = false;
		this.in_dimosdesc = false;
		this.in_nomosdesc = false;
		this.in_price = false;
		this.in_lastupdated = false;
		this.in_code = false;
		this.in_coname = false;
		this.in_product = false;
		this.in_found = false;

		this.items = new ArrayList<SearchResponse>();
		this.item = new SearchResponse();
	}

	/**
	 * Matching uses the local name. The code value comes from the dd_code element, and coname and
	 * product each have an element of their own, so unlike the price-entry feed no nesting decides
	 * where a name goes.
	 */
	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {

		if (name.equals("latitude"))
			in_latitude = true;
		else if (name.equals("longitude"))
			in_longitude = true;
		else if (name.equals("name"))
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
		else if (name.equals("price"))
			in_price = true;
		else if (name.equals("lastupdated"))
			in_lastupdated = true;
		else if (name.equals("dd_code"))
			in_code = true;
		else if (name.equals("station"))
			in_station = true;
		else if (name.equals("coname"))
			in_coname = true;
		else if (name.equals("product"))
			in_product = true;
		else if (name.equals("found"))
			in_found = true;

	}

	@Override
	public void endElement(String uri, String name, String qName) throws SAXException {
		// A point is stored when it closes even if none of its fields were seen, so an empty point
		// becomes a record whose getters all return empty strings.
		if (name.equals("point")) {
			items.add(item);
			item = new SearchResponse();
		} else if (name.equals("latitude"))
			in_latitude = false;
		else if (name.equals("longitude"))
			in_longitude = false;
		else if (name.equals("name"))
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
		else if (name.equals("price"))
			in_price = false;
		else if (name.equals("lastupdated"))
			in_lastupdated = false;
		else if (name.equals("dd_code"))
			in_code = false;
		else if (name.equals("station"))
			in_station = false;
		else if (name.equals("coname"))
			in_coname = false;
		else if (name.equals("product"))
			in_product = false;
		else if (name.equals("found"))
			in_found = false;

	}

	/**
	 * Text may come in several calls per element, and the setters append, so the pieces are
	 * joined. Text between elements is appended to whichever field's flag is still set and is
	 * dropped when none is set. When flags overlap, the earliest check wins, from latitude first
	 * to found last.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String chars = new String(ch, start, length);

		if (in_latitude)
			item.setLatitude(chars);
		else if (in_longitude)
			item.setLongitude(chars);
		else if (in_name)
			item.setName(chars);
		else if (in_dd_desc)
			item.setDddesc(chars);
		else if (in_dimosdesc)
			item.setDimosdesc(chars);
		else if (in_fulladdress)
			item.setFulladdress(chars);
		else if (in_zipcode)
			item.setZipcode(chars);
		else if (in_nomosdesc)
			item.setNomosdesc(chars);
		else if (in_price)
			item.setPrice(chars);
		else if (in_lastupdated)
			item.setLastUpdated(chars);
		else if (in_code)
			item.setCode(chars);
		else if (in_station)
			item.setStation(chars);
		else if (in_coname)
			item.setConame(chars);
		else if (in_product)
			item.setProduct(chars);
		else if (in_found)
			item.setFound(chars);
	}

	public ArrayList<SearchResponse> getItems() {
		return items;
	}
	
}
