package com.garrilio.voicealarm.rp.util;

import com.garrilio.voicealarm.rp.model.Alarm;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AlarmUtils {

    private AlarmUtils() {
    }

    /**
     * 12-hour time with AM/PM, for example 7:05 PM.
     */
    public static String getReadableTime(long time) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(time);
    }

    /**
     * 24-hour time, for example 19:05.
     */
    public static String getReadableTime24(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
    }

    /**
     * An alarm is active when it is enabled and rings on at least one day.
     */
    public static boolean isAlarmActive(Alarm alarm) {
        return alarm.isEnabled() && alarm.getDays().indexOfValue(true) >= 0;
    }
}
