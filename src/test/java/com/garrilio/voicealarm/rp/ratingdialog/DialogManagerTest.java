/*
 * Drives the feedback dialog on the launcher activity. showMaterialFeedback adds a fragment tagged
 * fragment_rate that shows the given rating. Its send button starts a mailto intent whose body
 * carries the rating and the typed text, then removes the fragment. The main looper is idled after
 * each step, since the fragment transaction and the click's follow-up work are queued there.
 */
package com.garrilio.voicealarm.rp.ratingdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.garrilio.voicealarm.rp.MainActivity;
import com.garrilio.voicealarm.rp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void feedbackDialogShowsRatingAndSendsRatingAndTextByEmail() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        DialogManager.showMaterialFeedback(activity, 4, "feedback@example.com");
        // Idling commits the fragment transaction, so findFragmentByTag and getView below return
        // the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("fragment_rate");
        View view = dialog.getView();
        assertEquals(4f, ((RatingBar) view.findViewById(R.id.feedback_rating_bar)).getRating(), 0f);
        ((EditText) view.findViewById(R.id.feedback_edit_text)).setText("Loud enough to wake me");
        view.findViewById(R.id.feedback_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The mailto data holds the address passed to showMaterialFeedback, so the recipient comes
        // from the caller rather than a fixed value.
        assertEquals(Uri.parse("mailto:feedback@example.com"), email.getData());
        assertEquals("Voice Alarm feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The rating passed in as 4 appears in the body as the float 4.0, the same value getRating
        // returned.
        assertTrue(body.contains("4.0"));
        assertTrue(body.contains("Loud enough to wake me"));
        // Null shows the dialog fragment was removed once the email intent was sent.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_rate"));
    }
}
