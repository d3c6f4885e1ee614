// Stand-in for HMS IAP's IapClient. Every task completes at once. createPurchaseIntent answers a
// Status whose resolution intent is the cashier page's answer, which the caller gets back in
// onActivityResult: extras "returnCode" (60000, ORDER_STATE_CANCEL: unpaid) and, when a test has
// set testPaid, returnCode 0 with "inAppPurchaseData" (purchase JSON) and "inAppDataSignature".
// A paid purchase is a sandbox purchase (purchaseType 0, as the real sandbox reports), stays owned
// until consumed, and is priced from the product id (trailing digits as cents, else 99) in the
// device locale's currency.
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IapClient {
    /** Set only by tests: true makes the cashier answer paid. No main code or setting touches it. */
    public static boolean testPaid = false;

    // OrderStatusCode values
    private static final int ORDER_STATE_SUCCESS = 0;
    private static final int ORDER_STATE_FAILED = -1;
    private static final int ORDER_STATE_CANCEL = 60000;
    private static final int ORDER_PRODUCT_NOT_OWNED = 60052;

    // The HUAWEI ID's purchases not yet consumed.
    private static final List<Owned> owned = new ArrayList<>();
    private static int orderSeq = 0;

    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return Tasks.fromResult(new IsEnvReadyResult(telephony != null ? telephony.getSimOperator() : ""));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent answer = new Intent();
        if (!testPaid) {
            answer.putExtra("returnCode", ORDER_STATE_CANCEL);
        } else {
            String orderId = String.format(Locale.US, "HW%010d", ++orderSeq);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", orderId);
            data.put("packageName", activity.getPackageName());
            data.put("productId", req.getProductId());
            data.put("kind", req.getPriceType());
            data.put("price", priceCents(req.getProductId()));
            data.put("currency", localCurrency());
            data.put("purchaseToken", req.getProductId() + "." + orderId);
            data.put("purchaseState", 0);
            data.put("purchaseType", 0);
            String json = new JSONObject(data).toString();
            owned.add(new Owned(req.getProductId() + "." + orderId, req.getPriceType(), json));
            answer.putExtra("returnCode", ORDER_STATE_SUCCESS);
            answer.putExtra("inAppPurchaseData", json);
            answer.putExtra("inAppDataSignature", sign(json));
        }
        return Tasks.fromResult(new PurchaseIntentResult(new Status(0, "success", answer)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", ORDER_STATE_FAILED),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> dataList = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (Owned purchase : owned) {
            if (purchase.priceType == req.getPriceType()) {
                dataList.add(purchase.json);
                signatures.add(sign(purchase.json));
            }
        }
        return Tasks.fromResult(new OwnedPurchasesResult(dataList, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (Owned purchase : owned) {
            if (purchase.token.equals(req.getPurchaseToken())) {
                owned.remove(purchase);
                return Tasks.fromResult(new ConsumeOwnedPurchaseResult());
            }
        }
        return Tasks.fromException(new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED, "product not owned")));
    }

    private static long priceCents(String productId) {
        int i = productId.length();
        while (i > 0 && Character.isDigit(productId.charAt(i - 1)) && productId.length() - i < 6) {
            i--;
        }
        return i == productId.length() ? 99 : Long.parseLong(productId.substring(i));
    }

    private static String localCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "USD";
        }
    }

    // No signing key here: the signature is a digest of the data.
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Owned {
        final String token;
        final int priceType;
        final String json;

        Owned(String token, int priceType, String json) {
            this.token = token;
            this.priceType = priceType;
            this.json = json;
        }
    }
}
