/*
 * Mutable holder pairing a silence option's position and name with its interval.
 */
package com.garrilio.voicealarm.rp.model;

public class SilenceAfterData {
    public int silence_position = 0;
    public String silence_name = "";
    public int silence_interval = 0;
    public SilenceAfterData() {

    }
}
