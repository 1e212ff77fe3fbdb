/*
 * Starts the alarm-loading service when it isn't already running, and turns a time picked in a
 * dialog into a stored, scheduled alarm. The add button opens a picker seeded with the current
 * hour and minute. The picker's callback hands the hour and minute to AddAlarm. AddAlarm inserts a
 * database row to get an id, builds the alarm's time, writes the alarm back, closes the database
 * and then passes the alarm to AlarmReceiver for scheduling.
 */
package com.garrilio.voicealarm.rp;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.voicealarm.rp.data.DatabaseHelper;
import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.service.AlarmReceiver;
import com.garrilio.voicealarm.rp.service.LoadAlarmsService;

import java.util.Calendar;

/**
 * Launcher: reloads the stored alarms, adds an alarm at a picked time and opens the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The load service is launched only when isMyServiceRunning returns false.
        if (!AppConstants.isMyServiceRunning(this)) {
            LoadAlarmsService.launchLoadAlarmsService(this);
        }

        findViewById(R.id.main_btn_add_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTimeDialog();
            }
        });
        findViewById(R.id.main_btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AppSettingsActivity.class));
            }
        });
    }

    private void ChooseTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        // The picker's 24-hour mode follows the stored setting, which reads as true until it is
        // changed.
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                AddAlarm(hour, minute);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                StoredPreferencesValue.getIs24Hour(this)).show();
    }

    /**
     * Stores a new alarm at the picked time today and schedules its next occurrence.
     */
    private void AddAlarm(int hour, int minute) {
        DatabaseHelper db_helper = new DatabaseHelper(this).open();
        Alarm alarm = new Alarm();
        // addAlarm returns the new row's id, which becomes the alarm's id before the time is set
        // and the alarm is written back.
        alarm.setID(db_helper.addAlarm());

        // Seconds and milliseconds are zeroed so the alarm falls on the minute; the date stays
        // today, so picking 06:30 at 09:00 stores a time that has already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        alarm.setTime(calendar.getTimeInMillis());

        db_helper.updateAlarm(alarm);
        db_helper.close();
        AlarmReceiver.setReminderAlarm(this, alarm);
    }
}
