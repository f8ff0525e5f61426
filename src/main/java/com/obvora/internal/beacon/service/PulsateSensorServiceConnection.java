/*
 * ServiceConnection for binding PulsateSensorService. It only logs connect and disconnect events
 * under the beacon-manager log category and keeps no reference to the IBinder it receives.
 */
package com.obvora.internal.beacon.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvora.internal.util.Logs;

public final class PulsateSensorServiceConnection implements ServiceConnection {

    private final String TAG = "PulsateSensorServiceConnection";

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "SensorServiceConnection Connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logs.showLog(Logs.LOG_BEACON_MANAGER, "SensorServiceConnection Disconnected");
    }
}
