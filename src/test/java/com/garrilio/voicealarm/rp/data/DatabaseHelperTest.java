/*
 * Runs one alarm through DatabaseHelper's whole cycle. addAlarm inserts a row with defaults and
 * returns its id, updateAlarm rewrites every column of that row, and getAlarms reads the row back.
 * Both updateAlarm and deleteAlarm return the number of rows they touched. The helper is opened
 * before any call and closed at the end.
 */
package com.garrilio.voicealarm.rp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.voicealarm.rp.AppConstants;
import com.garrilio.voicealarm.rp.model.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void alarmsRoundTripEveryColumnThenUpdateAndDeleteAnswerRowCounts() {
        DatabaseHelper db_helper = new DatabaseHelper(RuntimeEnvironment.getApplication()).open();
        long id = db_helper.addAlarm();
        // A new row starts enabled, uses the device alarm ringtone and has all seven days set.
        // Days are keyed by Calendar.SUNDAY (1) through Calendar.SATURDAY (7).
        Alarm stored_default = db_helper.getAlarms().get(0);
        assertEquals(id, stored_default.getId());
        assertTrue(stored_default.isEnabled());
        assertEquals(AppConstants.DEVICE_ALARM, stored_default.getRingtoneType());
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            assertTrue(stored_default.getDays().get(day));
        }

        // A fresh Alarm carries only the stored id, with every other column set to a distinct
        // value, so any column that is not saved or not loaded shows up as a mismatch below.
        Alarm alarm = new Alarm();
        alarm.setID(id);
        alarm.setTime(1234567890000L);
        alarm.setLabel("Meds");
        alarm.setRingtoneType(AppConstants.TEXT_TO_SPEECH);
        alarm.setRingtoneName("Chime");
        alarm.setRingtonePath("content://media/internal/audio/media/5");
        alarm.setRecordPath("/sdcard/MyVoiceAlarm/meds.3gp");
        alarm.setSpeechText("Take the pills");
        alarm.setSpeechPitch(4);
        alarm.setSpeechSpeed(1);
        // Clearing three of the seven days leaves four set, so the saved day set is mixed rather
        // than all set or none.
        alarm.setDay(Calendar.MONDAY, false);
        alarm.setDay(Calendar.THURSDAY, false);
        alarm.setDay(Calendar.SUNDAY, false);
        alarm.setIsEnabled(false);
        assertEquals(1, db_helper.updateAlarm(alarm));

        List<Alarm> alarms = db_helper.getAlarms();
        assertEquals(1, alarms.size());
        Alarm read = alarms.get(0);
        assertEquals(id, read.getId());
        assertEquals(1234567890000L, read.getTime());
        assertEquals("Meds", read.getLabel());
        assertEquals(AppConstants.TEXT_TO_SPEECH, read.getRingtoneType());
        assertEquals("Chime", read.getRingtoneName());
        assertEquals("content://media/internal/audio/media/5", read.getRingtonePath());
        assertEquals("/sdcard/MyVoiceAlarm/meds.3gp", read.getRecordPath());
        assertEquals("Take the pills", read.getSpeechText());
        assertEquals(4, read.getSpeechPitch());
        assertEquals(1, read.getSpeechSpeed());
        // Comparing the string forms checks every day's flag in one assertion.
        assertEquals(alarm.getDays().toString(), read.getDays().toString());
        assertFalse(read.isEnabled());

        assertEquals(1, db_helper.deleteAlarm(alarm));
        // A second delete, and an update after it, find no row with that id and return 0 rather
        // than failing.
        assertEquals(0, db_helper.deleteAlarm(alarm));
        assertEquals(0, db_helper.updateAlarm(alarm));
        assertTrue(db_helper.getAlarms().isEmpty());
        db_helper.close();
    }
}
