/*
 * Lazily creates a single InAppManager, keeps it in a static field, and hands that same instance
 * back on every later call to createManager.
 */
package com.obvora.internal.inappmessage;

import com.obvora.internal.util.Logs;

public class InAppFactory {
    private static final String TAG = "Pulsate InAppFactory";
    private static InAppManager inAppMessageManager = null;

    public static InAppManager createManager(){
        // The first call builds and caches the manager; later calls only log it.
        if(null == inAppMessageManager){
            Logs.showLog(Logs.LOG_INAPP_MANAGER, "Creating new InAppManager");
            inAppMessageManager = new InAppManager();
            return inAppMessageManager;
        }else{
            Logs.showLog(Logs.LOG_INAPP_MANAGER, "Returning existing InAppManager");
            return inAppMessageManager;
        }
    }

}
