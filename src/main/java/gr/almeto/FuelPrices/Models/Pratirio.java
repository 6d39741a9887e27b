/*
 * Holds one fuel price entry as fourteen text fields and converts it to and from a pipe-delimited
 * string. Each field is a StringBuilder that starts empty, and the setters append rather than
 * replace, so a SAX parser can feed an element's text in pieces. toString and getPratFromString
 * share one field order, so an entry written with toString reads back with the same values as long
 * as no field contains a pipe.
 */
package gr.almeto.FuelPrices.Models;

public class Pratirio {

	private StringBuilder name = new StringBuilder();
	private StringBuilder fulladdress;
	private StringBuilder zipcode;
	private StringBuilder dddesc;
	private StringBuilder dimosdesc;
	private StringBuilder nomosdesc;
	private StringBuilder product;
	private StringBuilder price;
	private StringBuilder time;
	private StringBuilder coname;
	private StringBuilder code;
	private StringBuilder station;
	private StringBuilder latitude;
	private StringBuilder longitude;

	/**
	 * Every field starts empty, so getters return "" rather than null for anything never set.
	 */
	public Pratirio() {
		super();
		this.fulladdress = new StringBuilder();
		this.zipcode = new StringBuilder();
		this.dddesc = new StringBuilder();
		this.dimosdesc = new StringBuilder();
		this.nomosdesc = new StringBuilder();
		this.product = new StringBuilder();
		this.price = new StringBuilder();
		this.time = new StringBuilder();
		this.coname = new StringBuilder();
		this.code = new StringBuilder();
		this.station = new StringBuilder();

		this.latitude = new StringBuilder();
		this.longitude = new StringBuilder();

	}

	/**
	 * Parses the form toString writes: name, address, zipcode, dddesc, dimosdesc, nomosdesc,
	 * product, price, time, coname, code, station, latitude, longitude. Fewer than fourteen pieces
	 * throw ArrayIndexOutOfBoundsException; pieces past the fourteenth are ignored.
	 */
	public static Pratirio getPratFromString(String pra) {
		Pratirio p = new Pratirio();
		// The -1 limit keeps trailing empty fields: "a|b" followed by twelve more pipes still
		// gives fourteen entries, while the default split would drop the empty tail to ["a","b"]
		// and fail at attr[2].
		String[] attr = pra.split("\\|", -1);

		p.setName(attr[0]);
		p.setFulladdress(attr[1]);
		p.setZipcode(attr[2]);
		p.setDddesc(attr[3]);
		p.setDimosdesc(attr[4]);
		p.setNomosdesc(attr[5]);
		p.setProduct(attr[6]);
		p.setPrice(attr[7]);
		p.setTime(attr[8]);
		p.setConame(attr[9]);
		p.setCode(attr[10]);
		p.setStation(attr[11]);
		p.setLatitude(attr[12]);
		p.setLongitude(attr[13]);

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

	public String getFulladdress() {
		return fulladdress.toString();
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

	public String getTime() {
		return time.toString();
	}

	public String getZipcode() {
		return zipcode.toString();
	}

	/**
	 * Setters append rather than replace: setCode("12") then setCode("34") gives getCode() ==
	 * "1234"; with no way to clear a field, starting over takes a new Pratirio.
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

	public void setFulladdress(String fulladdress) {
		this.fulladdress.append(fulladdress);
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

	public void setTime(String time) {
		this.time.append(time);
	}

	public void setZipcode(String zipcode) {
		this.zipcode.append(zipcode);
	}

	/**
	 * Joins all fourteen fields with "|" in the order getPratFromString reads; an entry with only
	 * the name "X" set becomes "X" followed by thirteen pipes.
	 */
	public String toString() {
		return this.name.toString() + "|" + this.fulladdress.toString() + "|" + this.zipcode.toString() + "|"
				+ this.dddesc.toString() + "|" + this.dimosdesc.toString() + "|" + this.nomosdesc.toString() + "|"
				+ this.product.toString() + "|" + this.price.toString() + "|" + this.time.toString() + "|"
				+ this.coname.toString() + "|" + this.code.toString() + "|" + this.station.toString() + "|"
				+ this.latitude.toString() + "|" + this.longitude.toString();
	}
}
