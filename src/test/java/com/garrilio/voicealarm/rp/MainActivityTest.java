/*
 * Exercises the launcher activity under Robolectric. Starting it enqueues alarm loading through
 * JobScheduler, unless the loading service is already reported as running. The settings button
 * starts the settings screen. Confirming the add-alarm time picker stores one alarm in the
 * database and sets an exact wake-up alarm. Each test builds its activity with
 * Robolectric.setupActivity, and setUp first clears the enqueuers that JobIntentService remembers,
 * so each test's pending jobs land in that test's own JobScheduler.
 */
package com.garrilio.voicealarm.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import com.garrilio.voicealarm.rp.data.DatabaseHelper;
import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.service.LoadAlarmsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before any activity is created, because creating one enqueues work; without it an
     * enqueuer bound to an earlier test's application could take the job, and getAllPendingJobs
     * here would come back empty.
     */
    @Before
    public void setUp() throws Exception {
        EnqueuedWork.forgetEarlierJobSchedulers();
    }

    @Test
    public void launcherLoadsAlarmsAndOpensSettings() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Exactly one pending job, and it targets LoadAlarmsService: a normal launch enqueues the
        // load once.
        List<JobInfo> jobs = activity.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(LoadAlarmsService.class.getName(), jobs.get(0).getService().getClassName());

        // getNextStartedActivity returns the intent the click recorded instead of starting the
        // screen, so only the target class can be checked.
        activity.findViewById(R.id.main_btn_settings).performClick();
        assertEquals(AppSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherSkipsLoadingWhileTheServiceRuns() {
        // The shadow ActivityManager reports LoadAlarmsService as running before launch, so an
        // empty job list shows the activity checked the running services and skipped the enqueue.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName("com.garrilio.voicealarm.rp", LoadAlarmsService.class.getName());
        ActivityManager activity_manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(activity_manager).setServices(Collections.singletonList(running));

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
    }

    @Test
    public void addAlarmStoresPickedTimeAndSetsExactAlarm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The picked time is half an hour before now, with seconds and milliseconds zeroed so the
        // stored value can be compared to the millisecond; at 10:15:42 the dialog gets 9:45.
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.MINUTE, -30);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);

        activity.findViewById(R.id.main_btn_add_alarm).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the button click before the database is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh helper opened on the activity reads what was written to the database rather than
        // any state the activity holds.
        DatabaseHelper db_helper = new DatabaseHelper(activity).open();
        List<Alarm> alarms = db_helper.getAlarms();
        db_helper.close();
        assertEquals(1, alarms.size());
        // Half an hour ago may lie on yesterday's date; the alarm takes the time on today's.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, picked.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, picked.get(Calendar.MINUTE));
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis(), alarms.get(0).getTime());

        // A time already past today rings first tomorrow.
        Calendar next = (Calendar) today.clone();
        // Today at 9:45 is at or before 10:15, so the expected trigger moves to tomorrow at 9:45.
        // Just after midnight the branch is skipped: at 00:10 the picked 23:40 lies later today
        // and stays on today.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        ShadowAlarmManager.ScheduledAlarm scheduled =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // RTC_WAKEUP means the trigger is wall-clock milliseconds and the alarm wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        assertEquals(next.getTimeInMillis(), scheduled.getTriggerAtMs());
    }
}
