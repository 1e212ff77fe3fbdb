/*
 * Holds constants and shared static state for the app's screens, plus three helpers for services,
 * SDK checks and scheduling. AlarmViewActivity reads notify_alarm as the alarm to show and
 * compares ringtone types against the type strings here. setAlarm schedules an exact wake-up
 * broadcast to AlarmReceiver for a given hour and minute today.
 */
package com.garrilio.voicealarm.rp;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.service.AlarmReceiver;
import com.garrilio.voicealarm.rp.service.LoadAlarmsService;

import java.util.Calendar;

public class AppConstants {
    public static String ADD_ALARM_CALL = "ADD_ALARM";
    public static String EDIT_ALARM_CALL = "EDIT_ALARM";
    /**
     * Switched between ADD_ALARM_CALL and EDIT_ALARM_CALL; editable_Alarm holds the alarm shared
     * for that screen.
     */
    public static String alarm_activity = ADD_ALARM_CALL;
    public static String folder_name="MyVoiceAlarm";
    public static Alarm editable_Alarm=new Alarm();
    public static String RINGTONE_TYPE="ringtone_type";
    /**
     * These three type strings must exactly equal the ringtone type an Alarm carries, since
     * AlarmViewActivity matches them with equals.
     */
    public static String DEVICE_ALARM="Device Alarm";
    public static String TEXT_TO_SPEECH="Text To Speech";
    public static String RECORD_AUDIO="My Record";
    public static String SPEECH_TEXT="speech_text";
    /**
     * Shared hand-off of the alarm to ring; it starts null and must be set before
     * AlarmViewActivity opens.
     */
    public static Alarm notify_alarm =null;
    public static final int DEFAULT_SNOOZE_INTERVAL_POSITION =0;
    public static final int DEFAULT_SNOOZE_INTERVAL_VALUE =5;
    public static final int DEFAULT_SILENT_AFTER_POSITION =4;
    public static final int DEFAULT_SILENT_AFTER_VALUE =5;
    public static final int DEFAULT_DATE_FORMAT_POSITION =0;
    public static final int DEFAULT_ALARM_VOLUME_VALUE =4;
    public static final int DEFAULT_RINGTON_TYPE_VALUE =5;

    public static final String Auto_Start_Info="Some device stop Alarm when user clear app from recent task.\n\n"+
                                               "Some device stop Alarm after some time automatically.\n\n"+
                                                "For this type of issue you need to allow Auto Start Permission for this app.";

    public static boolean isMyServiceRunning(Context mContext) {
        ActivityManager manager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service
                : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LoadAlarmsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    public static boolean isSdkHigherThan29() {
        // True only from API 30 upward, since Q is API 29 and the test is strictly greater.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }
    public static void setAlarm(Context context, int hour, int min) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        // Sets today's date to hour:min:00; the time is not moved to another day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent pending;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A fixed request code and the same intent make each call match the same
            // PendingIntent, so the new alarm replaces any earlier one set here.
            int notification_id=101;
            pending = PendingIntent.getBroadcast(context, notification_id, intent,PendingIntent.FLAG_MUTABLE);
        } else {
            int notification_id=101;
            pending = PendingIntent.getBroadcast(context, notification_id, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast to
        // AlarmReceiver.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
    }
}
