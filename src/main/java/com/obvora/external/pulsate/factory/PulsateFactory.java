/*
 * Keeps one shared manager for the process, created on the first request. The overload that takes
 * credentials logs and returns null when the credentials are null, or when the app id or key is
 * empty or contains a space. Both overloads return the same instance once it exists.
 */
package com.obvora.external.pulsate.factory;

import android.util.Log;

import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.pulsate.manager.PulsateManager;
import com.obvora.internal.util.AuthorizationData;

public class PulsateFactory {
	private static final String TAG = "Pulsate PulsateFactory";
	private static PulsateManager manager = null;
	
	public static IPulsateManager getInstance(AuthorizationData authData) {
		
		if (null == authData) {
			Log.e(TAG, "authData empty in IPulsateManager createManager");
			return null;
		}
		
		if (authData.APP_ID.isEmpty() || authData.APP_ID.contains(" ")) {
			Log.e(TAG, "APP_ID empty in IPulsateManager createManager");
			return null;
		}
		
		if (authData.APP_KEY.isEmpty() || authData.APP_KEY.contains(" ")) {
			Log.e(TAG, "APP_KEY empty in IPulsateManager createManager");
			return null;
		}
		
		// The first call that creates the manager fixes its credentials; later calls return this
		// instance and ignore the credentials they pass.
		if (manager == null) {
			Log.e(TAG, "Creating new manager");
			manager = new PulsateManager(authData);
			
		} else {
			Log.e(TAG, "Returning existing manager");
		}
		
		return manager;				
	}
	
	public static IPulsateManager getInstance() {
		if (manager == null) {
			Log.e(TAG, "Creating new manager");
			manager = new PulsateManager();
		} else {
			Log.e(TAG, "Returning existing manager");
		}
		return manager;
	}	
}
