/*
 * Mutable holder pairing a snooze option's position and name with its interval.
 */
package com.garrilio.voicealarm.rp.model;

public class SnoozeIntervalData {
    public int interval_position = 0;
    public String snooze_name = "";
    public int snooze_interval = 0;

    public SnoozeIntervalData() {

    }
}
