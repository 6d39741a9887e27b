package gr.almeto.FuelPrices.Models;

/**
 * A fuel type: the id that the price server knows it by and its name in the type dialog.
 */
public class Fueltype {

	/**
	 * Sent URL-encoded as the fueltype parameter of the price request.
	 */
	private String id;
	private String name;

	public Fueltype(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
