/*
 * Callback that receives a destination as a map of named Double values.
 */
package com.app.bike.iHelper;

import java.util.HashMap;

public interface DestinationAddressHelper {
	public void destinationAddress(HashMap<String, Double> destination);
}
