// Stand-in for Google Mobile Ads, which is not rebuilt here: an error an ad reports.
package com.google.android.gms.ads;

public class AdError {
}
