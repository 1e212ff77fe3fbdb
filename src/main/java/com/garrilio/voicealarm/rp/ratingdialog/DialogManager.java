/*
 * Shows the rating feedback dialog for a given star rating, handing it a default feedback email
 * and showing it under the tag "fragment_rate".
 */
package com.garrilio.voicealarm.rp.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {

    public DialogManager(){
    }

    public static void showMaterialFeedback(Context context, float rating, String default_feedback_email) {
        FragmentManager fm = getFragManager(context);

        MaterialFeedback materialFeedback = new MaterialFeedback(default_feedback_email);
        materialFeedback.setRating(rating);
        materialFeedback.show(fm, "fragment_rate");
    }

    /**
     * The context must be an AppCompatActivity, since any other context throws ClassCastException
     * here.
     */
    private static FragmentManager getFragManager(Context context) {
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
}
