/*
 * Wraps the system AlarmManager so that a PendingIntent fires at an alarm's exact wall-clock time.
 * Callers build it through with(), which fails fast instead of holding a null manager. They then
 * pass schedule() an alarm whose getTime() is already the target time.
 */
package com.garrilio.voicealarm.rp.model;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garrilio.voicealarm.rp.AlarmViewActivity;
import com.garrilio.voicealarm.rp.AppConstants;

public class ScheduleAlarm {
    private final AlarmManager am;
    private final Context ctx;

    public ScheduleAlarm(AlarmManager alarmManager, Context context) {
        this.am = alarmManager;
        this.ctx = context;
    }

    /**
     * Throws IllegalStateException when the context yields no alarm service.
     */
    public static ScheduleAlarm with(Context ctx) {
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            return new ScheduleAlarm(alarmManager, ctx);
        }

        throw new IllegalStateException("AlarmManager is null");
    }

    public void schedule(Alarm alarm, PendingIntent pendingIntent) {
        // RTC_WAKEUP reads getTime() as epoch milliseconds and wakes the device, and a time
        // already past fires at once.
        am.setExact(AlarmManager.RTC_WAKEUP,
                alarm.getTime(),
                pendingIntent);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent launchAlarmLandingPage(Context ctx, Alarm alarm) {
        // Stores the alarm in the shared AppConstants.notify_alarm, the same slot the receivers
        // read and overwrite.
        AppConstants.notify_alarm = alarm;
        Intent i = new Intent(ctx, AlarmViewActivity.class);

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi;
        // Android 12 and up require an explicit mutability flag, and the request code
        // notificationId() keeps each alarm's PendingIntent separate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pi = PendingIntent.getActivity(ctx, alarm.notificationId(), i, PendingIntent.FLAG_MUTABLE);
        }else{
            pi = PendingIntent.getActivity(ctx, alarm.notificationId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pi;
    }
}
