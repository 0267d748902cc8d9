/*
 * Reports whether the device's active network is connected; a missing ConnectivityManager or no
 * active network both yield false.
 */
package com.norletro.echossserviceprovider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device's active network is connected.
 */
class NetworkChecker {
    static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
