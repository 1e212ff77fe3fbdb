package com.garrilio.voicealarm.rp.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garrilio.voicealarm.rp.AlarmViewActivity;
import com.garrilio.voicealarm.rp.AppConstants;
import com.garrilio.voicealarm.rp.model.Alarm;

import java.util.Objects;

/**
 * Reopens AlarmViewActivity for the alarm that AlarmViewActivity put in the snooze intent.
 */
public final class SnoozeReceiver extends BroadcastReceiver {
    private static final String TAG = SnoozeReceiver.class.getSimpleName();
    public static final String BUNDLE_EXTRA = "bundle_extra";
    public static final String ALARM_KEY = "alarm_key";
    private static final String CHANNEL_ID = "alarm_channel";

    Context mContext;

    @SuppressLint("RestrictedApi")
    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        try {
             mContext = ctx;

            Log.e(TAG, "Snooze Receiver Call!");

            if (Objects.isNull(intent)) return;

            // The snooze carries its alarm, so it is still there when the process was killed
            // meanwhile. A snooze without one shows the alarm in AppConstants.notify_alarm.
            final Bundle bundle = intent.getBundleExtra(BUNDLE_EXTRA);
            final Alarm alarm = Objects.isNull(bundle) ? AppConstants.notify_alarm : bundle.getParcelable(ALARM_KEY);

            // Without an alarm the broadcast is dropped silently.
            if (Objects.isNull(alarm)) {
                return;
            }

            AppConstants.notify_alarm = alarm;

            Intent i = new Intent(ctx, AlarmViewActivity.class);

            // NEW_TASK is required to start an activity from a receiver's non-activity context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
