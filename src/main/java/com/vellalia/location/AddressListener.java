/*
 * Callback pair: receives either an address string or an error message.
 */
package com.vellalia.location;

public interface AddressListener {
	public void getAddress(String address);
	public void errorMessage(String errorMessage);
}
