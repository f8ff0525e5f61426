/*
 * App-wide helpers and public static fields that hold cached model lists and session values, along
 * with stream copying, dp and pixel conversion, connectivity and device queries, and age and input
 * checks. Alert dialogs go through one lock: showDialog takes it with dialogLock(1) before
 * building a dialog, each close path releases it with dialogLock(-1), and isDialogShowing reads it
 * with dialogLock(0), so showDialog puts up at most one dialog at a time. showDialog also
 * dismisses any loader opened by showPopupLoader before showing its dialog.
 */
package com.vellalia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.vellalia.LaunchActivity;
import com.vellalia.MyApplication;
import com.vellalia.R;
import com.vellalia.model.Age;
import com.vellalia.model.AlcoholNotesModel;
import com.vellalia.model.Brands;
import com.vellalia.model.Category;
import com.vellalia.model.Location;
import com.vellalia.model.News;
import com.vellalia.model.NewsFeed;
import com.vellalia.model.RetailerCategory;
import com.vellalia.model.RetailerQuatity;
import com.vellalia.model.Sex;
import com.vellalia.model.StoreDealResponseData;
import com.vellalia.model.StoreLocation;
import com.vellalia.model.SubCategory;
import com.vellalia.model.WineCategoryModel;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class Utils {

	private static String TAG = "UTILS";
	/**
	 * Only the keys are used by getMenuButtonId, which returns the last key in sorted order.
	 */
	public static TreeMap<String, String> menuBtnMap = new TreeMap<String, String>();
	/**
	 * isSkip calls a method on this value, so it must be set before isSkip runs or a
	 * NullPointerException is thrown.
	 */
	public static String fromActivity;
	public static String userName;
	public static String authTokenValue;
	public static String descriptionText;
	public static int newsId = 0;
	public static int id=0;
	public static HashMap<String, String> retailerImageMap ;
	public static String mlatitude = "0.0";
	public static String mlongitude = "0.0";
	public static String androidAppLink;
	// GCM
	public static String gcmId;
	static GoogleCloudMessaging gcmObj;
	static String regId = "";
	public static ArrayList<Age> ageList;
	public static ArrayList<Sex> sexList;
	public static ArrayList<WineCategoryModel> wineSubCategoryBtnList;
	public static ArrayList<Category> categoryBtnList;
	public static ArrayList<SubCategory> subCategoryBtnList;
	public static ArrayList<RetailerCategory> vellaLiaRetailerProductDataList;
	public static ArrayList<AlcoholNotesModel> vellaLiaAlcoholNotesDataList;
	public static ArrayList<StoreLocation> storeLocationList;
	public static ArrayList<StoreDealResponseData> storeDealResponseDataList;
	public static ArrayList<News> newsList;
	public static ArrayList<String> generalNotificationMsgList = new ArrayList<String>();
	public static ArrayList<String> favouriteNotificationMsgList = new ArrayList<String>();
	public static ArrayList<String> newsfeedNotificationMsgList = new ArrayList<String>();
	public static ArrayList<Brands> storeBrandsResponseDataList;
	public static ArrayList<RetailerQuatity> quantityBtnList;
	public static ArrayList<NewsFeed> newsFeedList;
	public static ArrayList<Location> locationList;
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1. Neither stream is closed, and an
	 * exception is logged and swallowed, so the output may hold only part of the input with no
	 * sign to the caller.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Couldn't copy stream", ex);
		}
	}

	/**
	 * Sets up the action bar
	 */
	public static void prepareActionBar(ActionBarActivity activity, boolean upEnabled) {
		// Set action bar logo
		activity.getSupportActionBar().setLogo(R.drawable.grey);
		activity.getSupportActionBar().setDisplayUseLogoEnabled(true);
		// Set action bar background image
		activity.getSupportActionBar().setBackgroundDrawable(
				activity.getResources().getDrawable(
						R.drawable.header_bg));
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(upEnabled);
		activity.getSupportActionBar().setDisplayShowHomeEnabled(upEnabled);
		activity.getSupportActionBar().setHomeButtonEnabled(upEnabled);
		if (upEnabled)
			activity.getSupportActionBar().setTitle("Back");
		else
			activity.getSupportActionBar().setTitle("");
	}

	public static int pixelsToDP(Context activity, int pixels) {
		Resources r = activity.getResources();
		float density = r.getDisplayMetrics().density;
		// Divides by density and truncates: 3 at density 2 gives 1.5, which becomes 1.
		return (int) (pixels / density);
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5
	 * = 5.0, so 5 pixels.
	 */
	public static int dpToPixels(Context activity, int dp) {
		// Get the screen's density scale
		final float scale = activity.getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 
	 * @returns formated date
	 */
	public static String getFormattedDate() {
		// Uses the default locale, so the month abbreviation follows the device language.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
		return sdf.format(new Date());
	}

	public static Boolean isSDPresent() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	/**
	 * True when Wi-Fi or mobile data is connected. Mobile is checked only when the device reports
	 * a phone type, and an exception on that path is printed and counts as mobile not connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifiAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		boolean isGPRSAvailable = false;
		try {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
				isGPRSAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isWifiAvailable || isGPRSAvailable)
			return true;
		else
			return false;
	}

	/**
	 * Loader currently on screen, or null; showPopupLoader and hidePopupLoader are synchronized on
	 * the class, so they work on the same value.
	 */
	private static Dialog progressDialog;

	/**
	 * 
	 * Show PopUp Loader
	 */
	public static synchronized void showPopupLoader(Context context, String message) {
		// Dismisses any earlier loader first, so a second call never leaves a loader on screen
		// with no reference left to close it.
		hidePopupLoader();
		progressDialog = ProgressDialog.show(context, "", message, true);
		progressDialog.show();
	}

	public static synchronized void hidePopupLoader() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/*
	 * 
	 * 
	 * Show Dialog Implementation
	 */

	private static Handler handler = new Handler();
	private static Handler notificationTimeoutHandler = new Handler();

	/**
	 * Delegates with the app name as the title.
	 */
	public static boolean showDialog(Context context, String message, String positive, String negative, Runnable runner) {

		return showDialog(context, message, positive, negative, context.getString(R.string.app_name), runner);
	}

	public static boolean showDialog(Context context, String message, String positive, String negative, String title, Runnable runner) {
		// The dialog is not cancelable unless a negative button is given, and the negative button
		// has no runner.
		return showDialog(context, message, positive, negative, title, false, runner, null);
	}

	/**
	 * True while no dialog holds the lock; it changes only inside dialogLock.
	 */
	private static boolean dialogLockAvailable = true;
	/**
	 * Last dialog created by showDialog; only dismissDialog and the failure path of showDialog set
	 * it back to null.
	 */
	public static AlertDialog alert = null;

	/**
	 * Returns false without showing anything when another dialog holds the lock. Otherwise it
	 * takes the lock, which is released when a button is clicked, the dialog is cancelled, or
	 * showing it fails.
	 */
	public static boolean showDialog(final Context context, String message, String positive, String negative,
			String title, boolean toShowAlive, final Runnable positive_runner, final Runnable negative_runner) {

		boolean status = false;
		try {

			// isDialogShowing is checked first so a visible dialog is not replaced; dialogLock(1)
			// then tests and takes the lock in one synchronized call.
			if (!isDialogShowing() && Utils.dialogLock(1)) {
				hidePopupLoader();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (title != null && title.trim().length() > 0)
					builder.setTitle(title);
				if (message != null && message.trim().length() > 0)
					builder.setMessage(message);

				if (positive != null) {
					// When a negative button is also added below, its setCancelable(true) call
					// overrides this value.
					builder.setCancelable(toShowAlive).setPositiveButton(positive,
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									// Dismissal and unlocking are posted to the handler before the
									// runner is posted, so when the runner runs the lock is
									// already free and it can open another dialog.
									handler.post(new Runnable() {
										public void run() {
											dialog.dismiss();
											Utils.dialogLock(-1);
										}
									});
									if (positive_runner != null)
										handler.post(positive_runner);
								}
							});
				}
				if (negative != null) {
					builder.setCancelable(true).setNegativeButton(negative,
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									handler.post(new Runnable() {
										public void run() {
											dialog.dismiss();
											Utils.dialogLock(-1);
										}
									});
									if (negative_runner != null)
										handler.post(negative_runner);
								}
							});
				}

				// Cancelling with back or an outside touch closes the dialog without a button
				// click, so the lock must be released here as well.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Utils.dialogLock(-1);
					}
				});

				alert = builder.create();
				alert.show();

				status = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "Couldn't show dialog", e);
			// Releases the lock when this call failed before showing its dialog and no dialog is
			// visible.
			if (!status && !isDialogShowing()) {
				alert = null;
				Utils.dialogLock(-1);
			}
		}

		return status;
	}

	/**
	 * Returns true only when a dialog was showing and has been dismissed; any exception is
	 * swallowed and gives false.
	 */
	public static boolean dismissDialog() {

		boolean status = false;
		try {
			if (isDialogShowing()) {
				alert.dismiss();
				alert = null;
				Utils.dialogLock(-1);
				status = true;
			}
		} catch (Exception e) {
			;
		}

		return status;
	}

	public static synchronized boolean isDialogShowing() {
		// dialogLock(0) returns true when the lock is free, so a dialog counts as showing only
		// while the lock is also held.
		return (alert != null && alert.isShowing() && !Utils.dialogLock(0));
	}

	/**
	 * A request above 0 tries to take the lock and returns whether it did; below 0 frees it and
	 * returns true whether or not it was held; 0 only reports whether the lock is free.
	 */
	public static synchronized boolean dialogLock(int request) {

		boolean status = false;

		if (request > 0) {
			if (dialogLockAvailable) {
				dialogLockAvailable = false;
				status = true;
			}

		} else if (request < 0) {
			dialogLockAvailable = true;
			status = true;
		} else {
			status = dialogLockAvailable;
		}
		return status;
	}

	public static void checkInternetConnectivity(final Activity activity) {
		if (!isOnline(activity)) {
			// If another dialog holds the lock, nothing is shown and the activity is not finished.
			showDialog(activity, activity.getResources().getString(R.string.no_internet), "OK", null,
					new Runnable() {
						@Override
						public void run() {
							activity.finish();
						}
					});
		}
	}

	/**
	 * 
	 * Function to get device id
	 * 
	 */
	public static String getDeviceId(Context context) {

		String imei = "";
		// Returns the Settings.Secure.ANDROID_ID value.
		imei = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		return imei;
	}

	/**
	 * Get Device information
	 */
	public static String getDeviceDescription() {

		String device = "";

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		device = manufacturer + " " + model;

		return device;
	}

	public static long getEpochFromDate() {
		long epoch = 0;
		try {
			// Current time in milliseconds since the Unix epoch.
			epoch = System.currentTimeMillis();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return epoch;
	}

	/**
	 * Check weather application goes to background
	 */
	public static boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the most recent task: returns true when its top activity belongs to
		// another package, and false when the task list is empty.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

  /**
   * This method calculate the age from the date of birth
   * 
   * @param year
   * @param day
   * @param month
   */
    public static int calculateAge(int year, int day, int month) {

      // Callers pass the month 1 to 12; GregorianCalendar takes a 0-based month. Note that the
      // parameter order is year, day, month.
      Calendar birthday = new GregorianCalendar(year, month - 1, day);
      Calendar today = new GregorianCalendar();
      int years = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
      int monthToday = today.get(Calendar.MONTH) + 1;
      int originalMonthBirthDay = birthday.get(Calendar.MONTH) + 1;
      int todaysDay = today.get(Calendar.DATE);
      int originalDayBirthDay = birthday.get(Calendar.DATE);
      // One year is subtracted when the birthday has not come yet this year: birth month 6, day 15
      // against today month 6, day 10 is the same month with a later day, so years drops by one.
      boolean isMonthGreater = originalMonthBirthDay > monthToday;
      boolean isMonthSameButDayGreater = originalMonthBirthDay == monthToday && originalDayBirthDay > todaysDay;

      if (isMonthGreater || isMonthSameButDayGreater) {

        years--;
      }
    System.out.println("age=== " + years);
    return years;
  }

  /**
   * Function checking whether email Id is Valid or Invalid
   * 
   * @param email
   *          String to which validity of email has to be checked
   * @return true if email is valid. False if email is invalid
   */
  @SuppressLint("NewApi")
  public static boolean validEmail(String email) {
    // The whole string must match Patterns.EMAIL_ADDRESS; a partial match gives false.
    Pattern pattern = Patterns.EMAIL_ADDRESS;
    return pattern.matcher(email).matches();
  }

  /**
   * Validate string for alphanumeric
   * 
   */
  public static boolean containAlphanumeric(String str) {
    // True when the string holds at least one digit and one ASCII letter in any order, as in "a1",
    // while "abc" gives false. The counter reaches 2 once both are found, and the loop then stops
    // early. Letters outside a to z and A to Z do not count.
    boolean checkdigit = false;
    boolean checkchar = false;
    byte counter = 0;
    for (int i = 0; i < str.length(); i++) {
      if (counter < 2) {
        if (checkdigit == false && Character.isDigit(str.charAt(i))) {
          checkdigit = true;
          counter++;
        }
        String character = String.valueOf(str.charAt(i));
        if (checkchar == false && character.matches("[a-zA-Z]*")) {
          checkchar = true;
          counter++;
        }
      } else
        break;
    }
    return (checkdigit && checkchar);
  }

  /**
   * This function return application version name
   */
  public static String getVersionName() {
    String version = null;
    try {
      // Returns null when the package lookup throws NameNotFoundException.
      version = MyApplication.getApplication().getApplicationContext().getPackageManager().getPackageInfo(MyApplication.getApplication().getApplicationContext().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return version;
  }
  
  @SuppressLint("ResourceAsColor")
  public static void showRegisterationPopup(final Context context) {
    // Titleless dialog stretched to full width; its button closes it and starts LaunchActivity
    // from the given context.
    final Dialog dialog = new Dialog(context, R.style.BabyDocCustomDialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.unregister_popup);
    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    Button dialogButton = (Button) dialog.findViewById(R.id.registerNowBtn);
    // if button is clicked, close the dialog and open LaunchActivity
    dialogButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
      }
    });

    dialog.show();
  }
  
  public static boolean isSkip ()
  {
    boolean isSkip=false;
    // True when fromActivity is "Skip" in any letter case, or empty.
    if (Utils.fromActivity.equalsIgnoreCase("Skip") || (Utils.fromActivity.equalsIgnoreCase("")))
      isSkip=true;
    return isSkip;
  }
  public static String getMenuButtonId ()
  {
    // A TreeMap iterates keys in ascending string order, so the loop ends on the greatest key, or
    // leaves null when the map is empty. String order puts "10" before "2", so the keys "1", "2"
    // and "10" give "2".
    Iterator<Map.Entry<String, String>> entries = Utils.menuBtnMap
        .entrySet().iterator();

    String menuBtnId = null;

    while (entries.hasNext()) {
      Map.Entry<String, String> thisEntry = entries.next();
 
      menuBtnId = thisEntry.getKey();

    }

    Log.e("Menu Button id", "menu button id==" + menuBtnId);
    return menuBtnId;
    
    
  }
  public static String getCurrentTime ()
  {
    Calendar c = Calendar.getInstance();
    
    // The hour is not padded but the minutes are, giving 9:05 or 14:30.
    return c.get(Calendar.HOUR_OF_DAY)+":"+String.format("%02d", c.get(Calendar.MINUTE));
    
  }
}
