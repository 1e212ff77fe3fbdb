/*
 * Wraps one private SharedPreferences file with a getter and a setter per setting. Getters pass
 * their default straight to SharedPreferences, so nothing is written until a setter runs. Date
 * format, snooze interval and silent-after each keep two separate keys, the value and its list
 * position. Nothing here ties each pair together, so callers have to write both.
 */
package com.garrilio.voicealarm.rp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, stored in its SharedPreferences. Unset values read as the AppConstants
 * defaults; the three switches default to on.
 */
public class StoredPreferencesValue {
    private static final String PREFS_NAME = "voice_alarm_settings";
    private static final String IS_24_HOUR = "is_24_hour";
    private static final String IS_VIBRATE = "is_vibrate";
    private static final String IS_SNOOZE_BUTTON = "is_snooze_button";
    private static final String DATE_FORMAT = "date_format";
    private static final String DATE_FORMAT_POSITION = "date_format_position";
    private static final String SNOOZE_INTERVAL = "snooze_interval";
    private static final String SNOOZE_INTERVAL_POSITION = "snooze_interval_position";
    private static final String SILENT_AFTER_INTERVAL = "silent_after_interval";
    private static final String SILENT_AFTER_POSITION = "silent_after_position";
    private static final String ALARM_VOLUME_VALUE = "alarm_volume_value";

    /**
     * The context only locates the file; any context of the app reads the same values.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * right after a set sees the new value.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Defaults to true, so a fresh install shows the 24-hour picker.
     */
    public static boolean getIs24Hour(Context context) {
        return getPreferences(context).getBoolean(IS_24_HOUR, true);
    }

    public static void setIs24Hour(Context context, boolean is_24_hour) {
        putBoolean(context, IS_24_HOUR, is_24_hour);
    }

    public static boolean getIsVibrate(Context context) {
        return getPreferences(context).getBoolean(IS_VIBRATE, true);
    }

    public static void setIsVibrate(Context context, boolean is_vibrate) {
        putBoolean(context, IS_VIBRATE, is_vibrate);
    }

    public static boolean getIsSnoozeButton(Context context) {
        return getPreferences(context).getBoolean(IS_SNOOZE_BUTTON, true);
    }

    public static void setIsSnoozeButton(Context context, boolean is_snooze_button) {
        putBoolean(context, IS_SNOOZE_BUTTON, is_snooze_button);
    }

    /**
     * A SimpleDateFormat pattern; unset, the entry at DEFAULT_DATE_FORMAT_POSITION of
     * R.array.pref_date_format_list.
     */
    public static String getDateFormat(Context context) {
        // The default is looked up in the resource array on every call, even when a format is
        // stored; a default position past the end of the array would throw here.
        String default_format = context.getResources().getStringArray(R.array.pref_date_format_list)[AppConstants.DEFAULT_DATE_FORMAT_POSITION];
        return getPreferences(context).getString(DATE_FORMAT, default_format);
    }

    /**
     * Writing the pattern doesn't move the stored position, which the list highlight reads; set
     * both together.
     */
    public static void setDateFormat(Context context, String date_format) {
        getPreferences(context).edit().putString(DATE_FORMAT, date_format).apply();
    }

    public static int getDateFormatPosition(Context context) {
        return getPreferences(context).getInt(DATE_FORMAT_POSITION, AppConstants.DEFAULT_DATE_FORMAT_POSITION);
    }

    public static void setDateFormatPosition(Context context, int position) {
        putInt(context, DATE_FORMAT_POSITION, position);
    }

    /**
     * Minutes.
     */
    public static int getSnoozeInterval(Context context) {
        return getPreferences(context).getInt(SNOOZE_INTERVAL, AppConstants.DEFAULT_SNOOZE_INTERVAL_VALUE);
    }

    public static void setSnoozeInterval(Context context, int minutes) {
        putInt(context, SNOOZE_INTERVAL, minutes);
    }

    /**
     * The position is an index into the snooze list, kept apart from the minutes, so one can
     * change without the other.
     */
    public static int getSnoozeIntervalPosition(Context context) {
        return getPreferences(context).getInt(SNOOZE_INTERVAL_POSITION, AppConstants.DEFAULT_SNOOZE_INTERVAL_POSITION);
    }

    public static void setSnoozeIntervalPosition(Context context, int position) {
        putInt(context, SNOOZE_INTERVAL_POSITION, position);
    }

    /**
     * Minutes.
     */
    public static int getSilentAfterInterval(Context context) {
        return getPreferences(context).getInt(SILENT_AFTER_INTERVAL, AppConstants.DEFAULT_SILENT_AFTER_VALUE);
    }

    public static void setSilentAfterInterval(Context context, int minutes) {
        putInt(context, SILENT_AFTER_INTERVAL, minutes);
    }

    /**
     * Like the other positions, an index into its list with no range check here.
     */
    public static int getSilentAfterPosition(Context context) {
        return getPreferences(context).getInt(SILENT_AFTER_POSITION, AppConstants.DEFAULT_SILENT_AFTER_POSITION);
    }

    public static void setSilentAfterPosition(Context context, int position) {
        putInt(context, SILENT_AFTER_POSITION, position);
    }

    /**
     * Only the stored number; nothing here bounds it or touches the audio stream.
     */
    public static int getAlarmVolumeValue(Context context) {
        return getPreferences(context).getInt(ALARM_VOLUME_VALUE, AppConstants.DEFAULT_ALARM_VOLUME_VALUE);
    }

    public static void setAlarmVolumeValue(Context context, int volume) {
        putInt(context, ALARM_VOLUME_VALUE, volume);
    }
}
