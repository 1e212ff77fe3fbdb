package com.garrilio.voicealarm.rp.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.garrilio.voicealarm.rp.data.DatabaseHelper;
import com.garrilio.voicealarm.rp.model.Alarm;

import java.util.List;
import java.util.Objects;

/**
 * Alarms are rescheduled in onCreate, not onHandleWork, so the schedule is rebuilt every time the
 * service is created.
 */
public final class LoadAlarmsService extends JobIntentService {
    private static final String TAG = LoadAlarmsService.class.getSimpleName();
    public static final int JOB_ID = 1000;
    DatabaseHelper db_helper ;

    @Override
    public IBinder onBind(Intent i) {
        return super.onBind(i);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        return super.onStartCommand(i, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        db_helper = new DatabaseHelper(LoadAlarmsService.this);
        // The database is opened before the alarms are read.
        db_helper.openToWrite();
        // Get all the stored alarms from the database
        // and load them in the alarm service
        List<Alarm> mAlarms = db_helper.getAlarms();

        Log.e(TAG,"Total Alarms : "+mAlarms.size());

        AlarmReceiver.setReminderAlarms(LoadAlarmsService.this,mAlarms);
    }

    /**
     * Helper to launch this job IntentService from other receivers.
     * @param context Receiver Context
     */
    public static void launchLoadAlarmsService(Context context) {
        // An empty intent has no action, so onHandleWork returns at once. The real work already
        // ran in onCreate.
        Intent i = new Intent();
        LoadAlarmsService.enqueueWork(context, i);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) { // This is a method from service.
        super.onTaskRemoved(rootIntent);

        Log.e(TAG,"Alarm Service onTaskRemoved Called...");
        launchLoadAlarmsService(LoadAlarmsService.this);
    }

    @Override
    public void onDestroy() { // This is a method from service.
        Log.e(TAG,"Alarm Service destroyed...");

        this.stopSelf();
        super.onDestroy();
    }


    /**
     * Convenience method for enqueuing work in to this service.
     *
     * @param context Receiver Context
     * @param work Work Intent
     */
    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires the same job id for every enqueue of this class.
        LoadAlarmsService.enqueueWork(context, LoadAlarmsService.class, JOB_ID, work);
    }

    /**
     * Handle incoming load alarms command.
     *
     * @param intent Intent to check for commands.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // Intents without an action are ignored.
        if (Objects.isNull(intent) || Objects.isNull(intent.getAction())) {
            return;
        }

        Log.e(TAG,"Handle Alarms : Success!");
    }
}
