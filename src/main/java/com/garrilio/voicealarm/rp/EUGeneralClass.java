/*
 * Reports whether the device has a connected active network, asking the system
 * ConnectivityManager.
 */
package com.garrilio.voicealarm.rp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class EUGeneralClass {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        // With no active network the info is null, and that case reads as offline.
        return network_info != null && network_info.isConnected();
    }
}
