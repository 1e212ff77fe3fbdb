/*
 * Mutable holder for a ringtone type's position, name and format code.
 */
package com.garrilio.voicealarm.rp.model;

public class RingtonTypeData {
    public int ringtontype_position = 0;
    public String ringtontype_name = "";
    public int ringtontype_formate = 0;
    public RingtonTypeData() {

    }
}
