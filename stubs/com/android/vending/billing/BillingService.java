/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It knows a product only
 * once a test has set it, and answers every purchase unpaid until a test marks that product paid.
 * A paid purchase gets a receipt and a signature over it, and stays owned until it is consumed.
 */
package com.android.vending.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BillingService {
    /** An owned purchase. */
    public static class Purchase {
        public final String productId;
        public final String receipt;
        public final String signature;

        Purchase(String productId, String receipt, String signature) {
            this.productId = productId;
            this.receipt = receipt;
            this.signature = signature;
        }
    }

    /** Price text and currency code by product id. */
    private final Map<String, String[]> products = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final List<Purchase> owned = new ArrayList<>();
    private int orderCount = 0;

    /** A test's call: the store lists this product. */
    public synchronized void setProduct(String productId, String price, String currencyCode) {
        products.put(productId, new String[] {price, currencyCode});
    }

    /** A test's call: buying this product is paid. */
    public synchronized void setPaid(String productId) {
        paid.add(productId);
    }

    public boolean isSupported() {
        return true;
    }

    public synchronized String getPrice(String productId) {
        String[] product = products.get(productId);
        return product == null ? null : product[0];
    }

    public synchronized String getCurrencyCode(String productId) {
        String[] product = products.get(productId);
        return product == null ? null : product[1];
    }

    /** Returns the new purchase, or null when the product is unknown or unpaid. */
    public synchronized Purchase buy(String productId) {
        if (!products.containsKey(productId) || !paid.contains(productId)) {
            return null;
        }
        String receipt = String.format(Locale.US, "{\"orderId\":\"%d\",\"productId\":\"%s\",\"purchaseTime\":%d}",
                ++orderCount, productId, System.currentTimeMillis());
        Purchase purchase = new Purchase(productId, receipt, sign(receipt));
        owned.add(purchase);
        return purchase;
    }

    public synchronized List<Purchase> getOwned() {
        return new ArrayList<>(owned);
    }

    public synchronized boolean consume(Purchase purchase) {
        return owned.remove(purchase);
    }

    private static String sign(String receipt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(receipt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
