/*
 * Stores premium as one boolean in the settings preferences. It reads false until it is set, and
 * nothing here clears it.
 */
package com.fast.radio.fast_settings;

import android.content.Context;

public class FastSettings {
    public static boolean isPurchasedDisableAds(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("premium", false);
    }

    public static void setPurchasedPremium(Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("premium", true).apply();
    }
}
