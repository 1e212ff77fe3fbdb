/*
 * Mutable value holder for a date position and its name, read and written directly.
 */
package com.garrilio.voicealarm.rp.model;

public class DateFormatData {
    public int date_position = 0;
    public String date_name = "";

    public DateFormatData() {

    }
}
