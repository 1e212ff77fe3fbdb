package com.garrilio.voicealarm.rp;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Opens the FastSave store once per process, before any screen reads it.
 */
public class VoiceAlarmApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
