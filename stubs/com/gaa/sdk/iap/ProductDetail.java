// Stand-in for ONE store's ProductDetail, built from the product id asked for: the title is the id,
// the price is the id's trailing digits read as cents (0.99 when it has none), given in micros as
// a string, and the currency is the device locale's.
package com.gaa.sdk.iap;

import java.util.Currency;
import java.util.Locale;

public class ProductDetail {
    private final String productId;
    private final String type;
    private final String priceAmountMicros;
    private final String priceCurrencyCode;

    ProductDetail(String productId, String type) {
        this.productId = productId;
        this.type = type;
        int i = productId.length();
        while (i > 0 && Character.isDigit(productId.charAt(i - 1)) && productId.length() - i < 6) {
            i--;
        }
        long cents = i == productId.length() ? 99 : Long.parseLong(productId.substring(i));
        this.priceAmountMicros = String.valueOf(cents * 10000L);
        String currency;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            currency = "USD";
        }
        this.priceCurrencyCode = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return productId;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "ProductDetail{productId=" + productId + ", type=" + type + ", price=" + priceAmountMicros
                + " micros " + priceCurrencyCode + "}";
    }
}
