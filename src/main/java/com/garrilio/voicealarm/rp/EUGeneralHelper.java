package com.garrilio.voicealarm.rp;

/**
 * Shared ad state: the open-ad flag the screens set, and the AdMob unit ids (Google's published
 * test units).
 */
public class EUGeneralHelper {
    public static boolean is_show_open_ad = true;
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
