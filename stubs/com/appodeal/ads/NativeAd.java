// Stand-in for the Appodeal ad SDK's native ad.
package com.appodeal.ads;

import android.content.Context;
import android.view.View;

public class NativeAd {
    public String mTitle;
    public String mDescription;
    public float mRating;
    public String mCallToAction;
    public String mAgeRestrictions;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public float getRating() {
        return mRating;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public String getAgeRestrictions() {
        return mAgeRestrictions;
    }

    public View getProviderView(Context context) {
        return null;
    }
}
