package com.vellalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (login token, user id and name, entry flow, GCM token, news count,
 * launch count, session flag) in one private preferences file. init must run before getInstance.
 */
public class VellaLiaPreference {

	private static final String PREF_NAME = "vellalia_preference";
	private static VellaLiaPreference mInstance;
	private SharedPreferences mPreferences;

	private VellaLiaPreference(Context context) {
		mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new VellaLiaPreference(context.getApplicationContext());
		}
	}

	public static VellaLiaPreference getInstance() {
		return mInstance;
	}

	public String getStringValue(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public void setStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defaultValue) {
		return mPreferences.getInt(key, defaultValue);
	}

	public void setIntValue(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		return mPreferences.getBoolean(key, defaultValue);
	}

	public void setBooleanValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Removes every key, so the next reads return their defaults.
	 */
	public void clearAllPrefData() {
		mPreferences.edit().clear().commit();
	}
}
