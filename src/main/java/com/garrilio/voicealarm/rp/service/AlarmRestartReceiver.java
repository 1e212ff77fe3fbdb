/*
 * On any broadcast, enqueues LoadAlarmsService, whose onCreate reads every stored alarm and
 * schedules each one again.
 */
package com.garrilio.voicealarm.rp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmRestartReceiver extends BroadcastReceiver {

    private Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception while enqueuing is only printed, so it does not escape onReceive.
        try {
            LoadAlarmsService.launchLoadAlarmsService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
