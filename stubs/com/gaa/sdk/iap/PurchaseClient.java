// Stand-in for ONE store's PurchaseClient (IAP SDK v21 shape): connects at once, builds product
// details from the ids asked for (but those a test took off the catalog), and answers every
// purchase flow with the user-cancel code, so nothing is paid. Only tests may set testPaid; then
// the flow hands back a purchase of the product whose developer payload is the one passed in (the
// game order id), owned until consumed or acknowledged.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PurchaseClient {
    /** Set only by tests: true makes launchPurchaseFlow answer paid. No main code or setting touches it. */
    public static boolean testPaid = false;
    /**
     * Set only by tests: false signs the device's ONE store account out; purchases and purchase
     * queries then answer RESULT_NEED_LOGIN until a ONE store sign-in (GaaSignInClient) runs.
     */
    public static boolean signedIn = true;
    /** Set only by tests: products taken off the catalog, which product detail queries leave out. */
    public static final Set<String> delisted = new HashSet<>();

    // PurchaseClient.ResponseCode values
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private static final int RESULT_NEED_LOGIN = 10;

    // The ONE store account's purchases not yet consumed or acknowledged; shared by every client.
    private static final List<PurchaseData> owned = new ArrayList<>();
    private static int orderSeq = 0;

    private final PurchasesUpdatedListener listener;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        stateListener.onSetupFinished(new IapResult(RESULT_OK, "success"));
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener queryListener) {
        if (!signedIn) {
            queryListener.onPurchasesResponse(new IapResult(RESULT_NEED_LOGIN, "Need login."), null);
            return;
        }
        List<PurchaseData> list = new ArrayList<>();
        for (PurchaseData purchase : owned) {
            if (purchase.productType.equals(productType)) {
                list.add(purchase);
            }
        }
        queryListener.onPurchasesResponse(new IapResult(RESULT_OK, "success"), list);
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> list = new ArrayList<>();
        for (String productId : params.productIdList) {
            if (!delisted.contains(productId)) {
                list.add(new ProductDetail(productId, params.productType));
            }
        }
        detailsListener.onProductDetailsResponse(new IapResult(RESULT_OK, "success"), list);
    }

    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!signedIn) {
            listener.onPurchasesUpdated(new IapResult(RESULT_NEED_LOGIN, "Need login."), null);
            return new IapResult(RESULT_OK, "success");
        }
        if (!testPaid) {
            listener.onPurchasesUpdated(new IapResult(RESULT_USER_CANCELED, "User canceled."), null);
            return new IapResult(RESULT_OK, "success");
        }
        String orderId = String.format(Locale.US, "ONESTORE7_%08d", ++orderSeq);
        PurchaseData purchase = new PurchaseData(orderId, activity.getPackageName(), params.productId,
                params.productType, params.productId + "." + orderId, params.developerPayload);
        owned.add(purchase);
        listener.onPurchasesUpdated(new IapResult(RESULT_OK, "success"), Collections.singletonList(purchase));
        return new IapResult(RESULT_OK, "success");
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        consumeListener.onConsumeResponse(release(params.purchaseData), params.purchaseData);
    }

    public void acknowledgeAsync(AcknowledgeParams params, AcknowledgeListener acknowledgeListener) {
        acknowledgeListener.onAcknowledgeResponse(release(params.purchaseData), params.purchaseData);
    }

    // Takes the purchase with this token off the owned list.
    private static IapResult release(PurchaseData purchaseData) {
        for (PurchaseData purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseData.getPurchaseToken())) {
                owned.remove(purchase);
                return new IapResult(RESULT_OK, "success");
            }
        }
        return new IapResult(RESULT_ITEM_NOT_OWNED, "Item not owned.");
    }

    // The ONE store service here is up to date; its login flow signs the player in.
    public void launchUpdateOrInstallFlow(Activity activity, IapResultListener resultListener) {
        resultListener.onResponse(new IapResult(RESULT_OK, "success"));
    }

    public void launchLoginFlowAsync(Activity activity, IapResultListener resultListener) {
        signedIn = true;
        resultListener.onResponse(new IapResult(RESULT_OK, "success"));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        // Purchases here are not signed, so the key is not needed.
        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subscription";
    }
}
