/*
 * Holds one search result point as fifteen text fields and converts it to and from a
 * pipe-delimited string. Fields are StringBuilders that start empty and are only ever appended to,
 * so a SAX parser can deliver an element's text in several pieces. toString and
 * getSearchRespFromString agree on one order, starting with latitude and longitude and ending with
 * found. That order differs from the one Pratirio uses, so the two string forms cannot be swapped.
 */
package gr.almeto.FuelPrices.Models;

public class SearchResponse {

	private StringBuilder latitude = new StringBuilder();
	private StringBuilder longitude = new StringBuilder();
	private StringBuilder name = new StringBuilder();
	private StringBuilder fulladdress;
	private StringBuilder zipcode;
	private StringBuilder dddesc;
	private StringBuilder dimosdesc;
	private StringBuilder nomosdesc;
	private StringBuilder price;
	private StringBuilder lastUpdated;
	private StringBuilder station;
	private StringBuilder coname;
	private StringBuilder code;
	private StringBuilder product;
	private StringBuilder found;

	/**
	 * latitude, longitude and name are set up at their declarations and the rest here, so no
	 * getter returns null.
	 */
	public SearchResponse() {
		super();
		this.fulladdress = new StringBuilder();
		this.zipcode = new StringBuilder();
		this.dddesc = new StringBuilder();
		this.dimosdesc = new StringBuilder();
		this.nomosdesc = new StringBuilder();
		this.price = new StringBuilder();
		this.lastUpdated = new StringBuilder();
		this.code = new StringBuilder();
		this.station = new StringBuilder();
		this.coname = new StringBuilder();
		this.product = new StringBuilder();
		this.found = new StringBuilder();
	}

	/**
	 * Reads the fifteen fields in the order toString writes them. A string with fewer than fifteen
	 * pieces throws ArrayIndexOutOfBoundsException, and a pipe inside any value shifts every later
	 * field by one.
	 */
	public static SearchResponse getSearchRespFromString(String spra) {

		SearchResponse p = new SearchResponse();
		// The -1 limit keeps empty trailing fields, so a result with an empty found value still
		// yields attr[14] as an empty string instead of a shorter array.
		String[] attr = spra.split("\\|", -1);

		p.setLatitude(attr[0]);
		p.setLongitude(attr[1]);
		p.setName(attr[2]);
		p.setFulladdress(attr[3]);
		p.setZipcode(attr[4]);
		p.setDddesc(attr[5]);
		p.setDimosdesc(attr[6]);
		p.setNomosdesc(attr[7]);
		p.setPrice(attr[8]);
		p.setLastUpdated(attr[9]);
		p.setCode(attr[10]);
		p.setStation(attr[11]);
		p.setConame(attr[12]);
		p.setProduct(attr[13]);
		p.setFound(attr[14]);

		return p;
	}

	public String getCode() {
		return code.toString();
	}

	public String getConame() {
		return coname.toString();
	}

	public String getDddesc() {
		return dddesc.toString();
	}

	public String getDimosdesc() {
		return dimosdesc.toString();
	}

	public String getFound() {
		return found.toString();
	}

	public String getFulladdress() {
		return fulladdress.toString();
	}

	public String getLastUpdated() {
		return lastUpdated.toString();
	}

	public String getLatitude() {
		return latitude.toString();
	}

	public String getLongitude() {
		return longitude.toString();
	}

	public String getName() {
		return name.toString();
	}

	public String getNomosdesc() {
		return nomosdesc.toString();
	}

	public String getPrice() {
		return price.toString();
	}

	public String getProduct() {
		return product.toString();
	}

	public String getStation() {
		return station.toString();
	}

	public String getZipcode() {
		return zipcode.toString();
	}

	/**
	 * Each setter appends: setPrice("1.") then setPrice("65") gives getPrice() == "1.65".
	 */
	public void setCode(String code) {
		this.code.append(code);
	}

	public void setConame(String coname) {
		this.coname.append(coname);
	}

	public void setDddesc(String dddesc) {
		this.dddesc.append(dddesc);
	}

	public void setDimosdesc(String dimosdesc) {
		this.dimosdesc.append(dimosdesc);
	}

	public void setFound(String found) {
		this.found.append(found);
	}

	public void setFulladdress(String fulladdress) {
		this.fulladdress.append(fulladdress);
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated.append(lastUpdated);
	}

	public void setLatitude(String latitude) {
		this.latitude.append(latitude);
	}

	public void setLongitude(String longitude) {
		this.longitude.append(longitude);
	}

	public void setName(String name) {
		this.name.append(name);
	}

	public void setNomosdesc(String nomosdesc) {
		this.nomosdesc.append(nomosdesc);
	}

	public void setPrice(String price) {
		this.price.append(price);
	}

	public void setProduct(String product) {
		this.product.append(product);
	}

	public void setStation(String station) {
		this.station.append(station);
	}

	public void setZipcode(String zipcode) {
		this.zipcode.append(zipcode);
	}

	/**
	 * Writes fifteen values separated by fourteen pipes; counting from zero, lastUpdated sits in
	 * slot nine and found in slot fourteen, matching the indexes getSearchRespFromString reads.
	 */
	public String toString() {
		return this.latitude.toString() + "|" + this.longitude.toString() + "|" + this.name.toString() + "|"
				+ this.fulladdress.toString() + "|" + this.zipcode.toString() + "|" + this.dddesc.toString() + "|"
				+ this.dimosdesc.toString() + "|" + this.nomosdesc.toString() + "|" + this.price.toString() + "|"
				+ this.lastUpdated.toString() + "|" + this.code.toString() + "|" + this.station.toString() + "|"
				+ this.coname.toString() + "|" + this.product.toString() + "|" + this.found.toString();
	}
}
