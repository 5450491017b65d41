/*
 * Reports whether an active network exists and is connected; with no active network it returns
 * false.
 */
package com.fast.radio.ylibs.utils;

import android.content.Context;
import android.net.*;

public class ApplicationUtils {
    public static boolean isOnline(Context context) {
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
