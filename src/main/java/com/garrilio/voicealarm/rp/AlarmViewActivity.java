/*
 * Shows the ringing alarm full-screen over the lock screen and plays it until it is dismissed or
 * snoozed. SetView reads the alarm from AppConstants.notify_alarm and wires the buttons, then
 * SetValues fills the time and date from preferences. SetValues also starts one sound source
 * chosen by ringtone type (a looping media player or repeating text-to-speech) and, if enabled,
 * vibration. A delayed handler stops the player and vibration after the silent-after interval.
 * ActivityFinished stops all three, cancels the alarm's notification and closes the task; snooze
 * first schedules an exact broadcast to SnoozeReceiver.
 */
package com.garrilio.voicealarm.rp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilio.voicealarm.rp.model.Alarm;
import com.garrilio.voicealarm.rp.service.SnoozeReceiver;
import com.garrilio.voicealarm.rp.util.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AlarmViewActivity extends AppCompatActivity{
    private static String TAG="AlarmViewActivity :";
    /**
     * Set to the running instance in SetView, so other code can reach the activity currently
     * showing.
     */
    public static Activity alarm_view_activity;
    TextToSpeech text_to_speech;
    Alarm alarm;
    MediaPlayer media_player;
    RelativeLayout rel_dismiss, rel_snooze;
    TextView txt_alarm_time,txt_alarm_date,txt_alarm_name;
    /**
     * Alarm-stream level from preferences, read in SetValues and used by playSoundForXSeconds to
     * scale the player volume.
     */
    int Alarm_volume;
    private Vibrator vibrator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e(TAG,"Activity Startted");
        SetView();
    }
    private void SetView(){
        try{
            setContentView(R.layout.activity_alarm_view);
            EUGeneralHelper.is_show_open_ad=true;
            alarm_view_activity=this;
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            // When the extra is missing or false, the window is also kept on and the screen turned
            // on; with true, only show-when-locked is added here.
            boolean screen_off = getIntent().getBooleanExtra("screen_off", false);
            if (!screen_off)
            {       window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
            // AppConstants.notify_alarm must already hold the alarm to show before this activity
            // starts, since its label, time and ringtone settings are read from it.
            alarm=AppConstants.notify_alarm;
            txt_alarm_name=findViewById(R.id.txt_alarm_name);
            txt_alarm_name.setText(alarm.getLabel());
            rel_dismiss=findViewById(R.id.dismiss_btn);
            rel_snooze=findViewById(R.id.snooze_btn);
            txt_alarm_date=findViewById(R.id.txt_alarm_date);
            txt_alarm_time=findViewById(R.id.txt_alarm_time);
            // SetValues needs the text views found above and rel_snooze, whose visibility it sets.
            SetValues();

            rel_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityFinished();
                }
            });
            rel_snooze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int snooze_interval=StoredPreferencesValue.getSnoozeInterval(AlarmViewActivity.this);
                    // The interval is in minutes, e.g. 5 gives 5*60*1000 = 300000 ms after now.
                    long snooze_time=System.currentTimeMillis()+(snooze_interval*60*1000);
                    SimpleDateFormat formatter=new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                    Log.e("current time:",formatter.format(new Date(System.currentTimeMillis())));
                    Log.e("snooze time:",formatter.format(new Date(snooze_time)));
                    // The snooze broadcast is scheduled before ActivityFinished releases the sound
                    // and closes the screen.
                    SnoozeAlarm(snooze_time);
                    ActivityFinished();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Log.e("Error:",e.toString());
        }

    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From API 27 the activity methods replace the deprecated window flags; older versions get
        // the flag set, including keyguard dismissal and full screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            final Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }
    private void SetValues(){
        boolean is_24h=StoredPreferencesValue.getIs24Hour(this);
        String date_format=StoredPreferencesValue.getDateFormat(this);
        boolean is_snooze = StoredPreferencesValue.getIsSnoozeButton(this);
        boolean is_vibration=StoredPreferencesValue.getIsVibrate(this);
        int silent_after_time = StoredPreferencesValue.getSilentAfterInterval(this);
        Alarm_volume=StoredPreferencesValue.getAlarmVolumeValue(this);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat(date_format);
        String formatted_Date =simpleDateFormat.format(calendar.getTime());
        txt_alarm_date.setText(formatted_Date);
        if(is_24h){
            txt_alarm_time.setText(AlarmUtils.getReadableTime24(alarm.getTime()));
        }
        else{
            txt_alarm_time.setText(AlarmUtils.getReadableTime(alarm.getTime()));
        }

        // Only the three AppConstants type strings start a sound; any other value leaves the alarm
        // silent apart from vibration.
        String ringtone_type=alarm.getRingtoneType();
        if(ringtone_type.equals(AppConstants.DEVICE_ALARM)) {
            String ringtone_path=alarm.getRingtonePath();
            Uri ringtone_uri;
            // An empty stored path falls back to the system's default alarm ringtone.
            if(!TextUtils.isEmpty(ringtone_path)){
                ringtone_uri=Uri.parse(ringtone_path.trim());
            }else{
                ringtone_uri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            // The silent-after preference is in minutes and is passed as seconds, e.g. 5 becomes
            // 300.
            playSoundForXSeconds(ringtone_uri,silent_after_time*60);
        }else if(ringtone_type.equals(AppConstants.TEXT_TO_SPEECH)){
            // Speech is not limited by the silent-after timer; it repeats until releaseTts runs.
            initTextToSpeech(alarm.getSpeechPitch(),alarm.getSpeechSpeed());
        }
        else if(ringtone_type.equals(AppConstants.RECORD_AUDIO)){
            String ringtone_path=alarm.getRecordPath();
            Uri ringtone_uri=Uri.parse(ringtone_path);
            playSoundForXSeconds(ringtone_uri,silent_after_time*60);
        }

        if(is_snooze){
            rel_snooze.setVisibility(View.VISIBLE);
        }
        else{
            rel_snooze.setVisibility(View.GONE);
        }
        if(is_vibration) {
            StartVibration();
        }
    }
    private void SnoozeAlarm(long snooze_time){
            Intent snooze_intent = new Intent(this, SnoozeReceiver.class);
            // Wrapped in a Bundle, so the system need not read the Alarm class to deliver the intent.
            Bundle bundle = new Bundle();
            bundle.putParcelable(SnoozeReceiver.ALARM_KEY, alarm);
            snooze_intent.putExtra(SnoozeReceiver.BUNDLE_EXTRA, bundle);
            // The alarm's notification id is the request code, so snoozing the same alarm again
            // matches the same PendingIntent, and FLAG_UPDATE_CURRENT refreshes its bundled alarm.
            int notification_id = alarm.notificationId();
            PendingIntent snooze_pending_intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                snooze_pending_intent = PendingIntent.getBroadcast(this, notification_id, snooze_intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                snooze_pending_intent = PendingIntent.getBroadcast(this, notification_id, snooze_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            
            AlarmManager alarm_manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Clears any earlier snooze for this alarm so only the new time remains.
            alarm_manager.cancel(snooze_pending_intent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 this form still fires during Doze; API 19 to 22 uses setExact, and
                // older versions use set.
                alarm_manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, snooze_time, snooze_pending_intent);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarm_manager.setExact(AlarmManager.RTC_WAKEUP, snooze_time, snooze_pending_intent);
            }
            else {
                alarm_manager.set(AlarmManager.RTC_WAKEUP, snooze_time, snooze_pending_intent);
            }
    }
    private void ActivityFinished() {
        releaseTts();
        StopMediaPlayer();
        StopVibration();
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(alarm.notificationId());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the task is also removed from recents, not just finished.
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }


    }
    private void StopMediaPlayer(){
        // Acts only while the player is playing; after a stop it is released and nulled so a later
        // call does nothing.
        if (media_player != null && media_player.isPlaying()) {
            media_player.stop();
            media_player.reset();
            media_player.release();
            media_player = null;
        }
    }
    private void initTextToSpeech(final int pitch, final int speed) {

        text_to_speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    Locale locale = new Locale("en", "US");
                    int result = text_to_speech.setLanguage(locale);
                    // Maps the stored steps to engine factors, e.g. pitch 2 gives 0.8+0.2 = 1.0;
                    // speed 2 gives 0.6+(4/10) = 1.0, speed 1 gives 0.8.
                    float  pitch_factor=0.8f+(pitch/10.0f);
                    float speed_factor=0.6f+(2*speed/10f);
                    Log.e("Pitch value:",""+pitch_factor);
                    Log.e("Speed value:",""+speed_factor);
                    text_to_speech.setPitch(pitch_factor);
                    text_to_speech.setSpeechRate(speed_factor);

                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "Language is not supported");
                    }
                    text_to_speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {

                        }

                        @Override
                        public void onDone(String utteranceId) {
                            // Each finished utterance speaks the text again, so speech loops until
                            // releaseTts stops the engine.
                            speak(alarm.getSpeechText()+"is time to"+AlarmUtils.getReadableTime(alarm.getTime()));
                        }

                        @Override
                        public void onError(String utteranceId) {

                        }
                    });
                } else {
                    Log.e("TTS", "Initialization Failed");
                }
                // Runs whether or not initialisation succeeded, starting the first utterance after
                // the listener is attached.
                speak(alarm.getSpeechText()+"is time to"+AlarmUtils.getReadableTime(alarm.getTime()));
            }

        });

    }
    private void speak(String text) {
        if (text != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The utteranceId key is the engine's utterance-id parameter; without it the progress
            // listener's onDone would not fire and the speech would not repeat.
            map.put("utteranceId", "SOME MESSAGE");
            // QUEUE_FLUSH drops anything still queued, so only one copy of the message is ever
            // pending.
            text_to_speech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
        }
    }
    private void playSoundForXSeconds(final Uri sound, int seconds) {
        if (sound != null) {
            //Play sound
            try {
                // Any failure in setup or start is only printed, but the stop timer below is still
                // posted.
                media_player = new MediaPlayer();
                media_player.setDataSource(this, sound);
                media_player.prepare();
                media_player.start();
                // The stored alarm-stream level, as the part of its maximum that the player takes.
                float volume = Alarm_volume / (float) ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM);
                media_player.setVolume(volume, volume);
                // Looping keeps the sound going until the timer or dismissal stops it.
                media_player.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Stop sound and vibration after the given time
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        StopMediaPlayer();
                        StopVibration();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, seconds * 1000);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Only vibration stops on pause and stop. Sound and speech keep on until dismiss or destroy.
        StopVibration();
    }
    @Override
    protected void onDestroy() {
        // Releases all sound sources in case the screen is destroyed without a dismiss or snooze
        // tap.
        super.onDestroy();
        StopVibration();
        StopMediaPlayer();
        releaseTts();
    }
    @Override
    protected void onStop() {
        super.onStop();
        StopVibration();
    }
    public void StartVibration() {
        // Repeat index 0 loops the whole pattern: wait 100 ms, buzz 1000 ms, wait 100, buzz 500,
        // wait 100, buzz 1000, then start again.
        vibrator.vibrate(new long[]{100, 1000, 100, 500, 100, 1000}, 0);
    }
    private void StopVibration() {
        // vibrator stays null if SetView failed before getting the service.
        if(vibrator!=null){
            vibrator.cancel();
        }
    }
    public void releaseTts(){
            // After shutdown the engine cannot speak again, which also ends the onDone repeat
            // loop.
            if(text_to_speech!=null) {
                 text_to_speech.stop();
                 text_to_speech.shutdown();
            }
    }
}
