/*
 * A mutable holder of one LPG station's text fields; only address, city, phone and last update
 * have getters.
 */
package gr.almeto.FuelPrices.Models;

/**
 * One LPG station from the LPG list, filled from the attributes of its pratirio element.
 */
public class Ygraerio {

	/**
	 * Every field starts empty, so a getter returns empty text, not null, for a field never set.
	 */
	private String region = "";
	private String city = "";
	private String address = "";
	private String phone = "";
	private String company = "";
	private String lastUpdated = "";

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public String getPhone() {
		return phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
