/*
 * Shows a rating bar and a text box in a dialog fragment. The rating set before display seeds the
 * bar. Send fills a mailto intent with a subject and a body built from string resources, starts it
 * and dismisses; Cancel only dismisses.
 */
package com.garrilio.voicealarm.rp.ratingdialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.garrilio.voicealarm.rp.R;

/**
 * Asks for a star rating and a few words, and sends both by e-mail to the given address.
 */
public class MaterialFeedback extends DialogFragment {
    private final String feedback_email;
    private float rating;

    public MaterialFeedback(String feedback_email) {
        this.feedback_email = feedback_email;
    }

    /**
     * Must be called before the view is created; onCreateView copies it into the bar once.
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_material_feedback, container, false);
        final RatingBar rating_bar = view.findViewById(R.id.feedback_rating_bar);
        final EditText edit_feedback = view.findViewById(R.id.feedback_edit_text);
        rating_bar.setRating(rating);

        view.findViewById(R.id.feedback_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI leaves only e-mail apps to handle it; with none
                // installed, startActivity throws ActivityNotFoundException.
                Intent email_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedback_email));
                email_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject, getString(R.string.app_name)));
                // The rating goes in as text, so four stars appear as 4.0.
                email_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_body, String.valueOf(rating_bar.getRating()), edit_feedback.getText().toString()));
                startActivity(email_intent);
                dismiss();
            }
        });
        view.findViewById(R.id.feedback_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
