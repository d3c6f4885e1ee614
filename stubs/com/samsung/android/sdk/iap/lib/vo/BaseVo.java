// Stand-in for Samsung IAP's BaseVo: an item and its price, derived from the item id: the id's
// trailing digits read as cents (0.99 when it has none), in the device locale's currency. The price
// string is a plain number (the real one is formatted with the currency sign).
package com.samsung.android.sdk.iap.lib.vo;

import java.util.Currency;
import java.util.Locale;

public class BaseVo {
    private final String itemId;
    private final Double itemPrice;
    private final String currencyCode;

    BaseVo(String itemId) {
        this.itemId = itemId;
        int i = itemId.length();
        while (i > 0 && Character.isDigit(itemId.charAt(i - 1)) && itemId.length() - i < 6) {
            i--;
        }
        long cents = i == itemId.length() ? 99 : Long.parseLong(itemId.substring(i));
        this.itemPrice = cents / 100.0;
        String currency;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            currency = "USD";
        }
        this.currencyCode = currency;
    }

    public String getItemId() {
        return itemId;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getItemPriceString() {
        return String.format(Locale.US, "%.2f", itemPrice);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{itemId=" + itemId + ", price=" + getItemPriceString() + " " + currencyCode + "}";
    }
}
