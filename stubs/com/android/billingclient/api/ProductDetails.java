// Stand-in for Google Play Billing's ProductDetails, built from the product id asked for: the title
// is the id, the price is the id's trailing digits read as cents (0.99 when it has none), and the
// currency is the device locale's. Like the real one, a SUBS product has subscription offers and
// no one-time offer.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimeOffer = null;
            subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails(productId + ".offer"));
        } else {
            oneTimeOffer = new OneTimePurchaseOfferDetails(priceMicros(productId), localCurrency());
            subscriptionOffers = null;
        }
    }

    /**
     * Example: id gems499 gives 499 cents, 4990000 micros; gems gives the 99-cent default, 990000;
     * at most six trailing digits are read, so x1234567 gives 234567 cents.
     */
    static long priceMicros(String productId) {
        int i = productId.length();
        while (i > 0 && Character.isDigit(productId.charAt(i - 1)) && productId.length() - i < 6) {
            i--;
        }
        long cents = i == productId.length() ? 99 : Long.parseLong(productId.substring(i));
        return cents * 10000L;
    }

    /**
     * A locale with no supported country code makes Currency throw, so such a locale prices in
     * USD.
     */
    static String localCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "USD";
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', type='" + productType + "', title='" + productId
                + "', price=" + (oneTimeOffer == null ? "subscription" : oneTimeOffer.priceAmountMicros + " " + oneTimeOffer.priceCurrencyCode) + "}";
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
