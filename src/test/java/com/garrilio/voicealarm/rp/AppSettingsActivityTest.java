/*
 * Drives the settings screen under Robolectric and checks each control against
 * StoredPreferencesValue, the alarm stream volume and the ad state. The switch, list and volume
 * tests change a control, then read both the stored value and the label beside it. The list tests
 * open the selection dialog, find the highlighted row by its background and tap another row. The
 * ad tests write the FastSave flags straight into its preferences file and vary connectivity. They
 * then check the banner layout and EUGeneralHelper.is_show_open_ad after going back.
 */
package com.garrilio.voicealarm.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdView;
import com.rm.rmswitch.RMSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset to true so each test starts from the same value, whatever an earlier test left.
        EUGeneralHelper.is_show_open_ad = true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The flags live in the FastSave preferences file; commit writes synchronously, so they are in
     * place before the screen starts.
     */
    private static void setAdFlag(String key, boolean value) {
        // The ad-free purchase and the Play Store user flags; nothing in the app sets them.
        RuntimeEnvironment.getApplication().getSharedPreferences("FastSave", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    /**
     * Robolectric doesn't lay the list out, so populateItems makes it build its child rows for
     * inspection.
     */
    private static ListView openList(AppSettingsActivity activity, int row_id) {
        activity.findViewById(row_id).performClick();
        ListView list_view = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selection_list_view);
        shadowOf(list_view).populateItems();
        return list_view;
    }

    /**
     * Returns the first row drawn with the pressed background, or -1 when no row is.
     */
    private static int highlighted(ListView list_view) {
        for (int i = 0; i < list_view.getChildCount(); i++) {
            View row = list_view.getChildAt(i);
            if (shadowOf(row.getBackground()).getCreatedFromResId() == R.drawable.dialog_item_select_pressed) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The id passed equals the position, as DateFormatAdapter's getItemId gives; populating again
     * rebinds the rows so the highlight shows the new choice.
     */
    private static void tap(ListView list_view, int position) {
        list_view.performItemClick(list_view.getChildAt(position), position, position);
        shadowOf(list_view).populateItems();
    }

    @Test
    public void switchesStoreTheirStateChangeLabelsAndReopenAsStored() {
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        // All three switches start on, shown as True, On and Show.
        assertEquals("True", text(activity, R.id.settings_txt_time_format));
        assertEquals("On", text(activity, R.id.settings_txt_is_vibrate));
        assertEquals("Show", text(activity, R.id.settings_txt_is_snooze));

        // Each click flips one switch, and each flip is expected to be stored at once.
        activity.findViewById(R.id.settings_switch_is_24_hour).performClick();
        activity.findViewById(R.id.settings_switch_is_vibrate).performClick();
        activity.findViewById(R.id.settings_switch_is_snooze).performClick();

        assertFalse(StoredPreferencesValue.getIs24Hour(context));
        assertFalse(StoredPreferencesValue.getIsVibrate(context));
        assertFalse(StoredPreferencesValue.getIsSnoozeButton(context));
        assertEquals("False", text(activity, R.id.settings_txt_time_format));
        assertEquals("Off", text(activity, R.id.settings_txt_is_vibrate));
        assertEquals("Hide", text(activity, R.id.settings_txt_is_snooze));

        // A fresh instance must rebuild the switches and labels from the stored values.
        AppSettingsActivity reopened = Robolectric.setupActivity(AppSettingsActivity.class);
        assertFalse(((RMSwitch) reopened.findViewById(R.id.settings_switch_is_24_hour)).isChecked());
        assertFalse(((RMSwitch) reopened.findViewById(R.id.settings_switch_is_vibrate)).isChecked());
        assertFalse(((RMSwitch) reopened.findViewById(R.id.settings_switch_is_snooze)).isChecked());
        assertEquals("False", text(reopened, R.id.settings_txt_time_format));
        assertEquals("Off", text(reopened, R.id.settings_txt_is_vibrate));
        assertEquals("Hide", text(reopened, R.id.settings_txt_is_snooze));
    }

    @Test
    public void dateFormatDialogHighlightsStoredFormatStoresTheTappedOneAndCloses() {
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        // The default format is dd/MM/yyyy, on row 0.
        assertEquals("dd/MM/yyyy", text(activity, R.id.settings_txt_date_format));
        ListView list_view = openList(activity, R.id.settings_date_format_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Date format", ((TextView) dialog.findViewById(R.id.dialog_selection_txt_header)).getText().toString());
        assertEquals(0, highlighted(list_view));

        // Row 3 is dd MMM yyyy; both the pattern and its position have to be stored, and the
        // dialog stays open.
        tap(list_view, 3);

        assertEquals(3, StoredPreferencesValue.getDateFormatPosition(context));
        assertEquals("dd MMM yyyy", StoredPreferencesValue.getDateFormat(context));
        assertEquals("dd MMM yyyy", text(activity, R.id.settings_txt_date_format));
        assertEquals(3, highlighted(list_view));

        dialog.findViewById(R.id.dialog_selection_img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void snoozeIntervalDialogStoresMinutesAndPosition() {
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        // Snooze starts at 5 minutes on row 0; row 2 holds 15 minutes.
        assertEquals("5 Minutes", text(activity, R.id.settings_txt_snooze_interval));
        ListView list_view = openList(activity, R.id.settings_snooze_interval_layout);
        assertEquals(0, highlighted(list_view));

        tap(list_view, 2);

        assertEquals(15, StoredPreferencesValue.getSnoozeInterval(context));
        assertEquals(2, StoredPreferencesValue.getSnoozeIntervalPosition(context));
        assertEquals("15 Minutes", text(activity, R.id.settings_txt_snooze_interval));
        assertEquals(2, highlighted(list_view));
    }

    @Test
    public void silenceAfterDialogStoresMinutesAndPosition() {
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        assertEquals("5 Minutes", text(activity, R.id.settings_txt_silence_after));
        ListView list_view = openList(activity, R.id.settings_silence_after_layout);
        // The silence list is laid out differently: its 5-minute default sits on row 4, and row 5
        // holds 10 minutes.
        assertEquals(4, highlighted(list_view));

        tap(list_view, 5);

        assertEquals(10, StoredPreferencesValue.getSilentAfterInterval(context));
        assertEquals(5, StoredPreferencesValue.getSilentAfterPosition(context));
        assertEquals("10 Minutes", text(activity, R.id.settings_txt_silence_after));
        assertEquals(5, highlighted(list_view));
    }

    @Test
    public void volumeResetRereadsTheStreamAndSaveSetsAndStoresIt() {
        AudioManager audio_manager = context.getSystemService(AudioManager.class);
        // The stream is set to 3 before the screen opens, and both the label and the bar are
        // expected to show 3.
        audio_manager.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        assertEquals("3", text(activity, R.id.settings_txt_alarm_volume));

        activity.findViewById(R.id.settings_rel_alarm_volume_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar seek_bar = dialog.findViewById(R.id.dialog_sb_alarm_volume);
        assertEquals(3, seek_bar.getProgress());
        seek_bar.setProgress(6);
        // Reset puts the bar back to the stream's current 3 and leaves the stream alone.
        dialog.findViewById(R.id.dialog_layout_reset).performClick();
        assertEquals(3, seek_bar.getProgress());
        assertEquals(3, audio_manager.getStreamVolume(AudioManager.STREAM_ALARM));

        seek_bar.setProgress(6);
        // Save applies 6 to the stream, stores it, updates the label and closes the dialog.
        dialog.findViewById(R.id.dialog_layout_save).performClick();
        assertEquals(6, audio_manager.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(6, StoredPreferencesValue.getAlarmVolumeValue(context));
        assertEquals("6", text(activity, R.id.settings_txt_alarm_volume));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAndHomeArrowFinishWithoutAds() {
        AppSettingsActivity activity = Robolectric.setupActivity(AppSettingsActivity.class);
        // With neither FastSave flag set, the banner layout stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        AppSettingsActivity other = Robolectric.setupActivity(AppSettingsActivity.class);
        other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
        // In both exits without ads, the open-ad flag stays true.
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }

    @Test
    public void playStoreUserOnlineSeesBannerAndInterstitialOnBack() {
        setAdFlag("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // The device starts the manifest's providers with the process; this host leaves it to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<AppSettingsActivity> screen = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        // After a pause and resume and an idled main looper, the banner must be in place.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AppSettingsActivity activity = screen.get();

        ViewGroup ad_layout = activity.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad_layout.getVisibility());
        // Exactly one child, an AdView, is expected inside the layout.
        assertEquals(1, ad_layout.getChildCount());
        assertTrue(ad_layout.getChildAt(0) instanceof AdView);

        activity.onBackPressed();
        // Going back with ads showing clears the open-ad flag.
        assertFalse(EUGeneralHelper.is_show_open_ad);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsStayHiddenWhenPurchasedOrOffline() {
        setAdFlag("GOOGLE_PLAY_STORE_USER_ONLY", true);
        // The purchase flag wins over the Play Store user flag.
        setAdFlag("REMOVE_ADS", true);
        AppSettingsActivity purchased = Robolectric.setupActivity(AppSettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, purchased.findViewById(R.id.ad_layout).getVisibility());
        purchased.onBackPressed();
        assertTrue(EUGeneralHelper.is_show_open_ad);

        setAdFlag("REMOVE_ADS", false);
        // A null active network is what isOnline treats as offline; the banner must stay hidden
        // even though nothing is purchased.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppSettingsActivity offline = Robolectric.setupActivity(AppSettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
    }
}
