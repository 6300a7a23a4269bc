/*
 * Stateless check that uses the application context from AppContext, so it can be called without a
 * Context at hand.
 */
package com.cynelia.murottalalquran30juz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network, asked of the app's ConnectivityManager.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }
}
