/*
 * Application object that starts crash reporting and records the session start time. It copies the
 * stored login token, user id, user name, source activity and push token into static Utils fields,
 * then starts the Pulsate session. The static methods track the foreground: activityResumed,
 * activityPaused and activityStopped set a visibility flag and the start and end session times
 * that MainMenuActivity sends on stop. getPulsate creates the manager on first call.
 */
package com.vellalia;

import android.app.Application;

import com.vellalia.utils.VellaLiaPreference;
import com.vellalia.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.model.GraphUser;
import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.PulsateApp;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class MyApplication extends PulsateApp
{
	IPulsateManager manager;
	private static MyApplication mInstance;
    /**
     * Epoch strings; the empty string in mStartSessionTime means no session is open.
     */
    public static String mStartSessionTime, mEndSessionTime;

    private List<GraphUser> selectedUsers;
 
    @Override
    public void onCreate()
    {
     super.onCreate();
     
     Fabric.with(this, new Answers(), new Crashlytics());
     mStartSessionTime  = ""+Utils.getEpochFromDate();
     mInstance = this;

     // Must run before the getInstance reads below.
     VellaLiaPreference.init(this);

	 Utils.authTokenValue = VellaLiaPreference.getInstance().getStringValue("auth_token", "");
	 Utils.id = VellaLiaPreference.getInstance().getIntValue("id", 0);
	 Utils.userName = VellaLiaPreference.getInstance().getStringValue("user_name", "");
	 Utils.fromActivity = VellaLiaPreference.getInstance().getStringValue("from_activity", "");
	 Utils.gcmId = VellaLiaPreference.getInstance().getStringValue("gcm_device_token", "");

     manager = getPulsate();
		manager.startPulsateSession();
	}
    public IPulsateManager getPulsate()
	{
		if (manager == null)
		{
			manager = PulsateFactory.getInstance();
		}
		
		return manager;
	}
    
    
    public static Application getApplication()
    {
    	return mInstance;
    	
    }
    
    /**
     * Shared by all activities; true between activityResumed and activityPaused.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
       // Only stamps a new start after activityStopped has cleared it, so moving between
       // activities inside the app keeps one session.
       if("".equalsIgnoreCase(mStartSessionTime)) {
           mStartSessionTime  = ""+Utils.getEpochFromDate();
       }

        activityVisible = true;
    }

    public static void activityPaused() {
        // Overwritten on every pause, so the last pause before onStop gives the end time.
        mEndSessionTime  = ""+Utils.getEpochFromDate();
        activityVisible = false;

    }

    public static void activityStopped()
    {
        mStartSessionTime  = "";
    }

    public List<GraphUser> getSelectedUsers() {
        return selectedUsers;
    }

    public void setSelectedUsers(List<GraphUser> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }
}
