/*
 * Shows the app's alarm settings and writes each change straight to StoredPreferencesValue, and
 * shows ads on this screen. onCreate runs SetView, which builds the option lists (FillData), fills
 * the controls from the stored values (SetDefaultUI) and only then attaches the switch and row
 * listeners. The three list dialogs and the volume dialog share the option lists, the AudioManager
 * and the volume_level field with the labels on the main screen. Each onResume decides whether to
 * show a banner and preload an interstitial, and onBackPressed may show that interstitial before
 * finish.
 */
package com.garrilio.voicealarm.rp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.voicealarm.rp.adapter.DateFormatAdapter;
import com.garrilio.voicealarm.rp.adapter.SilenceAfterAdapter;
import com.garrilio.voicealarm.rp.adapter.SnoozeIntervalAdapter;
import com.garrilio.voicealarm.rp.model.DateFormatData;
import com.garrilio.voicealarm.rp.model.SilenceAfterData;
import com.garrilio.voicealarm.rp.model.SnoozeIntervalData;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rm.rmswitch.RMSwitch;

import java.util.ArrayList;

public class AppSettingsActivity extends AppCompatActivity {
    String TAG = getClass().getSimpleName();
    Animation push_animation;
    /**
     * Holds the running instance in a static field; it is set on every create and is not cleared
     * anywhere in this class.
     */
    public static Activity app_settings_activity;
    TextView  txt_time_format, txt_date_format, txt_is_vibrate,txt_is_snooze,txt_snooze_interval,
            txt_silence_after,txt_alarm_volume;
    RMSwitch switch_is_24_hour, switch_is_vibrate, switch_is_snooze;
    RelativeLayout rel_date_format, rel_snooze_interval, rel_silence_after, rel_alarm_volume;
    String[] date_format_array, snooze_interval_name_array, silence_after_name_array;
    int[] snooze_interval_value_array, silence_after_value_array;
    DateFormatData date_format_data;
    SnoozeIntervalData snooze_interval_data;
    SilenceAfterData silence_after_data;
    ArrayList<DateFormatData> array_date_formats = new ArrayList<>();
    ArrayList<SnoozeIntervalData> array_snooze_interval = new ArrayList<>();
    ArrayList<SilenceAfterData> array_silence_after = new ArrayList<>();

    /**
     * These defaults are overwritten by SetDefaultUI from the stored preferences before any switch
     * is drawn with them.
     */
    boolean is_24_hour = true,is_vibrate=true,is_show_snooze_button=true;

    RelativeLayout rel_ad_layout;
    AdRequest interstitial_adRequest, banner_adRequest;
    InterstitialAd ad_mob_interstitial;

    /**
     * Obtained in SetDefaultUI, so the volume dialog and the save action depend on SetView having
     * reached that call.
     */
    AudioManager am;
    /**
     * Shared between the seek bar, the reset and save actions and the volume label; it holds the
     * alarm stream level, not a percentage.
     */
    int volume_level;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup happens in SetView; nothing else is prepared here.
        SetView();

    }

    private void SetView() {
        // Any exception from here on is only printed, so a failure part way leaves the later views
        // unbound and their listeners unattached.
        try {
            setContentView(R.layout.activity_app_setting);

            // Set to true on every create; DisplayInterstitialAd sets it to false once an
            // interstitial has been shown.
            EUGeneralHelper.is_show_open_ad = true;

            app_settings_activity = this;

            push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
            setUpActionBar();

            // Must run before SetDefaultUI, which reads the snooze and silence lists by stored
            // position to pick the labels.
            FillData();

            rel_date_format = findViewById(R.id.settings_date_format_layout);
            rel_snooze_interval = findViewById(R.id.settings_snooze_interval_layout);
            rel_silence_after = findViewById(R.id.settings_silence_after_layout);
            rel_alarm_volume = findViewById(R.id.settings_rel_alarm_volume_layout);

            switch_is_24_hour = findViewById(R.id.settings_switch_is_24_hour);
            switch_is_vibrate = findViewById(R.id.settings_switch_is_vibrate);
            switch_is_snooze = findViewById(R.id.settings_switch_is_snooze);

            txt_time_format = findViewById(R.id.settings_txt_time_format);
            txt_date_format = findViewById(R.id.settings_txt_date_format);
            txt_is_vibrate = findViewById(R.id.settings_txt_is_vibrate);
            txt_is_snooze = findViewById(R.id.settings_txt_is_snooze);
            txt_snooze_interval = findViewById(R.id.settings_txt_snooze_interval);
            txt_silence_after = findViewById(R.id.settings_txt_silence_after);
            txt_alarm_volume = findViewById(R.id.settings_txt_alarm_volume);

            // Called before the observers below are added, so the setChecked calls that restore
            // the stored state cannot write those same values back through the observers.
            SetDefaultUI();

            // Each toggle is saved at once, with no confirm step, and its label is switched to the
            // matching text; the vibrate and snooze switches below follow the same pattern.
            switch_is_24_hour.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
                @Override
                public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                    StoredPreferencesValue.setIs24Hour(AppSettingsActivity.this, isChecked);

                    if (isChecked) {
                        txt_time_format.setText(getResources().getString(R.string.lbl_setting_true));
                    } else {
                        txt_time_format.setText(getResources().getString(R.string.lbl_setting_false));
                    }
                }
            });

            switch_is_vibrate.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
                @Override
                public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                    StoredPreferencesValue.setIsVibrate(AppSettingsActivity.this, isChecked);

                    if (isChecked) {
                        txt_is_vibrate.setText(getResources().getString(R.string.lbl_setting_on));
                    } else {
                        txt_is_vibrate.setText(getResources().getString(R.string.lbl_setting_off));
                    }
                }
            });

            switch_is_snooze.addSwitchObserver(new RMSwitch.RMSwitchObserver() {
                @Override
                public void onCheckStateChange(RMSwitch switchView, boolean isChecked) {
                    StoredPreferencesValue.setIsSnoozeButton(AppSettingsActivity.this, isChecked);

                    if (isChecked) {
                        txt_is_snooze.setText(getResources().getString(R.string.lbl_setting_show));
                    } else {
                        txt_is_snooze.setText(getResources().getString(R.string.lbl_setting_hide));
                    }
                }
            });


            // Each row opens a new dialog on every tap; no dialog instance is kept between
            // openings.
            rel_date_format.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ChooseDateFormatDialog();
                }
            });

            rel_snooze_interval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseSnoozeIntervalDialog();
                }
            });

            rel_silence_after.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseSilenceAfterDialog();
                }
            });

            rel_alarm_volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseAlarmVolumeDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the on-screen state only from stored preferences and the live alarm stream volume;
     * it writes nothing back.
     */
    private void SetDefaultUI() {
        is_24_hour = StoredPreferencesValue.getIs24Hour(AppSettingsActivity.this);
        is_vibrate = StoredPreferencesValue.getIsVibrate(AppSettingsActivity.this);
        is_show_snooze_button = StoredPreferencesValue.getIsSnoozeButton(AppSettingsActivity.this);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Read from the system rather than from the saved preference, so the label shows the
        // current alarm stream level even if it was changed outside this screen.
        volume_level = am.getStreamVolume(AudioManager.STREAM_ALARM);

        switch_is_24_hour.setChecked(is_24_hour);
        switch_is_vibrate.setChecked(is_vibrate);
        switch_is_snooze.setChecked(is_show_snooze_button);
        txt_alarm_volume.setText(String.valueOf(volume_level));

        if (is_24_hour) {
            txt_time_format.setText(getResources().getString(R.string.lbl_setting_true));
        } else {
            txt_time_format.setText(getResources().getString(R.string.lbl_setting_false));
        }

        if (is_vibrate) {
            txt_is_vibrate.setText(getResources().getString(R.string.lbl_setting_on));
        } else {
            txt_is_vibrate.setText(getResources().getString(R.string.lbl_setting_off));
        }

        if (is_show_snooze_button) {
            txt_is_snooze.setText(getResources().getString(R.string.lbl_setting_show));
        } else {
            txt_is_snooze.setText(getResources().getString(R.string.lbl_setting_hide));
        }

        // The date label shows the stored format string itself, not a lookup in array_date_formats
        // by position.
        String date_format = StoredPreferencesValue.getDateFormat(AppSettingsActivity.this);
        txt_date_format.setText(date_format);

        // If a resource array is empty, the label keeps whatever text the layout gives it.
        if (array_snooze_interval.size() > 0) {
            // The stored position must be a valid index into the list FillData built from the
            // current resources; it is the same position ChooseSnoozeIntervalDialog saves.
            int position = StoredPreferencesValue.getSnoozeIntervalPosition(AppSettingsActivity.this);
            String snooze_name = array_snooze_interval.get(position).snooze_name.trim();
            txt_snooze_interval.setText(snooze_name);
        }

        if (array_silence_after.size() > 0) {
            int position = StoredPreferencesValue.getSilentAfterPosition(AppSettingsActivity.this);
            String silence_name = array_silence_after.get(position).silence_name.trim();
            txt_silence_after.setText(silence_name);
        }


    }

    /**
     * Rebuilds three lists from string and integer resources, clearing each first so a repeated
     * call does not duplicate entries; each item records its index as its position.
     */
    private void FillData() {
        array_date_formats.clear();
        date_format_array = getResources().getStringArray(R.array.pref_date_format_list);

        for (int i = 0; i < date_format_array.length; i++) {
            date_format_data = new DateFormatData();
            date_format_data.date_position = i;
            date_format_data.date_name = date_format_array[i].trim();

            array_date_formats.add(date_format_data);
        }

        array_snooze_interval.clear();
        snooze_interval_name_array = getResources().getStringArray(R.array.snooze_interval_names);
        // Names and values are paired by index, so the value array must be at least as long as the
        // name array; for example, item 2 takes name[2], trimmed, and value[2].
        snooze_interval_value_array = getResources().getIntArray(R.array.snooze_interval_values);

        for (int i = 0; i < snooze_interval_name_array.length; i++) {
            snooze_interval_data = new SnoozeIntervalData();
            snooze_interval_data.interval_position = i;
            snooze_interval_data.snooze_name = snooze_interval_name_array[i].trim();
            snooze_interval_data.snooze_interval = snooze_interval_value_array[i];

            array_snooze_interval.add(snooze_interval_data);
        }

        array_silence_after.clear();
        silence_after_name_array = getResources().getStringArray(R.array.silence_after_names);
        silence_after_value_array = getResources().getIntArray(R.array.silence_after_values);

        // Same pairing as the snooze list: silence_after_values[i] supplies the interval for
        // silence_after_names[i].
        for (int i = 0; i < silence_after_name_array.length; i++) {
            silence_after_data = new SilenceAfterData();
            silence_after_data.silence_position = i;
            silence_after_data.silence_name = silence_after_name_array[i].trim();
            silence_after_data.silence_interval = silence_after_value_array[i];

            array_silence_after.add(silence_after_data);
        }
    }

    /**
     * Lists the date formats in a shared selection layout; a tap saves the choice at once and the
     * dialog stays open until the close icon is pressed.
     */
    private void ChooseDateFormatDialog() {
        final Dialog selection_dialog = new Dialog(AppSettingsActivity.this, R.style.TransparentBackground);
        selection_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selection_dialog.setContentView(R.layout.dialog_selection);

        TextView txt_header = selection_dialog.findViewById(R.id.dialog_selection_txt_header);
        ImageView img_close = selection_dialog.findViewById(R.id.dialog_selection_img_close);
        ListView list_view = selection_dialog.findViewById(R.id.dialog_selection_list_view);

        txt_header.setText(getResources().getString(R.string.lbl_setting_date_format));

        final DateFormatAdapter date_format_adapter = new DateFormatAdapter(AppSettingsActivity.this, array_date_formats);
        list_view.setAdapter(date_format_adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position indexes array_date_formats directly, because the adapter is
                // built over that same list.
                String date_name = array_date_formats.get(position).date_name.trim();
                txt_date_format.setText(date_name);
                // Requests a redraw of the list; the rows are rebuilt on a later layout pass,
                // after the two preference writes below have run.
                date_format_adapter.notifyDataSetChanged();

                // Both the position and the text are stored; SetDefaultUI restores the label from
                // the text alone.
                StoredPreferencesValue.setDateFormatPosition(AppSettingsActivity.this, position);
                StoredPreferencesValue.setDateFormat(AppSettingsActivity.this, date_name);

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The push animation is started on the icon just before the dialog is dismissed;
                // the same animation object is shared by every dialog.
                v.startAnimation(push_animation);
                selection_dialog.dismiss();
            }
        });

        selection_dialog.show();
    }

    /**
     * Same flow as the date format dialog, but it stores the interval value together with the
     * position.
     */
    private void ChooseSnoozeIntervalDialog() {
        final Dialog selection_dialog = new Dialog(AppSettingsActivity.this, R.style.TransparentBackground);
        selection_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selection_dialog.setContentView(R.layout.dialog_selection);

        TextView txt_header = selection_dialog.findViewById(R.id.dialog_selection_txt_header);
        ImageView img_close = selection_dialog.findViewById(R.id.dialog_selection_img_close);
        ListView list_view = selection_dialog.findViewById(R.id.dialog_selection_list_view);

        txt_header.setText(getResources().getString(R.string.lbl_setting_snooze_interval));

        final SnoozeIntervalAdapter snooze_interval_adapter = new SnoozeIntervalAdapter(AppSettingsActivity.this, array_snooze_interval);
        list_view.setAdapter(snooze_interval_adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The numeric value is the one paired with this name in FillData, so a mismatch
                // between the two resource arrays would show one interval and store another.
                int interval = array_snooze_interval.get(position).snooze_interval;
                String interval_name = array_snooze_interval.get(position).snooze_name.trim();

                txt_snooze_interval.setText(interval_name);

                snooze_interval_adapter.notifyDataSetChanged();

                StoredPreferencesValue.setSnoozeInterval(AppSettingsActivity.this, interval);
                // The position is what SetDefaultUI uses to pick the label the next time the
                // screen opens.
                StoredPreferencesValue.setSnoozeIntervalPosition(AppSettingsActivity.this, position);

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                selection_dialog.dismiss();
            }
        });

        selection_dialog.show();
    }

    /**
     * Same flow as the snooze dialog, over array_silence_after, and it stores the silence interval
     * and its position.
     */
    private void ChooseSilenceAfterDialog() {
        final Dialog selection_dialog = new Dialog(AppSettingsActivity.this, R.style.TransparentBackground);
        selection_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selection_dialog.setContentView(R.layout.dialog_selection);

        TextView txt_header = selection_dialog.findViewById(R.id.dialog_selection_txt_header);
        ImageView img_close = selection_dialog.findViewById(R.id.dialog_selection_img_close);
        ListView list_view = selection_dialog.findViewById(R.id.dialog_selection_list_view);

        txt_header.setText(getResources().getString(R.string.lbl_setting_silence_after));

        final SilenceAfterAdapter silence_after_adapter = new SilenceAfterAdapter(AppSettingsActivity.this, array_silence_after);
        list_view.setAdapter(silence_after_adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int interval = array_silence_after.get(position).silence_interval;
                String interval_name = array_silence_after.get(position).silence_name.trim();

                txt_silence_after.setText(interval_name);

                silence_after_adapter.notifyDataSetChanged();

                StoredPreferencesValue.setSilentAfterInterval(AppSettingsActivity.this, interval);
                StoredPreferencesValue.setSilentAfterPosition(AppSettingsActivity.this, position);

            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                selection_dialog.dismiss();
            }
        });

        selection_dialog.show();
    }

    /**
     * Lets the user pick an alarm stream level with a seek bar, then save it, reset it to the live
     * level, or close without applying it.
     */
    private void ChooseAlarmVolumeDialog() {
        final Dialog alarm_volume_dialog = new Dialog(AppSettingsActivity.this, R.style.TransparentBackground);
        alarm_volume_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alarm_volume_dialog.setContentView(R.layout.dialog_alarm_volume);
        final SeekBar sb_volume_value = alarm_volume_dialog.findViewById(R.id.dialog_sb_alarm_volume);
        RelativeLayout reset_layout = alarm_volume_dialog.findViewById(R.id.dialog_layout_reset);
        RelativeLayout save_layout = alarm_volume_dialog.findViewById(R.id.dialog_layout_save);
        ImageView img_close = alarm_volume_dialog.findViewById(R.id.dialog_selection_img_close);


        // Starts from the shared volume_level, which holds the last dragged value even if an
        // earlier volume dialog was closed without saving.
        sb_volume_value.setProgress(volume_level);
        // The maximum comes from the alarm stream, so the seek bar range matches the values
        // setStreamVolume accepts.
        sb_volume_value.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));

        sb_volume_value.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
               // Only the field changes while dragging; neither the stream nor the label changes
               // until save or reset is pressed.
               volume_level = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        reset_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the dragged value by reading the live alarm stream level again and
                // moves both the label and the seek bar to it.
                volume_level = am.getStreamVolume(AudioManager.STREAM_ALARM);
                txt_alarm_volume.setText(String.valueOf(volume_level));
                sb_volume_value.setProgress(volume_level);
            }
        });

        save_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the level to the alarm stream with flags 0, so the system shows no
                // volume panel and plays no sound, then stores the same value in preferences.
                am.setStreamVolume(AudioManager.STREAM_ALARM,volume_level,0);
                StoredPreferencesValue.setAlarmVolumeValue(AppSettingsActivity.this,volume_level);
                txt_alarm_volume.setText(String.valueOf(volume_level));
                alarm_volume_dialog.dismiss();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                alarm_volume_dialog.dismiss();
            }
        });

        alarm_volume_dialog.show();
    }

    /**
     * Uses the custom toolbar TextView for the title and hides the built-in one, with a custom
     * back icon for the home button.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_title = findViewById(R.id.toolbar_title);
        txt_title.setText(getResources().getString(R.string.lbl_appsettings));
        setSupportActionBar(toolbar);
        // Not null here, because setSupportActionBar was called on the line before.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates an empty menu resource; the only toolbar action handled is the home button.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow takes the same route as the system back key, including the
        // possible interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the ad decision is made again, and a new banner and
        // interstitial may be requested, each time the screen returns.
        AdMobConsent();
    }

    //AdMob  Start
    //---------------------------------------------------------------------------------------------------------------
    private void AdMobConsent() {
        // A stored REMOVE_ADS flag, or having no connection, hides the ad container; only when ads
        // are allowed and the device is online does AdsProcess decide.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(AppSettingsActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        }else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is set; otherwise the container is hidden
        // as well.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks up the container again each time because rel_ad_layout is only assigned when it is
     * first needed.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    //AdMob Banner Start
    //---------------------------------------------------------------------------------------------------------------
    private void LoadAdMobBannerAd() {
        // Builds a fresh banner on each resume and makes the container visible before the ad has
        // loaded.
        banner_adRequest = new AdRequest.Builder().build();

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView ad_view = new AdView(this);
        // The size must be set before loadAd; it is computed from the screen width in dp for the
        // current orientation.
        ad_view.setAdSize(getAdSize());
        ad_view.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);

        ad_view.loadAd(banner_adRequest);

        // Replaces the banner of an earlier resume.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(ad_view);
    }

    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( this,
                getResources().getConfiguration().screenWidthDp);
    }
    //AdMob Banner End
    //---------------------------------------------------------------------------------------------------------------

    //AdMob Interstitial Start
    //---------------------------------------------------------------------------------------------------------------
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();

            // Loads asynchronously; until a callback fires, ad_mob_interstitial keeps the previous
            // value, which may be null.
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load leaves no ad, so a later back press simply finishes
                            // the screen.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Tries to show an interstitial only when GOOGLE_PLAY_STORE_USER_ONLY is set and
        // REMOVE_ADS is not; in every other case the screen closes at once.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {

        if (ad_mob_interstitial != null) {
            // Shows the ad only while the whole app process is at least STARTED, that is in the
            // foreground; otherwise the screen closes without an ad.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // In this flow the screen closes only after the user dismisses the ad, through
            // BackScreen.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once the ad is on screen, so the same interstitial object is never
                    // shown twice; the next one comes from the load on a later resume.
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(this);

        // Set to false right after the interstitial is requested; SetView sets it back to true on
        // the next create.
        EUGeneralHelper.is_show_open_ad = false;
    }
    //AdMob Interstitial End
    //---------------------------------------------------------------------------------------------------------------

    private void BackScreen() { finish();}
    //AdMob  End
    //---------------------------------------------------------------------------------------------------------------
}
