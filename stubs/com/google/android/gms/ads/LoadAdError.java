// Stand-in for Google Mobile Ads, which is not rebuilt here: an error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
