/*
 * Wraps a single, process-wide BillingProcessor in static methods and forwards its events to the
 * main activity. init must run before purchasePremium or the owned-product queries. release drops
 * both the processor and the activity. Premium status is read from the flag stored in
 * FastSettings, not from the processor, and setProductPurchased writes that flag when a purchase
 * completes.
 */
package com.fast.radio.paybilling;

import android.content.Context;

import com.fast.radio.FastMultiMainActivity;
import com.fast.radio.R;
import com.fast.radio.fast_settings.FastSettings;
import com.iap.android.iab.v3.BillingProcessor;
import com.iap.android.iab.v3.PurchaseInfo;

import java.util.List;

public class BillingLibrary {
    /**
     * Shared static state: null before init and after release.
     */
    private static BillingProcessor mBillingMng;
    /**
     * Kept for purchase launches and for error toasts.
     */
    private static FastMultiMainActivity activity;
    public static String IAP_PREMIUM = "com.fast.radio.online.free.iap.premium";

    private static String licenseKey = "YOUR_LICENSE_KEY";

    public static void init(FastMultiMainActivity inactivity) {

        activity = inactivity;
        mBillingMng = new BillingProcessor(inactivity, licenseKey, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                try {
                    // The flag is stored before the activity is notified, so isPurchasedPremium
                    // already returns true while it reacts.
                    BillingLibrary.setProductPurchased();
                    inactivity.onProductPurchased(productId);
                } catch (Exception error) {
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                try {
                    inactivity.onPurchaseHistoryRestored();
                } catch (Exception error) {
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                try {
                    inactivity.onBillingError(errorCode, error);
                } catch (Exception error_) {
                }
            }

            @Override
            public void onBillingInitialized() {
                try {
                    inactivity.onBillingInitialized();
                } catch (Exception error) {
                }
            }
        });
    }

    /**
     * After this call isInitialized returns false and getOwnedProducts returns null until init
     * runs again.
     */
    public static void release() {
        activity = null;
        if (mBillingMng != null) {
            try {
                mBillingMng.release();
            } catch (Exception error) {
            }
            mBillingMng = null;
        }
    }

    /**
     * Returns null, not an empty list, when billing has not been initialized.
     */
    public static List<String> getOwnedProducts() {
        if (mBillingMng != null) {
            return mBillingMng.listOwnedProducts();
        }
        return null;
    }

    public static boolean isInitialized() {
        return (mBillingMng != null && mBillingMng.isInitialized() == true);
    }

    public static boolean isGPAvailable(Context context) {
        return BillingProcessor.isIabServiceAvailable(context);
    }

    /**
     * Reads only the stored flag, so it works before init and when there is no connection.
     */
    public static boolean isPurchasedPremium(Context context) {

        return FastSettings.isPurchasedDisableAds(context);
    }

    public static boolean canStartPurchase(Context context) {
        // The && short-circuit makes sure mBillingMng is non-null before
        // isOneTimePurchaseSupported is called.
        return (isInitialized() == true && isGPAvailable(context) == true && mBillingMng.isOneTimePurchaseSupported() == true);
    }

    /**
     * Without init, mBillingMng is null; the resulting exception is caught and a toast is shown if
     * an activity is set.
     */
    public static void purchasePremium() {
        try {
            mBillingMng.purchase(activity, IAP_PREMIUM);
        } catch (Exception error) {
            if (activity != null) {
                activity.openToastWithLongTime(R.string.error);
            }
        }
    }

    public static void setProductPurchased() {
        try {
            FastSettings.setPurchasedPremium(activity);
        } catch (Exception error) {
            if (activity != null) {
                activity.openToastWithLongTime(R.string.error);
            }
        }
    }

    public static void processOwnedPurchasesFromGoogle() {
        try {
            // The reload runs asynchronously, and both result listeners ignore the outcome.
            mBillingMng.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                @Override
                public void onPurchasesSuccess() {
                }

                @Override
                public void onPurchasesError() {
                }
            });
        } catch (Exception error) {
        }
    }
}
