// Stand-in for the Appodeal ad SDK: no ad until loadNativeAd puts one in.
package com.appodeal.ads;

import java.util.*;

public class Appodeal {
    private static final List<NativeAd> sNativeAds = new ArrayList<>();
    private static NativeCallbacks sNativeCallbacks;

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        sNativeCallbacks = callbacks;
    }

    public static void loadNativeAd(NativeAd nativeAd) {
        sNativeAds.add(nativeAd);
        if (sNativeCallbacks != null) {
            sNativeCallbacks.onNativeLoaded();
        }
    }

    public static List<NativeAd> getNativeAds(int count) {
        List<NativeAd> nativeAds = new ArrayList<>(sNativeAds.subList(0, Math.min(count, sNativeAds.size())));
        sNativeAds.removeAll(nativeAds);
        return nativeAds;
    }
}
