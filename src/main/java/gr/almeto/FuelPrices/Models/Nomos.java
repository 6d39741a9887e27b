package gr.almeto.FuelPrices.Models;

/**
 * A prefecture: the code that the price server knows it by and its name in the prefecture dialog.
 */
public class Nomos {

	/**
	 * Sent URL-encoded as the nomos parameter of the price request.
	 */
	private String code;
	private String name;

	public Nomos(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
