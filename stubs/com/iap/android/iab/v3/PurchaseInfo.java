// Stand-in for the store billing library's purchase.
package com.iap.android.iab.v3;

public class PurchaseInfo {
}
