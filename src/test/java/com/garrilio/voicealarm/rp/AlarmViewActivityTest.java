/*
 * Drives the ringing screen under Robolectric, feeding it the alarm through the static
 * AppConstants.notify_alarm. setUp builds a labelled alarm at 19:05 today. ring registers playback
 * info for a sound URI and starts the activity. The tests then read the screen's views, its
 * media_player and text_to_speech fields, the vibrator, and the notification and alarm shadows.
 * The cases cover display with default settings, changed settings, spoken text, a recorded file,
 * dismissing and snoozing.
 */
package com.garrilio.voicealarm.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.service.AlarmReceiver;
import com.garrilio.voicealarm.rp.service.SnoozeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AlarmViewActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private Alarm alarm;

    @Before
    public void setUp() {
        // Only the hour and minute are set; the date and seconds stay at now, and the time text
        // never shows the seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 5);
        alarm = new Alarm();
        alarm.setID(9);
        alarm.setLabel("Wake up");
        alarm.setTime(calendar.getTimeInMillis());
        // The screen reads its alarm from this static, so it has to be set before the screen is
        // created.
        AppConstants.notify_alarm = alarm;
    }

    private AlarmViewActivity ring(String ringtone_uri) {
        // ShadowMediaPlayer plays only sources it has info for; this registers 60000 ms of sound
        // with no preparation delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(ringtone_uri)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return Robolectric.setupActivity(AlarmViewActivity.class);
    }

    private String text(AlarmViewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean vibrating() {
        return shadowOf(context.getSystemService(Vibrator.class)).isVibrating();
    }

    @Test
    public void ringingScreenShowsAlarmPlaysDefaultSoundAndSilencesAfterSetMinutes() {
        // No ringtone path is set, so the player is expected on the device's default alarm URI.
        AlarmViewActivity activity = ring(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());

        assertEquals("Wake up", text(activity, R.id.txt_alarm_name));
        assertEquals("19:05", text(activity, R.id.txt_alarm_time));
        // With no stored format, the date uses the dd/MM/yyyy default.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(activity, R.id.txt_alarm_date));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), shadowOf(activity.media_player).getSourceUri());
        assertTrue(activity.media_player.isPlaying());
        assertTrue(vibrating());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snooze_btn).getVisibility());

        // Silence comes at the default of five minutes: the player is still playing after four,
        // and after one more it is released and vibration stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(activity.media_player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(activity.media_player);
        assertFalse(vibrating());
    }

    @Test
    public void settingsGiveTwelveHourTimeStoredDateFormatNoVibrationAndNoSnooze() {
        // The settings are written before ring starts the screen, and its first state is expected
        // to reflect them.
        StoredPreferencesValue.setIs24Hour(context, false);
        StoredPreferencesValue.setDateFormat(context, "yyyy-MM-dd");
        StoredPreferencesValue.setIsVibrate(context, false);
        StoredPreferencesValue.setIsSnoozeButton(context, false);
        alarm.setRingtonePath("content://media/internal/audio/media/12");

        AlarmViewActivity activity = ring("content://media/internal/audio/media/12");

        // h:mm a turns 19:05 into 7:05 PM.
        assertEquals("7:05 PM", text(activity, R.id.txt_alarm_time));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(activity, R.id.txt_alarm_date));
        assertEquals(Uri.parse("content://media/internal/audio/media/12"), shadowOf(activity.media_player).getSourceUri());
        assertFalse(vibrating());
        assertEquals(View.GONE, activity.findViewById(R.id.snooze_btn).getVisibility());
    }

    @Test
    public void textToSpeechSpeaksTextWithTimeUntilDismissed() {
        alarm.setRingtoneType(AppConstants.TEXT_TO_SPEECH);
        alarm.setSpeechText("Good morning ");

        AlarmViewActivity activity = Robolectric.setupActivity(AlarmViewActivity.class);
        ShadowTextToSpeech speech = shadowOf(activity.text_to_speech);
        // The device's speech engine answers that it is ready.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The spoken text is the speech text, then "is time to", then the 12-hour time with no
        // space before it; the trailing space in "Good morning " is the only gap before "is". The
        // 12-hour time is spoken even though the 24-hour default is on.
        assertEquals("Good morning is time to7:05 PM", speech.getLastSpokenText());
        // Speech replaces the player, so no player is created.
        assertNull(activity.media_player);

        activity.findViewById(R.id.dismiss_btn).performClick();
        // Dismiss must also shut the speech engine down.
        assertTrue(speech.isShutdown());
    }

    @Test
    public void closingTheScreenWithoutDismissShutsSpeechDown() {
        alarm.setRingtoneType(AppConstants.TEXT_TO_SPEECH);
        ActivityController<AlarmViewActivity> screen = Robolectric.buildActivity(AlarmViewActivity.class).setup();
        ShadowTextToSpeech speech = shadowOf(screen.get().text_to_speech);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Closing through the lifecycle alone, without Dismiss, must release the speech engine as
        // well.
        screen.pause().stop().destroy();
        assertTrue(speech.isShutdown());
    }

    @Test
    public void recordingPlaysTheRecordedFile() {
        alarm.setRingtoneType(AppConstants.RECORD_AUDIO);
        alarm.setRecordPath("file:///sdcard/MyVoiceAlarm/wake.3gp");

        AlarmViewActivity activity = ring("file:///sdcard/MyVoiceAlarm/wake.3gp");

        assertEquals(Uri.parse("file:///sdcard/MyVoiceAlarm/wake.3gp"), shadowOf(activity.media_player).getSourceUri());
        assertTrue(activity.media_player.isPlaying());
    }

    @Test
    public void dismissStopsSoundAndVibrationCancelsNotificationAndFinishes() {
        // An AlarmReceiver broadcast posts one notification for the current alarm, and dismissing
        // must remove it.
        context.sendBroadcast(new Intent(context, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notification_manager = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notification_manager).size());
        AlarmViewActivity activity = ring(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());

        activity.findViewById(R.id.dismiss_btn).performClick();

        assertNull(activity.media_player);
        assertFalse(vibrating());
        assertEquals(0, shadowOf(notification_manager).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snoozeWakesSnoozeReceiverAfterStoredMinutesAndItReopensTheScreen() {
        StoredPreferencesValue.setSnoozeInterval(context, 10);
        AlarmViewActivity activity = ring(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());

        // before and after bracket the click, so the trigger must fall between them plus 10 × 60 ×
        // 1000 = 600000 ms.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.snooze_btn).performClick();
        long after = System.currentTimeMillis();

        assertTrue(activity.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze =
                shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, snooze.getType());
        assertTrue(snooze.getTriggerAtMs() >= before + 10 * 60 * 1000);
        assertTrue(snooze.getTriggerAtMs() <= after + 10 * 60 * 1000);
        Intent snooze_intent = shadowOf(snooze.operation).getSavedIntent();
        // The pending intent targets SnoozeReceiver, not the screen directly.
        assertEquals(SnoozeReceiver.class.getName(), snooze_intent.getComponent().getClassName());

        // The process was killed before the snooze fired.
        AppConstants.notify_alarm = null;
        // With notify_alarm cleared, SnoozeReceiver must still start AlarmViewActivity.
        context.sendBroadcast(snooze_intent);
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmViewActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}
