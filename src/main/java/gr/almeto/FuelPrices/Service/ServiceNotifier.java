/*
 * Forwards byte-coded events to a single listener kept in a static field. A caller registers with
 * setserviceListener, and each sendEvent call then logs the code and passes it to whichever
 * listener is current. A later registration replaces the earlier one.
 */
package gr.almeto.FuelPrices.Service;

import gr.almeto.FuelPrices.StaticTools;

public class ServiceNotifier {

	public static final byte noInternetConnection	=  0;
	public static final byte fetchedPratiria		=  1;
	public static final byte changedTypes			=  2;
	public static final byte changedNomoi			=  3;
	public static final byte changedPerioxi			=  4;
	public static final byte changedDiktyo			=  5;
	public static final byte changedPratiriaMap		=  6;
	public static final byte changedShowPratirio	=  7;
	public static final byte parseFail				= -1;
	public static final byte fetchedYgraeria		=100;
	
	/**
	 * Holds one listener at a time, and passing null to the setter detaches it, after which events
	 * are only logged.
	 */
	private static 	ServiceListener	 serviceListener = null;
	/**
	 * 
	 * @param	eventType 	can be any of the event constants of {@link ServiceNotifier}   
	 */
	
	public static void sendEvent(byte eventType) {
		// With no listener registered, the event is logged and then dropped rather than queued.
		if(serviceListener != null) {
			StaticTools.Log("Sending event type: " + String.valueOf(eventType) + " to: " + serviceListener.getClass().getName());
			serviceListener.handleEvent(eventType);
		} else {
			StaticTools.Log("SERVICE LISTENER IS NULL, EVENT=" + String.valueOf(eventType));
		}
	}
	
	public static void setserviceListener (ServiceListener serviceListener) {
		ServiceNotifier.serviceListener = serviceListener;
		StaticTools.Log("Changed Service Listener to: " + (ServiceNotifier.serviceListener != null ? ServiceNotifier.serviceListener.getClass().getName() : "null"));
	}

}
