/*
 * Keeps a counter of home menu openings in private shared preferences, raising it by one on each
 * call, and shows the rating dialog only when the new count equals ASK_ON_OPENING.
 */
package com.vellalia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.vellalia.R;

/**
 * Counts how often the home menu opens and, on its tenth opening, asks once whether the user
 * would rate the app in the store.
 */
public class AppRater {

	private static final String PREF_NAME = "apprater";
	private static final String KEY_OPENINGS = "openings";
	private static final int ASK_ON_OPENING = 10;

	public static void app_launched(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0, so the first opening stores 1.
		int openings = prefs.getInt(KEY_OPENINGS, 0) + 1;
		prefs.edit().putInt(KEY_OPENINGS, openings).commit();
		// Openings eleven onward also return here, because the counter is never reset.
		if (openings != ASK_ON_OPENING) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage("Enjoying " + context.getString(R.string.app_name) + "? A rating in the store helps us.")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String link = Utils.androidAppLink;
						// A null or blank configured link falls back to a market URI for this
						// package.
						if (link == null || link.trim().length() == 0) {
							link = "market://details?id=" + context.getPackageName();
						}
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				})
				.setNegativeButton("Not now", null)
				.show();
	}
}
