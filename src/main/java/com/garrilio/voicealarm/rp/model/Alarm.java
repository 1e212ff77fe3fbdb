/*
 * Holds one alarm's settings as a mutable Parcelable value. writeToParcel and the Parcel
 * constructor move the fields in the same order, so the alarm can travel in intents and bundles.
 * The id stays -1 until a database row is assigned.
 */
package com.garrilio.voicealarm.rp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import com.garrilio.voicealarm.rp.AppConstants;

import java.util.Calendar;

/**
 * One stored alarm. The days always hold all seven Calendar day keys, so valueAt(0..6) reads
 * Sunday to Saturday. A new alarm is enabled, rings every day at the current time with the
 * default alarm sound, and speaks at the neutral pitch and speed step 2.
 */
public class Alarm implements Parcelable {
    /**
     * -1 marks an alarm with no database row yet.
     */
    private long id = -1;
    /**
     * Time is an epoch-millisecond instant, fixed when the object is built.
     */
    private long time = System.currentTimeMillis();
    private String label = "Alarm";
    private String ringtone_type = AppConstants.DEVICE_ALARM;
    private String ringtone_name = "";
    private String ringtone_path = "";
    private String record_path = "";
    private String speech_text = "";
    private int speech_pitch = 2;
    private int speech_speed = 2;
    /**
     * SparseBooleanArray keeps its keys sorted, which is why valueAt follows day order.
     */
    private SparseBooleanArray days = new SparseBooleanArray();
    private boolean is_enabled = true;

    public Alarm() {
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so the loop adds exactly seven keys.
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            days.put(day, true);
        }
    }

    /**
     * Reads must match writeToParcel field for field; a new field has to be added to both at the
     * same position.
     */
    protected Alarm(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        label = in.readString();
        ringtone_type = in.readString();
        ringtone_name = in.readString();
        ringtone_path = in.readString();
        record_path = in.readString();
        speech_text = in.readString();
        speech_pitch = in.readInt();
        speech_speed = in.readInt();
        days = in.readSparseBooleanArray();
        // The flag travels as an int, 1 for enabled and 0 otherwise.
        is_enabled = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(label);
        dest.writeString(ringtone_type);
        dest.writeString(ringtone_name);
        dest.writeString(ringtone_path);
        dest.writeString(record_path);
        dest.writeString(speech_text);
        dest.writeInt(speech_pitch);
        dest.writeInt(speech_speed);
        dest.writeSparseBooleanArray(days);
        dest.writeInt(is_enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /**
     * Request code and notification id of this alarm, made from its row id.
     */
    public int notificationId() {
        // The narrowing cast keeps the low 32 bits of the id; row id 9 gives 9, and an unsaved
        // alarm gives -1.
        return (int) id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRingtoneType() {
        return ringtone_type;
    }

    public void setRingtoneType(String ringtone_type) {
        this.ringtone_type = ringtone_type;
    }

    public String getRingtoneName() {
        return ringtone_name;
    }

    public void setRingtoneName(String ringtone_name) {
        this.ringtone_name = ringtone_name;
    }

    public String getRingtonePath() {
        return ringtone_path;
    }

    public void setRingtonePath(String ringtone_path) {
        this.ringtone_path = ringtone_path;
    }

    public String getRecordPath() {
        return record_path;
    }

    public void setRecordPath(String record_path) {
        this.record_path = record_path;
    }

    public String getSpeechText() {
        return speech_text;
    }

    public void setSpeechText(String speech_text) {
        this.speech_text = speech_text;
    }

    public int getSpeechPitch() {
        return speech_pitch;
    }

    public void setSpeechPitch(int speech_pitch) {
        this.speech_pitch = speech_pitch;
    }

    public int getSpeechSpeed() {
        return speech_speed;
    }

    public void setSpeechSpeed(int speech_speed) {
        this.speech_speed = speech_speed;
    }

    /**
     * The live array is returned, so a caller's changes alter this alarm directly.
     */
    public SparseBooleanArray getDays() {
        return days;
    }

    /**
     * A key outside Calendar.SUNDAY to SATURDAY adds an eighth entry; day 0, for example, sorts
     * before Sunday, so valueAt(0) stops being Sunday.
     */
    public void setDay(int day, boolean is_set) {
        days.put(day, is_set);
    }

    public boolean isEnabled() {
        return is_enabled;
    }

    public void setIsEnabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }
}
