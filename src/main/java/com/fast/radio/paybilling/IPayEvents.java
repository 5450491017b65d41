/*
 * Billing events a listener reacts to: completed purchase, billing startup.
 */
package com.fast.radio.paybilling;

public interface IPayEvents {
    void onProductPurchased(String productId);

    void onBillingInitialized();
}
