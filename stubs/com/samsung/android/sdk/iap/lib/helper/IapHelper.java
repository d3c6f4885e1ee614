// Stand-in for Samsung IAP 6.x's IapHelper: every call answers its listener at once. Product details
// are built from the item ids asked for; every payment answers the user-cancel error, so nothing is
// paid. Only tests may set testPaid; then startPayment hands back a purchase of the item with the
// passThroughParam given (the game order id), owned until consumed.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class IapHelper {
    /** Set only by tests: true makes startPayment answer paid. No main code or setting touches it. */
    public static boolean testPaid = false;

    // HelperDefine values
    private static final int IAP_ERROR_NONE = 0;
    private static final int IAP_PAYMENT_IS_CANCELED = 1;
    private static final int IAP_ERROR_COMMON = -1002;

    private static IapHelper instance;
    // The Samsung account's items not yet consumed.
    private static final List<PurchaseVo> owned = new ArrayList<>();
    private static int orderSeq = 0;

    private HelperDefine.OperationMode operationMode;

    private IapHelper() {
    }

    public static IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    public void setOperationMode(HelperDefine.OperationMode mode) {
        operationMode = mode;
    }

    // Every item here is a consumable, so the product type filters nothing.
    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        for (PurchaseVo purchase : owned) {
            list.add(new OwnedProductVo(purchase.getItemId(), purchase.getPurchaseId()));
        }
        listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), list);
        return true;
    }

    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!testPaid) {
            listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment is cancelled."), null);
            return true;
        }
        String orderId = String.format(Locale.US, "S%010d", ++orderSeq);
        PurchaseVo purchase = new PurchaseVo(itemId, itemId + "." + orderId, orderId, passThroughParam);
        owned.add(purchase);
        listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), purchase);
        return true;
    }

    // purchaseIds: comma-separated. Fails when none of them is owned.
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        List<String> ids = Arrays.asList(purchaseIds.split(","));
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (PurchaseVo purchase : new ArrayList<>(owned)) {
            if (ids.contains(purchase.getPurchaseId())) {
                owned.remove(purchase);
                consumed.add(new ConsumeVo(purchase.getPurchaseId()));
            }
        }
        if (consumed.isEmpty()) {
            listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_COMMON, "Item is not owned."), null);
        } else {
            listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NONE, ""), consumed);
        }
        return true;
    }

    // itemIds: comma-separated.
    public boolean getProductsDetails(String itemIds, OnGetProductsDetailsListener listener) {
        ArrayList<ProductVo> list = new ArrayList<>();
        for (String itemId : itemIds.split(",")) {
            if (!itemId.trim().isEmpty()) {
                list.add(new ProductVo(itemId.trim()));
            }
        }
        listener.onGetProducts(new ErrorVo(IAP_ERROR_NONE, ""), list);
        return true;
    }
}
