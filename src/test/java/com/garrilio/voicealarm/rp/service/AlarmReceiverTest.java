/*
 * Tests AlarmReceiver and its scheduling helpers against Robolectric's shadow AlarmManager. On
 * boot, the receiver enqueues LoadAlarmsService, which schedules enabled alarms and cancels
 * disabled ones. A fired alarm posts a notification under the alarm's id, opens AlarmViewActivity
 * and sets the same time on the next allowed day. Each alarm's broadcast uses its notification id
 * as the request code, so one alarm can be cancelled without touching the others. setUp clears
 * JobIntentService's remembered enqueuers, so job checks see this test's JobScheduler.
 */
package com.garrilio.voicealarm.rp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.garrilio.voicealarm.rp.AlarmViewActivity;
import com.garrilio.voicealarm.rp.AppConstants;
import com.garrilio.voicealarm.rp.EnqueuedWork;
import com.garrilio.voicealarm.rp.data.DatabaseHelper;
import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.model.ScheduleAlarm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the same application the code under test uses, so alarms it schedules appear in
     * this shadow.
     */
    private final ShadowAlarmManager alarm_manager = shadowOf(context.getSystemService(AlarmManager.class));

    /**
     * Adds calendar days rather than multiples of 24 hours, so the wall-clock time holds across a
     * daylight-saving change; 07:00 plus one day is 07:00 the next day, even on a 23-hour day.
     */
    private static long dayLater(long time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds the same kind of broadcast the receiver schedules for an alarm, told apart by request
     * code.
     */
    private PendingIntent receiverIntent(int request_code) {
        return PendingIntent.getBroadcast(context, request_code, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_MUTABLE);
    }

    @Before
    public void setUp() throws Exception {
        EnqueuedWork.forgetEarlierJobSchedulers();
    }

    @Test
    public void bootReloadSchedulesActiveAlarmsAndCancelsInactiveOnes() {
        DatabaseHelper db_helper = new DatabaseHelper(context).open();
        Alarm active = new Alarm();
        active.setID(db_helper.addAlarm());
        // The active alarm was due an hour ago, so the reload has to move it to the same time
        // tomorrow; the last assertion checks this.
        active.setTime(System.currentTimeMillis() - 60 * 60 * 1000);
        db_helper.updateAlarm(active);
        Alarm inactive = new Alarm();
        inactive.setID(db_helper.addAlarm());
        inactive.setIsEnabled(false);
        db_helper.updateAlarm(inactive);
        db_helper.close();
        // The inactive alarm is scheduled by hand first, so a single alarm left at the end shows
        // the reload cancelled it, not merely skipped it.
        ScheduleAlarm.with(context).schedule(inactive, receiverIntent(inactive.notificationId()));

        // setPackage limits the boot broadcast to this app's receivers; idling then delivers it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        assertEquals(LoadAlarmsService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
        // Jobs are cleared before the service runs, so the empty check after destroy passes only
        // if the finished service enqueued no new job.
        scheduler.cancelAll();
        ServiceController<LoadAlarmsService> service = Robolectric.buildService(LoadAlarmsService.class).create();
        // The job engine reaches the enqueued work, and the finished service does not enqueue itself again.
        assertNotNull(service.get().onBind(new Intent()));
        service.destroy();
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarm_manager.getScheduledAlarms();
        // The only alarm left is the active one, set to wake one day after its stored time; due at
        // 09:00 while the test runs at 10:00, it is set for 09:00 tomorrow.
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        assertEquals(dayLater(active.getTime(), 1), scheduled.get(0).getTriggerAtMs());
    }

    @Test
    public void firedAlarmNotifiesOpensRingingScreenAndSchedulesNextDay() {
        Alarm alarm = new Alarm();
        alarm.setID(7);
        alarm.setLabel("Wake up");
        long due = System.currentTimeMillis() - 1000;
        alarm.setTime(due);
        // The broadcast below carries no extras, so the notification's id and label can only come
        // from this static field.
        AppConstants.notify_alarm = alarm;

        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is posted under the alarm's id, 7, on the alarm_channel channel.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("alarm_channel", notification.getChannelId());
        assertEquals("Voice Alarm", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Wake up", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AlarmViewActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // The alarm was due one second ago, so the next trigger is the same time tomorrow.
        assertEquals(dayLater(due, 1), alarm_manager.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void eachAlarmHasItsOwnBroadcastThatCarriesItAndIsCancelledAlone() {
        Alarm first = new Alarm();
        first.setID(1);
        first.setLabel("First");
        first.setTime(dayLater(System.currentTimeMillis(), 1));
        Alarm second = new Alarm();
        second.setID(2);
        second.setTime(dayLater(System.currentTimeMillis(), 2));
        // Two alarms, one and two days ahead, give two scheduled entries; disabling the second and
        // passing it in again removes only its entry, so their pending intents must differ.
        AlarmReceiver.setReminderAlarms(context, Arrays.asList(first, second));
        assertEquals(2, alarm_manager.getScheduledAlarms().size());

        second.setIsEnabled(false);
        AlarmReceiver.setReminderAlarm(context, second);
        assertEquals(1, alarm_manager.getScheduledAlarms().size());

        // The process was killed before the alarm fired.
        AppConstants.notify_alarm = null;
        // With notify_alarm cleared, the label can only come from the intent saved in the
        // remaining pending intent, so the scheduled broadcast must carry the first alarm itself.
        context.sendBroadcast(shadowOf(alarm_manager.getNextScheduledAlarm().operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First", shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1)
                .extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void nextAlarmSkipsPastTimeAndDaysNotSet() {
        // past is one hour before now, and calendar then moves three days on, where only that
        // weekday is set. On Monday at 10:00, past is Monday 09:00 with only Thursday set: today's
        // 09:00 has passed and Tuesday and Wednesday are not set, so the alarm goes to Thursday
        // 09:00.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -1);
        long past = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        Alarm alarm = new Alarm();
        alarm.setTime(past);
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            alarm.setDay(day, day == calendar.get(Calendar.DAY_OF_WEEK));
        }

        AlarmReceiver.setReminderAlarm(context, alarm);

        assertEquals(dayLater(past, 3), alarm_manager.getNextScheduledAlarm().getTriggerAtMs());
        // setReminderAlarm also writes the chosen time back into the Alarm object, not only into
        // AlarmManager.
        assertEquals(dayLater(past, 3), alarm.getTime());
    }

    @Test
    public void disabledAlarmOrAlarmWithoutDaysIsNotScheduled() {
        Alarm disabled = new Alarm();
        disabled.setIsEnabled(false);
        Alarm no_days = new Alarm();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            no_days.setDay(day, false);
        }

        AlarmReceiver.setReminderAlarm(context, disabled);
        AlarmReceiver.setReminderAlarm(context, no_days);

        // Null means neither call scheduled anything: a disabled alarm and an alarm with no day
        // set are both skipped.
        assertNull(alarm_manager.getNextScheduledAlarm());
    }

    @Test
    public void schedulingHelpersSetAndCancelExactAlarms() {
        // Sets an exact wake-up for 07:15:00 on today's date, even if that time has already
        // passed. peekNextScheduledAlarm leaves the alarm in the shadow's list, so the count of
        // two below includes it.
        AppConstants.setAlarm(context, 7, 15);
        ShadowAlarmManager.ScheduledAlarm at_seven = alarm_manager.peekNextScheduledAlarm();
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(at_seven.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, at_seven.getType());
        assertEquals(today, calendar.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, calendar.get(Calendar.MINUTE));
        assertEquals(0, calendar.get(Calendar.SECOND));

        Alarm alarm = new Alarm();
        alarm.setID(3);
        alarm.setTime(dayLater(System.currentTimeMillis(), 1));
        // Scheduled with request code alarm.notificationId(), which is the entry
        // cancelReminderAlarm removes, so after the cancel only the 07:15 alarm is left.
        ScheduleAlarm.with(context).schedule(alarm, receiverIntent(alarm.notificationId()));
        assertEquals(2, alarm_manager.getScheduledAlarms().size());
        assertTrue(alarm_manager.getScheduledAlarms().stream()
                .anyMatch(scheduled -> scheduled.getTriggerAtMs() == alarm.getTime()
                        && scheduled.getType() == AlarmManager.RTC_WAKEUP));

        AlarmReceiver.cancelReminderAlarm(context, alarm);
        assertEquals(1, alarm_manager.getScheduledAlarms().size());
        assertEquals(at_seven.getTriggerAtMs(), alarm_manager.getNextScheduledAlarm().getTriggerAtMs());
    }
}
