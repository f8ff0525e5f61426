/*
 * Watches the accelerometer and switches the PulsateManager into idle mode after a long stretch
 * with no movement. onStartCommand starts a one-second Timer that counts idle seconds and
 * registers a sensor listener. Movement above the threshold resets the count, clears idle mode
 * when fine-location permission is granted, and restarts the timer. The timer task and the
 * listener share idleTime, timer and timerTask under the service's own monitor, and a running task
 * detects that it has been replaced by comparing itself with timerTask. When the app task is
 * removed, an alarm starts the service again about a second later.
 */
package com.obvora.internal.beacon.service;

import android.Manifest;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvora.internal.dagger.Injector;
import com.obvora.internal.pulsate.manager.PulsateManager;

import java.util.Timer;
import java.util.TimerTask;

public class PulsateSensorService extends IntentService {

    private final String TAG = "PulsateSensorService";
    /**
     * Every onBind call returns this one binder, so all bound clients reach the same service
     * instance.
     */
    private final IBinder binder = new SensorServiceBinder();
    private Sensor accelerometer;
    private PulsateManager pulsateManager;

    SensorManager sensorManager;

    /**
     * A client in the same process can cast the IBinder from onBind to this type and call
     * getService to reach the running service directly.
     */
    public class SensorServiceBinder extends Binder {
        public PulsateSensorService getService() {
            return PulsateSensorService.this;
        }
    }

    public PulsateSensorService() {
        super("PulsateSensorService");
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * A repeated start replaces the timer and listener instead of adding more, because both start
     * methods cancel or unregister the previous ones first. idleTime is not reset here, so
     * counting carries on from its current value. START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        startTimers();
        startSensorManager();
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "onTaskRemoved");
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
        // The one-shot PendingIntent with request code 1 targets this same service class. The
        // alarm fires 1000 ms of elapsed realtime from now, and ELAPSED_REALTIME does not wake the
        // device.
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
    }

    @Override
    public void onDestroy() {
        stopTimers();
        // The null checks cover a service destroyed before onStartCommand ever created the
        // listener. Nulling the field also lets a later startSensorManager skip the unregister
        // step.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
        super.onDestroy();
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds since the last movement: one tick every 1000 ms adds 1, so 3600 ticks make one hour.
     */
    private int idleTime = 0;
    private SensorEventListener sensorListener;

    /**
     * This is synchronized with the timer task and stopTimers, so at most one live task counts at
     * a time. The first tick comes 1000 ms after scheduling and the rest follow every 1000 ms.
     */
    private synchronized void startTimers() {
        stopTimers();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (PulsateSensorService.this) {
                    // A task that was cancelled may still be inside run. Once it has been replaced
                    // or nulled, it must not touch idleTime, or two tasks would each add a second
                    // per tick.
                    if (timerTask != this) {
                        return;
                    }
                    idleTime++;
                    // after an hour without movement, switch to idle mode
                    if (idleTime >= 3600) {
                        // The manager is looked up at tick time, so Injector's PulsateManager
                        // component must have been initialized before the hour runs out.
                        pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
                        pulsateManager.setIdleMode(true);
                        // This is safe under the held monitor because Java locks are reentrant.
                        // After idle mode starts, only a movement event with location permission
                        // calls startTimers again.
                        stopTimers();
                    }
                }
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 1000L, 1000L);
    }

    /**
     * Cancelling both the Timer thread and the task and then nulling timerTask makes any task
     * still running see itself as stale.
     */
    private synchronized void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void startSensorManager() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // This drops the listener from an earlier start so that repeated onStartCommand calls do
        // not leave several listeners registered.
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Acceleration is in m/s² and only positive x or y values above 1 count. For
                // example, values[0] = 2.5 resets the count, while values[0] = -3 with values[1] =
                // 0.5 does not.
                if (event.values[0] > 1 || event.values[1] > 1) {
                    synchronized (PulsateSensorService.this) {
                        idleTime = 0;
                    }
                    pulsateManager = Injector.INSTANCE.getPulsateManagerComponent().pulsateManager();
                    // Without fine-location permission, idleTime is still reset, but idle mode
                    // stays as it is and a stopped timer is not restarted.
                    if (ContextCompat.checkSelfPermission(PulsateSensorService.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        pulsateManager.setIdleMode(false);
                        startTimers();
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // SENSOR_DELAY_NORMAL keeps the delivery rate low. Each event still runs this whole check
        // on the thread that delivers sensor callbacks.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
}
