/*
 * Reports the device online only when an active network exists and is connected; no active network
 * counts as offline.
 */
package com.galvotor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isDeviceOnline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return network != null && network.isConnected();
    }
}
