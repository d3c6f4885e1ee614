/*
 * Runs paid purchases through the OneStore IAP SDK and recovers purchases that were paid for but
 * never finished. init builds a PurchaseClient and, once connected, asks for pending in-app
 * purchases and then pending subscriptions. pay looks up a product's details and launches the
 * purchase flow. New purchases arrive in purchasesUpdatedListener and recovered ones in
 * bindQueryProductsOfPurchase, and both go to handlePurchase. handlePurchase saves or reads the
 * order in a local wallet cache, verifies it with the game server, then consumes it (in-app) or
 * acknowledges it (subscription). init must succeed before pay, since only init creates
 * purchaseClient and sets the fields that pay checks.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.gaa.sdk.iap.AcknowledgeListener;
import com.gaa.sdk.iap.AcknowledgeParams;
import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.IapResultListener;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.gaa.sdk.iap.QueryPurchasesListener;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide purchase controller. Callers reach it through getInstance, and every SDK callback
 * writes to the same instance fields.
 */
public class OneStorePayPlatform {
    /**
     * Proration modes for subscription purchases, passed unchanged to
     * SubscriptionUpdateParams.setProrationMode in oneStoreSUBSPay; subsProrationMode starts at
     * the first one.
     */
    public final static int IMMEDIATE_WITH_TIME_PRORATION = 1;
    public final static int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
    public final static int IMMEDIATE_WITHOUT_PRORATION = 3;
    public final static int DEFERRED = 4;
    /**
     * Flag stored with each new order in the local wallet record, passed as the last argument of
     * AddOneStoreWalletRecord.
     */
    public final static int ONESTOREPAY_HASORDERID = 2;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static OneStorePayPlatform mInstance;

    /**
     * Set only by init, and only when the key is non-null. pay refuses to run while it is null,
     * and launchUpdateOrInstallFlow reuses it to run init again.
     */
    private String onesPublicKey = null;
    private OneStoreInterface.OneStorePayListener payListener;
    /**
     * Game order parameters from the latest queryProducts call. handlePurchase reads them for
     * every purchase that is not recovered, so they always describe the most recent pay call.
     */
    private WDPayParam nowParam;

    Activity mActivity;
    PurchaseClient purchaseClient;
    /**
     * True until setup reports success, and set back to true when the service disconnects.
     */
    boolean isDisConnected = true;

    /**
     * Every ProductDetail matched in queryProducts is appended here and never removed.
     * purchasesUpdatedListener looks up each finished purchase here to learn its type and price.
     */
    List<ProductDetail> mProductDetails = new ArrayList<>();

    /**
     * Kept across calls. pay replaces it only when it receives a mode other than -1.
     */
    private int subsProrationMode = IMMEDIATE_WITH_TIME_PRORATION;

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static OneStorePayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (OneStorePayPlatform.class) {
                mInstance = new OneStorePayPlatform();
            }
        }

        return mInstance;
    }

    /**
     * Returns without doing anything when activity or publicKey is null. listener may be null,
     * because each use of payListener is null-checked. Calling it again builds a new client and
     * starts recovery again.
     */
    public void init(final Activity activity, String publicKey, final OneStoreInterface.OneStorePayListener listener) {

        if (activity == null || publicKey == null) {
            DcLogUtil.e("OneStorePlatform:init, mActivity or onesPublicKey is null.");
            return;
        }

        mActivity = activity;
        payListener = listener;
        onesPublicKey = publicKey;

        // Finished purchase flows from this client are delivered to purchasesUpdatedListener, so
        // that field must be set before this line runs, which its initializer ensures.
        this.purchaseClient = PurchaseClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .setBase64PublicKey(publicKey)
                .build();

        // The connection is asynchronous. Recovery of pending purchases starts only inside
        // onSetupFinished, and only on success.
        purchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult iapResult) {
                DcLogUtil.d("OneStorePayPlatform:init onSetupFinished, code: " + iapResult.getResponseCode() + ", message: " + iapResult.getMessage());

                // Recovery starts with in-app purchases. Subscriptions are queried later, from the
                // consume or acknowledge callback or from the empty-or-failed branch in queryPurchase.
                if (iapResult.isSuccess()) {
                    // The PurchaseClient is setup successfully
                    isDisConnected = false;

                    // setup complete, look up pending in-app purchases
                    queryPurchase(PurchaseClient.ProductType.INAPP);
                }
            }

            @Override
            public void onServiceDisconnected() {
                // Only the flag changes here; the connection is not restarted from this callback.
                isDisConnected = true;
            }
        });
    }

    /**
     * Convenience overload that always looks the product up as an in-app item.
     */
    public void pay(String productId, WDPayParam param, int subProrationMode) {
        pay(productId, PurchaseClient.ProductType.INAPP, param, subProrationMode);
    }

    /**
     * Stops silently when init has not stored an activity and key, and no callback fires. For
     * example, pay(id, SUBS, p, -1) after an earlier call with mode 3 keeps using mode 3.
     */
    public void pay(String productId, String skuProductType, WDPayParam param, int subProrationMode) {
        if (mActivity == null || onesPublicKey == null) {
            DcLogUtil.e("OneStorePlatform:pay, mActivity or onesPublicKey is null.");
            return;
        }

        if (subProrationMode != -1) {
            this.subsProrationMode = subProrationMode;
        }

        // The purchase flow is launched only after the asynchronous detail lookup returns.
        queryProducts(productId, skuProductType,param);
    }

    /**
     * Receives the outcome of launchPurchaseFlow. On success each purchase is paired with the
     * first detail in mProductDetails that has the same product id, and is handled as a new order
     * using nowParam. Response code 11 starts the login platform's update-or-install flow.
     * Response code 10 re-initialises the login platform with a listener that only logs, then
     * calls login.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
            DcLogUtil.d("OneStorePlatform:onPurchasesUpdated, loginResult. code: "+iapResult.getResponseCode() + ", message: "+iapResult.getMessage());
            // A purchase whose product id matches no stored detail is skipped, and nothing is
            // reported for it.
            if (iapResult.isSuccess() && purchases != null) {
                for (PurchaseData purchase: purchases) {
                    for (ProductDetail detail: mProductDetails) {

                        // 用户已通过OneStore支付成功
                        if (purchase.getProductId().equals(detail.getProductId())) {
                            handlePurchase(purchase, detail.getType(), detail, false);

                            DcLogUtil.d("onPurchasesUpdated:正常购买 purchase is " + purchase.toString());
                            DcLogUtil.d(String.format("onPurchasesUpdated:正常购买,确认购买。 getDeveloperPayload is %s\ngetOriginalJson is %s", purchase.getDeveloperPayload(), purchase.getOriginalJson()));
                            break; // mProductDetails keeps every product queried, so a product may be listed twice
                        }
                    }
                }
            } else if (iapResult.getResponseCode() == 11) {
                // Only the update or install flow is started here, and the purchase itself is not
                // retried from this callback.
                OneStoreLoginPlatform.getInstance().launchUpdateOrInstallFlow(mActivity);
            } else if (iapResult.getResponseCode() == 10) {
                // The listener passed here only logs the login and logout results, so the purchase
                // is not resumed after login.
                OneStoreLoginPlatform.getInstance().init(mActivity, new OneStoreInterface.OneStoreLoginListener() {
                    @Override
                    public void loginResult(int code, String message) {
                        DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener, loginResult. code: "+ code + ", message: "+ message);
                    }

                    @Override
                    public void logoutResult(int code, String message) {
                        DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener, logoutResult. code: "+ code + ", message: "+ message);
                    }
                });
                OneStoreLoginPlatform.getInstance().login();
            } else {
                DcLogUtil.d("OneStorePlatform:purchasesUpdatedListener, loginResult. iapResult: "+ iapResult);
            }
        }
    };

    /**
     * Set by bindQueryProductsOfPurchase when the last recovered purchase is in-app. The next
     * consume or acknowledge callback clears it and starts the subscription query, so
     * subscriptions are queried only after the in-app results begin to settle. The empty-result
     * branch of queryPurchase clears it too.
     */
    private boolean isQueryAcknowledge = false;
    boolean isQuerySubs = false;
    /**
     * On success the pending purchases go on to the product lookup. When an in-app query finds
     * none, or fails with a code other than 10 or 11, the subscription query starts at once. A
     * failed subscription query ends the chain.
     */
    private void queryPurchase(final String productType) {
        // inApp待消耗列表  //subs待确认列表
        QueryPurchasesListener listener = new QueryPurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult iapResult, final List<PurchaseData> purchases) {
                // Logs an event for each response, whether it is empty or failed.
                WWTHttpUtil.getEventLog("ones_purchases_response_event",null,null,null,null);
                DcLogUtil.d("queryPurchase, onPurchasesResponse finished. iapResult: "+ iapResult.toString()+", purchases: "+purchases);
                if (iapResult.isSuccess() && purchases != null && !purchases.isEmpty()) {
                    // The product type is passed on so that the detail lookup uses the same type
                    // as this query.
                    queryProductsOfPurchase(purchases, productType);
                } else if (iapResult.getResponseCode() == 11) {
                    OneStoreLoginPlatform.getInstance().launchUpdateOrInstallFlow(mActivity);
                } else if (iapResult.getResponseCode() == 10) {
                    // Unlike purchasesUpdatedListener, this calls login without calling init on
                    // the login platform first.
                    OneStoreLoginPlatform.getInstance().login();
                } else {
                    // in-app query done, continue with subscriptions
                    if (productType.equals(PurchaseClient.ProductType.INAPP)) {
                        // Cleared here because no in-app purchase will be consumed in this pass,
                        // so no consume callback would start the subscription query.
                        isQueryAcknowledge = false;
                        queryPurchase(PurchaseClient.ProductType.SUBS);
                    }
                }
            }
        };

        purchaseClient.queryPurchasesAsync(productType, listener);
        // Uses the activity held by WDSdk rather than mActivity.
        UserDateCacheUtil.CheckOneStoreWallet(WDSdk.getInstance().getActivity());
    }

    /**
     * nowParam is stored before the asynchronous lookup, so the purchase that follows is paired
     * with these parameters. Only details whose id equals productId are used, and each is appended
     * to mProductDetails. Paying twice for one product therefore stores it twice. If the list
     * comes back empty, or holds a type other than INAPP or SUBS, nothing is launched and no
     * listener is called.
     */
    private void queryProducts(final String productId, final String productType, final WDPayParam param) {
        nowParam = param;
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);

        ProductDetailsParams queryParams = ProductDetailsParams
                .newBuilder()
                .setProductIdList(productIds)
                .setProductType(productType)
                .build();

        purchaseClient.queryProductDetailsAsync(queryParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetailsList) {
                DcLogUtil.d("queryProducts, onProductDetailsResponse finished. iapResult: "+ iapResult.isFailure()+", ProductDetails: "+productDetailsList);
                if (iapResult.isFailure()) {
                    // A failed lookup is reported through payListener with the SDK code and
                    // message, and no purchase flow starts.
                    if (payListener != null) payListener.failed(iapResult.getResponseCode(), iapResult.getMessage());
                } else {
                    for (ProductDetail details : productDetailsList) {
                        if (!details.getProductId().equals(productId)) continue;
                        mProductDetails.add(details);

                        // The branch follows the type the SDK reports for the detail, not the type
                        // that was requested.
                        if (details.getType().equals(PurchaseClient.ProductType.INAPP)) {
                            oneStoreINAPPPay(details, param);
                        } else if (details.getType().equals(PurchaseClient.ProductType.SUBS)) {
                            oneStoreSUBSPay(details, param);
                        }
                    }

                }
            }
        });
    }

    /**
     * Launches a purchase of quantity 1. The game order id goes in as the developer payload and
     * the game uid as the game user id, with promotions turned off.
     */
    private void oneStoreINAPPPay(ProductDetail productDetail, WDPayParam param) {

        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder()
                .setProductId(productDetail.getProductId())
                .setProductType(PurchaseClient.ProductType.INAPP)
                .setDeveloperPayload(param.getOrderID())
                .setQuantity(1)
                .setProductName(productDetail.getTitle())
                .setGameUserId(param.getUid())
                .setPromotionApplicable(false)
                .build();

        //然后将PurchaseFlowParams作为参数传递。
        purchaseClient.launchPurchaseFlow(mActivity, purchaseFlowParams);
        // The micro amount is divided by one million. For example, 1990000 micros gives 1.99,
        // which is then sent as the string "1.99".
        float price = Long.valueOf(productDetail.getPriceAmountMicros()) / 1000000f;
        String currency = productDetail.getPriceCurrencyCode();
        // The payment-start statistic is recorded right after the flow is launched, before the
        // user has finished or cancelled it.
        WwtStatistics.getInstance().setPaymentStart("", productDetail.getProductId(), param.getOrderID(), "oneStore", currency, price + "");

    }

    /**
     * Builds a subscription purchase with no old purchase token and the current subsProrationMode.
     * Unlike the in-app path, it takes the product name from param and sets no quantity or game
     * user id.
     */
    private void oneStoreSUBSPay(ProductDetail productDetail, WDPayParam param) {

        PurchaseFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = PurchaseFlowParams.SubscriptionUpdateParams.newBuilder()
                .setProrationMode(subsProrationMode)
                .setOldPurchaseToken(null)
                .build();

        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder().
                setProductId(productDetail.getProductId())
                .setProductType(productDetail.getType())
                .setProductName(param.getProductName())
                .setDeveloperPayload(param.getOrderID())
                .setSubscriptionUpdateParams(subscriptionUpdateParams)
                .build();

        //然后将PurchaseFlowParams作为参数传递。
        purchaseClient.launchPurchaseFlow(mActivity, purchaseFlowParams);
    }

    /**
     * Collects the product id of every pending purchase, keeping repeats, and resolves them in a
     * single detail query. If that query fails or returns null, nothing further happens, and the
     * subscription step is not started for an in-app pass either.
     */
    public void queryProductsOfPurchase(final List<PurchaseData> purchases, String productType) {

        List<String> productIds = new ArrayList<>();
        for (PurchaseData purchase : purchases) {
            productIds.add(purchase.getProductId());
        }

        ProductDetailsParams productsQueryParams = ProductDetailsParams
                .newBuilder()
                .setProductIdList(productIds)
                .setProductType(productType)
                .build();

        purchaseClient.queryProductDetailsAsync(productsQueryParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult iapResult, final List<ProductDetail> newProductDetails) {

                if (!iapResult.isFailure() && newProductDetails != null) {
                    WWTHttpUtil.getEventLog("ones_purchases_response_event",null,null,null,null);
                    // Hands over the original purchase list together with the resolved details, so
                    // each purchase can be matched to its detail by product id.
                    bindQueryProductsOfPurchase(purchases, newProductDetails);
                }
            }
        });
    }

    /**
     * Handles each recovered purchase once for every detail that has the same product id, always
     * as an old order. productType holds the type of the last detail matched. If a later purchase
     * matches no detail, it keeps the type from an earlier purchase.
     */
    void bindQueryProductsOfPurchase(final List<PurchaseData> purchases, final List<ProductDetail> productDetailsList) {
        String productType = null;
        for (int i=0;i<purchases.size();i++) {
            PurchaseData purchase = purchases.get(i);
            for (ProductDetail details : productDetailsList) {
                if (!purchase.getProductId().equals(details.getProductId())) continue;
                productType = details.getType();

                DcLogUtil.d("oneStorePlatform:bindQueryProductsOfPurchase, productDetails: "+ details);
                //订单验证
                handlePurchase(purchase, productType, details, true);
            }

            // after the last in-app purchase, the subscription query follows once it is consumed
            if (i == purchases.size() - 1 && PurchaseClient.ProductType.INAPP.equals(productType)) {
                // The flag is set synchronously at the end of the loop. For example, with pending
                // in-app purchases A and B, both are sent for verification, then the flag turns
                // on, and whichever consume callback arrives first starts the subscription query.
                isQueryAcknowledge = true;
            }
        }
    }

    /**
     * Finds the game parameters for a purchase, verifies it with the server, then settles it by
     * type. Old orders are read from the local wallet record keyed by the OneStore order id. New
     * orders are built from nowParam and saved into that record first.
     */
    private void handlePurchase(final PurchaseData purchase, final String productType,final ProductDetail productDetail, final boolean isOldOrder) {
        String mExtent = null;
        WDPayParam payParam =null;
        if (isOldOrder) {
            // 1. 从本地缓存读取信息
            Map localOrderIds = UserDateCacheUtil.getOneStoreWalletRecord(WDSdk.getInstance().getActivity());
            DcLogUtil.e("oneStorePlatform:handlePurchase, localOrderIds: "+ localOrderIds);
            // If there is no record for this order id, payParam stays null and the method returns
            // below. The purchase then stays pending with the SDK.
            if (localOrderIds != null && localOrderIds.containsKey(purchase.getOrderId())) {
                mExtent = (String) localOrderIds.get(purchase.getOrderId());

                try {
                    JSONObject mJsonObject = new JSONObject(mExtent);
                    payParam = new WDPayParam();
                    WWTHttpUtil.getEventLog("ones_handle_ole_purchases_start_event", null, null, mJsonObject.getString("orderid"), purchase.getOrderId());
                    payParam.setUid(mJsonObject.getString("uid"));
                    payParam.setOrderID(mJsonObject.getString("orderid"));
                    // Both key spellings are accepted. Records written by this class use
                    // "serverid".
                    if (mJsonObject.has("server_id")) {
                        payParam.setServerId(mJsonObject.getString("server_id"));
                    } else if (mJsonObject.has("serverid"))
                        payParam.setServerId(mJsonObject.getString("serverid"));
                    // roleid is optional, and the role id is set to null when the key is absent.
                    payParam.setRoleId(mJsonObject.optString("roleid", null));

                } catch (JSONException e) {
                    // A record that is not valid JSON, or that lacks uid or orderid, raises an
                    // unchecked exception from this method.
                    throw new RuntimeException(e);
                }
            }
        } else {
            // The extent JSON carries the game order fields together with the OneStore order id.
            // It is sent to the server and stored locally.
            JSONObject jsonObject = new JSONObject();
            WWTHttpUtil.getEventLog("ones_handle_new_purchases_start_event", null, null, nowParam.getOrderID(), purchase.getOrderId());
            try {
                jsonObject.put("uid", nowParam.getUid());
                jsonObject.put("orderid", nowParam.getOrderID());
                jsonObject.put("oneStoreOrderId", purchase.getOrderId());
                jsonObject.put("serverid", nowParam.getServerId());
                jsonObject.put("roleid", nowParam.getRoleId());
                jsonObject.put("partner", nowParam.getPayChannel());
                jsonObject.put("walletname", nowParam.getPayWalletName());
                jsonObject.put("productname", nowParam.getProductName());
                jsonObject.put("price", nowParam.getPrice());
                jsonObject.put("gameid", nowParam.getGameId());
                jsonObject.put("gamekey", nowParam.getGameKey());
                mExtent = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payParam = nowParam;
            // The record is saved before verification. If the app stops before consumption, the
            // next recovery pass finds it and takes the old-order path.
            UserDateCacheUtil.AddOneStoreWalletRecord(WDSdk.getInstance().getActivity(), purchase.getOrderId(), mExtent.toString(), ONESTOREPAY_HASORDERID);
        }

        // Only the old-order path can reach here without parameters.
        if  (payParam == null){
            DcLogUtil.e("one store pay failed. payParam is null");
            return;
        }
        DcLogUtil.d(String.format("OneStorePayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s",isOldOrder, payParam,mExtent ));
        // 2. 向服务器发送验证
        final String finalMExtent = mExtent;
        final WDPayParam finalParam = payParam;
        // Sends the game uid, game order id, OneStore order id, server id, package, product id,
        // purchase token and the extent JSON for verification.
        WWTHttpUtil.getOneStorePay(payParam.getUid(), payParam.getOrderID(), purchase.getOrderId(), payParam.getServerId(),
                purchase.getPackageName(), purchase.getProductId(), purchase.getPurchaseToken(), finalMExtent, new WWTListener.onOneStorePayListener() {
                    @Override
                    public void onFinished(int code, JSONObject jsObj) {
                        WWTHttpUtil.getEventLog("ones_handle_purchase_finish_event", null, null, finalParam.getOrderID(), purchase.getOrderId());
                        DcLogUtil.d("OneStorePay handlePurchase getOneStorePay finished. code is: " + code);
                        JSONObject extent = null;
                        String tmpOrderId = "";
                        String tmpPrice = "";
                        try {
                            extent = new JSONObject(finalMExtent);
                            tmpOrderId = extent.optString("orderid");
                            tmpPrice = extent.optString("price");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Code 1 means verified: the purchase is settled, statistics are sent, and
                        // the game gets CODE_PAY_SUCCESS. Codes 420 and 424 show the server
                        // message and settle the purchase without reporting a result. Any other
                        // code shows the message, reports CODE_PAY_FAILURE, and settles the
                        // purchase only after repeated failures.
                        switch (code) {
                            case 1:
                                // 2a. 联网验证成功，直接消耗商品，游戏给用户加款
                                if (productType.equals(PurchaseClient.ProductType.INAPP))
                                    handleConsumePurchase(purchase, finalParam, isOldOrder);
                                else if (productType.equals(PurchaseClient.ProductType.SUBS)) {
                                    handleAcknowledgePurchase(purchase, finalParam, isOldOrder);
                                }
                                // The price is taken from the SDK detail rather than from the
                                // extent, and uses the same micros-to-units conversion as
                                // oneStoreINAPPPay.
                                float price = Long.valueOf(productDetail.getPriceAmountMicros()) / 1000000f;
                                String currency = productDetail.getPriceCurrencyCode();
                                Map mapParam = new HashMap<>();
                                mapParam.put("uid", finalParam.getUid());
                                mapParam.put("gameOrderId", tmpOrderId);
                                mapParam.put("platformOrderId", purchase.getOrderId());
                                mapParam.put("dollar",finalParam.getPrice());
                                WwtStatistics.getInstance().setPayment("", purchase.getProductId(), tmpOrderId, "oneStore", currency, price + "", mapParam);
                                // The Firebase payment event carries the game order id from the
                                // extent, together with the uid and role id from the resolved
                                // parameters.
                                FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(purchase.getProductId(),finalParam.getProductName(),tmpOrderId,
                                        "oneStore", currency,price,finalParam.getUid(),finalParam.getRoleId());
                                WDSdk.getInstance().reportPaySuc();
                                /**
                                 * 支付成功时返回结果码 9 给游戏端
                                 */
                                JSONObject successResult = new JSONObject();
                                // uid and account are added only when WDSdk holds user data.
                                // orderNo and amount are always added.
                                try {
                                    if (WDSdk.getInstance().getUserData() != null) {
                                        successResult.put("uid", WDSdk.getInstance().getUserData().getUid());
                                        successResult.put("account", WDSdk.getInstance().getUserData().getPassport());
                                    }
                                    successResult.put("orderNo", tmpOrderId);
                                    successResult.put("amount", tmpPrice);
                                    WDSdk.getInstance().reportPaySuc();
                                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, successResult);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // These codes settle the purchase so that it is not retried, but no
                            // success or failure callback reaches the game.
                            case 420:
                            case 424:
                                try {
                                    // jsObj is read here without a null check, and any exception
                                    // is caught and printed.
                                    if (jsObj.has("msg")) {
                                        WWTHttpUtil.showTips(code, jsObj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // 2b. 联网验证未通过，仅消耗本地商品
                                if (productType.equals(PurchaseClient.ProductType.INAPP)) {
                                    handleConsumePurchase(purchase, finalParam, isOldOrder);
                                } else if (productType.equals(PurchaseClient.ProductType.SUBS)) {
                                    handleAcknowledgePurchase(purchase, finalParam, isOldOrder);
                                }
                                break;
                            default:
                                try {
                                    if (jsObj.has("msg")) {
                                        WWTHttpUtil.showTips(code, jsObj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The record is keyed by the game order id from the extent.
                                int addCount = UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), tmpOrderId);
                                // Settles the purchase once the value returned for this order
                                // reaches 3. Below that, the purchase stays pending and is
                                // verified again on a later recovery pass.
                                if (addCount >= 3) {
                                    // 2c. 联网验证多次未通过，仅消耗本地商品
                                    if (productType.equals(PurchaseClient.ProductType.INAPP))
                                        handleConsumePurchase(purchase, finalParam, isOldOrder);
                                    else if (productType.equals(PurchaseClient.ProductType.SUBS)) {
                                        handleAcknowledgePurchase(purchase, finalParam, isOldOrder);
                                    }
                                }
                                // The failure result is sent on every pass through this branch,
                                // including the one that settles the purchase.
                                JSONObject failureResult = new JSONObject();
                                /**当支付失败是返回给游戏端的信息**/
                                try {
                                    if (WDSdk.getInstance().getUserData() != null) {
                                        failureResult.put("uid", WDSdk.getInstance().getUserData().getUid());
                                        failureResult.put("account", WDSdk.getInstance().getUserData().getPassport());
                                    }
                                    failureResult.put("orderNo", tmpOrderId);
                                    failureResult.put("amount", tmpPrice);
                                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, failureResult);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Consumes an in-app purchase. The callback first checks isQueryAcknowledge, before looking at
     * the result, so subscription recovery starts even when consumption fails. On failure the
     * wallet record is kept and the purchase stays pending. On success payListener.success gets
     * the order's parameters, and the local record is removed.
     */
    private void handleConsumePurchase(final PurchaseData purchase, final WDPayParam payParam, final boolean isOldOrder) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseData(purchase).build();
        purchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
            @Override
            public void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData) {
                if (isQueryAcknowledge) {
                    isQueryAcknowledge = false;
                    queryPurchase(PurchaseClient.ProductType.SUBS);
                }

                if (!iapResult.isSuccess()) {
                    DcLogUtil.d(String.format("OneStorePayPlatform:handleConsumePurchase onConsumeResponse failed. code: %s, error: %s",iapResult.getResponseCode(), iapResult.getMessage()));
                    if (payListener != null)
                        payListener.failed(iapResult.getResponseCode(), iapResult.getMessage());
                    return;
                }
                DcLogUtil.d("OneStorePayPlatform:handleConsumePurchase. Local confirmation consumption successful.");
                if (payListener != null)
                    payListener.success(payParam);
                //本地缓存里删除
                UserDateCacheUtil.clearOneStoreWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());

                if (isOldOrder) {
                    DcLogUtil.d("补单成功：productId：" + purchase.getProductId());
                } else {
                    DcLogUtil.d("支付成功：productId：" + purchase.getProductId());
                }
            }
        });
    }

    /**
     * Acknowledges a subscription and mirrors handleConsumePurchase, including the
     * isQueryAcknowledge hand-off. Success is reported only when payParam is non-null, and the
     * wallet record is removed only when acknowledgement succeeds.
     */
    private void handleAcknowledgePurchase(final PurchaseData purchase, final WDPayParam payParam, final boolean isOldOrder) {

        AcknowledgeParams acknowledgeParams = AcknowledgeParams.newBuilder().setPurchaseData(purchase).build();
        purchaseClient.acknowledgeAsync(acknowledgeParams, new AcknowledgeListener() {
            @Override
            public void onAcknowledgeResponse(IapResult iapResult, PurchaseData purchaseData) {
                if (isQueryAcknowledge) {
                    isQueryAcknowledge = false;
                    queryPurchase(PurchaseClient.ProductType.SUBS);
                }

                if (!iapResult.isSuccess()) {
                    DcLogUtil.d(String.format("OneStorePayPlatform:handleAcknowledgePurchase onAcknowledgeResponse failed. code: %s, error: %s",iapResult.getResponseCode(), iapResult.getMessage()));
                    if (payListener != null)
                        payListener.failed(iapResult.getResponseCode(), iapResult.getMessage());
                    return;
                }

                DcLogUtil.d("OneStorePayPlatform:handleAcknowledgePurchase. Local confirmation consumption successful.");
                if (payListener != null && payParam != null) payListener.success(payParam);
                //本地缓存里删除
                UserDateCacheUtil.clearOneStoreWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());

                if (isOldOrder) {
                    DcLogUtil.d("补单成功：productId：" + purchase.getProductId());
                } else {
                    DcLogUtil.d("支付成功：productId：" + purchase.getProductId());
                }
            }
        });
    }

    /**
     * Opens the SDK's update-or-install flow. On success it runs init again with the stored
     * activity, key and listener, which builds a new client and restarts recovery.
     */
    private void launchUpdateOrInstallFlow() {
        purchaseClient.launchUpdateOrInstallFlow(mActivity, new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                if (iapResult.isSuccess()) {
                    init(mActivity, onesPublicKey, payListener);
                }
            }
        });
    }

    /**
     * Opens the SDK login flow asynchronously on mActivity.
     */
    private void launchLoginFlow() {
        purchaseClient.launchLoginFlowAsync(mActivity, new IapResultListener() {
            @Override
            public void onResponse(IapResult iapResult) {
                iapResult.isSuccess();
            }
        });
    }
}
