package com.garrilio.voicealarm.rp.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.garrilio.voicealarm.rp.AlarmViewActivity;
import com.garrilio.voicealarm.rp.AppConstants;
import com.garrilio.voicealarm.rp.R;
import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.util.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Runs when a scheduled alarm fires. It posts a notification, opens AlarmViewActivity and
 * schedules the alarm's next occurrence.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();
    public static final String BUNDLE_EXTRA = "bundle_extra";
    public static final String ALARM_KEY = "alarm_key";
    private static final String CHANNEL_ID = "alarm_channel";

    Context mContext;

    @SuppressLint("RestrictedApi")
    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        try {
            Log.e(TAG, "Alarm Received");

            mContext = ctx;

            if (Objects.isNull(intent)) {
                return;
            }

            // setReminderAlarm sends the alarm with the broadcast, so it is still there when the
            // process was killed meanwhile. AppConstants.setAlarm sends none; its broadcast shows
            // the alarm in AppConstants.notify_alarm.
            final Bundle bundle = intent.getBundleExtra(BUNDLE_EXTRA);
            final Alarm alarm = Objects.isNull(bundle) ? AppConstants.notify_alarm : bundle.getParcelable(ALARM_KEY);

            if (Objects.isNull(alarm)) {
                Log.e(TAG, "Alarm is null", new NullPointerException());
                return;
            }

            final int id = alarm.notificationId();
            AppConstants.notify_alarm = alarm;

            Intent i = new Intent(ctx, AlarmViewActivity.class);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pi;
            // Android 12 and later reject a PendingIntent without a mutability flag.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // Request code 0 is used for every alarm, so all alarm notifications share one
                // content PendingIntent.
                pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_MUTABLE);
            }else{
                pi = PendingIntent.getActivity(ctx, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            final NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8.0+ the channel must exist before notify(), or the notification is not
            // shown.
            createNotificationChannel(ctx);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID);

            builder.setSmallIcon(R.drawable.ic_alarm_white);
            builder.setColor(ContextCompat.getColor(ctx, R.color.tool_bar_color_dark));
            builder.setContentTitle(ctx.getString(R.string.app_name));
            builder.setContentText(alarm.getLabel());
            builder.setTicker(alarm.getLabel());
            // On Android 8.0+ the channel's vibration settings apply instead of this pattern.
            builder.setVibrate(new long[]{1000, 500, 1000, 500});
            builder.setSound(null);
            builder.setAutoCancel(true);
            // Ongoing keeps the notification from being swiped away. Auto-cancel still removes it
            // when tapped.
            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setContentIntent(pi);

            // Keyed by notificationId, so a later firing of the same alarm replaces its earlier
            // notification.
            notificationManager.notify(id, builder.build());
            Log.e(TAG, "Alarm Receiver:Notification Trigger");

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);

            // Reschedules after showing, so a repeating alarm moves on to its next enabled day.
            setReminderAlarm(ctx,alarm);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the alarm notification channel on Android 8.0 and higher
     *
     * @param ctx Application Context
     */
    private static void createNotificationChannel(Context ctx) {
        // Channels do not exist before API 26, and NotificationCompat ignores the channel id
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);

        if (Objects.isNull(notificationManager)) {
            return;
        }

        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        final String channelName = ctx.getString(R.string.channel_name);

        // If not exists, create new
        if (Objects.isNull(notificationManager.getNotificationChannel(channelName))) {

            final NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);

            channel.enableVibration(true);
            // Values are off/on durations in ms, starting with off: wait 1000, vibrate 500, three
            // times.
            channel.setVibrationPattern(new long[]{1000, 500, 1000, 500, 1000, 500});
            channel.setSound(null, null);
            channel.setBypassDnd(true);//Can bypass DND Mode

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Cancels the alarm when it is inactive. Otherwise it moves the alarm's time to the next due
     * day and schedules a broadcast to this receiver.
     */
    public static void setReminderAlarm(Context context,Alarm mAlarm) {
        if (!AlarmUtils.isAlarmActive(mAlarm)) {
            // If the alarm is not active, we cancel and return
            cancelReminderAlarm(context, mAlarm);
            return;
        }

        // Finds the nearest time that fulfills the alarm requirements, based on the current
        // date/time and set it as the alarm's time.
        Calendar mCalender = getTimeForNextAlarm(mAlarm);

        // Changes the caller's Alarm object in place.
        mAlarm.setTime(mCalender.getTimeInMillis());

        Intent mAlarmReceiverIntent = new Intent(context, AlarmReceiver.class);
        // Wrapped in a Bundle, so the system need not read the Alarm class to deliver the intent.
        Bundle bundle = new Bundle();
        bundle.putParcelable(ALARM_KEY, mAlarm);
        mAlarmReceiverIntent.putExtra(BUNDLE_EXTRA, bundle);

        if (mAlarm.isEnabled()) {

            // The formatted date is used for logging only.
            SimpleDateFormat df = new SimpleDateFormat("dd MM yyyy hh:mm:ss a", Locale.getDefault());
            String formattedDate = df.format(mAlarm.getTime());
            Log.e("Service Time:",formattedDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mAlarm.getTime());

            int mSecond = calendar.get(Calendar.SECOND);
            int mMinute = calendar.get(Calendar.MINUTE);
            // HOUR is the 12-hour field (0–11), so 14:05 logs as 2.
            int mHour = calendar.get(Calendar.HOUR);

            Log.e("Alarm Time:","Hours:"+mHour+":"+mMinute+":"+mSecond);

            PendingIntent mPendingIntent;
            // Each alarm has its own request code, notificationId(), so alarms do not replace one
            // another, and cancelReminderAlarm finds this broadcast. Updating the current one
            // keeps its alarm extra up to date.
            final int AlarmReceiverReqId = mAlarm.notificationId();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                mPendingIntent = PendingIntent.getBroadcast(context, AlarmReceiverReqId, mAlarmReceiverIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                mPendingIntent = PendingIntent.getBroadcast(context,AlarmReceiverReqId, mAlarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // The receiver shows this alarm for AppConstants.setAlarm's broadcasts, which carry
            // none. Each call overwrites it.
            AppConstants.notify_alarm = mAlarm;

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mPendingIntent);
        }
    }

    /**
     * Will set alarms on AlarmManager.
     *
     * Sets the reminder alarm for each alarm in the list.
     */
    public static void setReminderAlarms(Context context,List<Alarm> mAlarmList) {

        // Each alarm has a pending broadcast of its own.
        for (Alarm model : mAlarmList) {
            setReminderAlarm(context,model);
        }
    }

    /**
     *
     * @param mAlarm the alarm model class.
     * @return the time of the next alarm will go off.
     */
    private static Calendar getTimeForNextAlarm(Alarm mAlarm) {
        // Set calendar time and get current time
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(mAlarm.getTime());
        long now = System.currentTimeMillis();

        // Move day by day until an enabled day lies in the future, at most a week
        int alarmStartIndex = getStartIndexFromTime(calendarTime);
        // Days are read by position with valueAt, matching getStartIndexFromTime: 0 = Sunday
        // through 6 = Saturday.
        SparseBooleanArray daysOfWeek = mAlarm.getDays();
        int result = 0;
        boolean isSet;
        // Checks up to seven consecutive days and keeps the time of day. Example: the stored time
        // is Friday 07:00 and has passed, and only Monday is enabled. Fri(5), Sat(6) and Sun(0)
        // fail, and Mon(1) passes after 3 added days. If no day qualifies, the result is seven
        // days later.
        do {
            isSet = (daysOfWeek .valueAt((alarmStartIndex + result) % 7)
                    && calendarTime.getTimeInMillis() > now);
            if (!isSet) {
                calendarTime.add(Calendar.DAY_OF_MONTH, 1);
                result++;
            }
        } while (!isSet && result < 7);

        return calendarTime;
    }

    /**
     * Cancels the alarm for the model that was sent in.
     * @param model the alarm model class
     */
    public static void cancelReminderAlarm(Context context, Alarm model) {
        // Matches by intent and request code notificationId(), the code setReminderAlarm sets
        // the alarm with.
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent mCancelPendingIntent ;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            mCancelPendingIntent  = PendingIntent.getBroadcast(context, model.notificationId(), intent, PendingIntent.FLAG_MUTABLE);
        }else{
            mCancelPendingIntent  = PendingIntent.getBroadcast(context, model.notificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mCancelPendingIntent );
    }

    /**
     * @param time the time of the start alarm
     * @return Integer that represents the day of the week (Monday, Tuesday, etc)
     */
    private static int getStartIndexFromTime(Calendar time) {
        // Returns 0 = Sunday, 1 = Monday … 6 = Saturday. This is the index into the alarm's days.
        switch (time.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            default:
                return 0;
        }
    }
}
