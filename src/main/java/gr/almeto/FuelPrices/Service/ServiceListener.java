/*
 * Declares the callback that receives the byte event codes sent by ServiceNotifier.
 */
package gr.almeto.FuelPrices.Service;

public interface ServiceListener {
	public void handleEvent(byte eventType);
}
