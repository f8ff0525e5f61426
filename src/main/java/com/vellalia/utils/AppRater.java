package com.vellalia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.vellalia.R;

/**
 * Asks the user to rate the app once it has been opened LAUNCHES_UNTIL_PROMPT times over at least
 * DAYS_UNTIL_PROMPT days. Its counters live in their own preferences file, so a logout (which
 * clears VellaLiaPreference) does not reset them.
 */
public class AppRater {

	private static final String PREF_NAME = "apprater";
	private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		editor.putLong(KEY_LAUNCH_COUNT, launchCount);
		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, editor);
		}
	}

	/**
	 * "Rate" opens the store page (the link from the menu reply when there is one) and stops the
	 * prompts; "Remind me later" asks again on the next launch; "No, thanks" stops the prompts.
	 */
	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		String appName = context.getString(R.string.app_name);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + appName);
		builder.setMessage("If you enjoy using " + appName
				+ ", please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
				String link = Utils.androidAppLink;
				if (link == null || link.trim().length() == 0) {
					link = "market://details?id=" + context.getPackageName();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
