/*
 * Reports whether the device has a connected network by asking the system ConnectivityManager for
 * its active network on every call. getInstance builds a new object each time.
 */
package com.lanmebex.pastlife.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network */
public class NetworkService {

    private ConnectivityManager connectivityManager;

    private NetworkService(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkService getInstance(Context context) {
        return new NetworkService(context);
    }

    public boolean isOnline() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network at all. A network that exists but is not
        // connected, such as one still connecting, also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
