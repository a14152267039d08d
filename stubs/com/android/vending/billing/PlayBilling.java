// Plain stand-in for Google Play billing (billing services are not rebuilt here): nothing can be bought through it.
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers whether a product is owned and takes purchase requests; every purchase answers "not
 * bought", and only a test's own call marks a product owned.
 */
public class PlayBilling {
    private static final Set<String> owned = new HashSet<>();

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean bought);
    }

    public static boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) owned.add(sku); else owned.remove(sku);
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(sku, false);
    }
}
