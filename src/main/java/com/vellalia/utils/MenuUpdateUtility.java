package com.vellalia.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.vellalia.model.ExtraModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the home menu buttons (v5 appbuttons) into Utils.menuBtnMap, id to label, and the menu's
 * extra texts into Utils.descriptionText and Utils.androidAppLink, then tells the listener.
 * The reply looks like
 * {"status":"success","appButtons":[{"id":"1","button_name":"..."}],
 * "extra":{"android_link":"...","iphone_link":"...","android_description":"<p>...</p>"}}.
 */
public class MenuUpdateUtility {

	private static final String TAG = "MenuUpdateUtility";

	public static interface MenuUpdateListener {
		void onSuccessfulUpdate();
	}

	/**
	 * The listener runs on the UI thread, and only for a "success" reply; after a network error
	 * WebAid shows its dialog and the listener is not called.
	 */
	public static void setMenuBtnList(Context context, final MenuUpdateListener listener) {
		new VellaLiaClient().downloadMenuBtnJSon(context, new WebAid.onDataRecievedListener() {

			@Override
			public void DataRecieved(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (!"success".equalsIgnoreCase(jsonObject.optString("status"))) {
						Log.e(TAG, "menu buttons not loaded: " + data);
						return;
					}
					JSONArray buttons = jsonObject.getJSONArray("appButtons");
					// Replaces the previous buttons, so a reload never keeps a removed one.
					Utils.menuBtnMap.clear();
					for (int i = 0; i < buttons.length(); i++) {
						JSONObject button = buttons.getJSONObject(i);
						Utils.menuBtnMap.put(button.getString("id"), button.getString("button_name"));
					}
					JSONObject extra = jsonObject.optJSONObject("extra");
					if (extra != null) {
						ExtraModel extraModel = new Gson().fromJson(extra.toString(), ExtraModel.class);
						Utils.descriptionText = extraModel.getAndroid_description();
						Utils.androidAppLink = extraModel.getAndroid_link();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				if (listener != null) {
					listener.onSuccessfulUpdate();
				}
			}
		});
	}
}
