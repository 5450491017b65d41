// Stand-in for the store billing library: owns nothing, answers unpaid.
package com.iap.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.*;

import java.util.*;

public class BillingProcessor {
    private final IBillingHandler mHandler;
    private final List<String> mOwnedProducts = new ArrayList<>();
    private boolean mInitialized;

    public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
        mHandler = handler;
        new Handler(Looper.getMainLooper()).post(() -> {
            mInitialized = true;
            handler.onBillingInitialized();
        });
    }

    public static boolean isIabServiceAvailable(Context context) {
        // Fixed true here; the library checks the device for the store's billing service.
        return true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public boolean isOneTimePurchaseSupported() {
        return true;
    }

    public void purchase(Activity activity, String productId) {
        // Always reports error 1 here, instead of opening the store's purchase flow.
        mHandler.onBillingError(1, null);
    }

    public List<String> listOwnedProducts() {
        return mOwnedProducts;
    }

    public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) {
        listener.onPurchasesSuccess();
        mHandler.onPurchaseHistoryRestored();
    }

    public void release() {
        mInitialized = false;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }
}
