// Stand-in for Google Mobile Ads, which is not rebuilt here: a plain placeholder that shows
// where the banner goes, at the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String ad_unit_id;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (adSize.getWidth() * density));
        setHeight((int) (adSize.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        ad_unit_id = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad " + ad_unit_id);
    }
}
