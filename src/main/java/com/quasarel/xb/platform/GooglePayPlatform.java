/*
 * Wraps the Play Billing client as one shared instance that starts payments, verifies them with
 * the game server and finishes them on the device. init connects the client. pay looks up product
 * details and launches the billing flow, and purchasesUpdatedListener passes each purchase holding
 * the current product id to handlePurchase. handlePurchase writes the pay parameters to the wallet
 * cache keyed by Google order id, asks the server to verify through WWTHttpUtil.getGooglePay, then
 * consumes INAPP purchases or acknowledges SUBS purchases and reports to WDSdk's result callback
 * and payListener. queryPurchase scans unfinished history, INAPP first and SUBS afterwards, and
 * sends each match to preRegistration or to handlePurchase as an old order. init must run first,
 * because pay, queryPurchase and the consume and acknowledge helpers use billingClient and
 * mActivity.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google play 支付
 */
public class GooglePayPlatform {

    /**
     * Set to true only when billing setup reports OK. queryPurchase needs it together with
     * billingClient.isReady(), so a failed setup makes the history scan return at once.
     */
    boolean isInit = false;

    /**
     * Product id of the flow most recently started by pay. onPurchasesUpdated handles only
     * purchases that list this id, and an empty value turns an OK update into a failure report.
     */
    private String mProductId = "";
    /**
     * Activity from init. It builds the billing client, launches the flow on its UI thread, hosts
     * toasts and is passed to FirebaseAnalyzePlatform.
     */
    private Activity mActivity;
    /**
     * Written by launchGooglePay just before the flow starts and read by handlePurchase for new
     * orders, so a second pay before the first update arrives replaces the parameters the first
     * purchase will use.
     */
    private WDPayParam nowParam;//当前的支付参数

    private String nowProductType;//当前的支付类型


    /**
     * Receives failed and success calls from the purchases-updated listener and from the consume
     * and acknowledge responses. Every use is null-checked.
     */
    private GoogleInterface.GooglePayListener payListener;

    /**
     * Created lazily by getInstance and shared by every caller, so all fields here are
     * process-wide state.
     */
    private static GooglePayPlatform mInstance;

    /**
     * Passed as the last argument of UserDateCacheUtil.AddGoogleWalletRecord when a new purchase
     * is cached before server verification.
     */
    public final static int GOOGLEPAY_HASORDERID =0;

    // 当前支付的商品详情
    private ProductDetails mProductDetails = null;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static GooglePayPlatform getInstance() {
        if (null == mInstance) {
            synchronized (GooglePayPlatform.class) {
                if (null == mInstance) {
                    mInstance = new GooglePayPlatform();
                }
            }
        }
        return mInstance;
    }

    /**
     * Null until init runs, and each init call replaces it with a newly built client.
     */
    private BillingClient billingClient = null;


    /**
     * Both arguments are required: a null activity or listener only logs and returns, leaving any
     * earlier client, activity and listener in place. The SERVICE_DISCONNECTED branch of
     * purchasesUpdatedListener calls this again with the stored activity and listener to rebuild
     * the client.
     */
    public void init(Activity activity, GoogleInterface.GooglePayListener listener) {
        if (activity == null) {
            DcLogUtil.e("GooglePlayPlatform init failed. error: Activity is null.");
            return;
        }
        if (listener == null) {
            DcLogUtil.e("GooglePlayPlatform init failed. error: Activity is null.");
            return;
        }
        payListener = listener;
        mActivity = activity;

        // purchasesUpdatedListener is attached here, so it is the only route by which results of
        // launchBillingFlow reach this class.
        billingClient = BillingClient.newBuilder(mActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous: init returns before setup finishes, and pay does not
        // wait for isInit.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any code other than OK leaves isInit false, so queryPurchase keeps returning
                // early until a later init succeeds.
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    isInit = true;
                }
            }

            // Nothing is done on disconnect here. Within this class, reconnection happens only
            // from the SERVICE_DISCONNECTED case of the purchases listener.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }


    /**
     * 查询未消耗掉的历史订单并消耗
     */
    public void queryPurchase() {
        // Entry point of the history scan. It queries INAPP purchases, and the SUBS query follows
        // either directly, when no INAPP purchase is found, or through isQuerySubs after the first
        // consume response.
        DcLogUtil.d("GooglePayPlatform: queryPurchase start. ");

        // All three conditions must hold. A client that is built but not yet connected, or whose
        // setup failed, makes the scan a no-op with no callback.
        if (null == billingClient || !billingClient.isReady() || !isInit) {
            return;
        }

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        DcLogUtil.d("onQueryPurchasesResponse:ProductType.INAPP, billingResult: " + billingResult.toString() + ", billingResult.getResponseCode(): " + billingResult.getResponseCode()+ ", List<purchase>: " + list);
                        // Three outcomes: OK with purchases goes to details lookup for INAPP; OK
                        // with a null or empty list moves straight to SUBS; any other code only
                        // calls UserDateCacheUtil.CheckGoogleWallet, and SUBS is not queried.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                            //处理查询结果
                            queryProductsOfPurchase(list, BillingClient.ProductType.INAPP);
                        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && (list == null || list.size() <= 0)){
                            // An empty INAPP result produces no consume response to trigger the
                            // SUBS query, so it is started here instead.
                            queryPurchaseSubs();
                        }else {
                            // 查询失败
                            UserDateCacheUtil.CheckGoogleWallet(WDSdk.getInstance().getActivity());
                        }
                    }
                }
        );

    }

    /**
     * 查询未消耗掉的订阅历史订单并处理
     */
    private void queryPurchaseSubs() {
        // No isInit check is needed here, because both callers (the empty INAPP branch and a
        // consume response with isQuerySubs set) are reached only after queryPurchase has passed
        // it.
        if (null == billingClient || !billingClient.isReady()) {
            return;
        }

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        DcLogUtil.d("onQueryPurchasesResponse:ProductType.SUBS, billingResult: " + billingResult.toString() + ", List<purchase>: " + list);
                        // A failed or empty SUBS result is only logged, which ends the scan.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {
                            //处理查询结果
                            queryProductsOfPurchase(list, BillingClient.ProductType.SUBS);
                        }
                    }
                }
        );

    }

    /**
     * Flattens every product id of every purchase into one details query of the given type. For
     * example, purchases [a] and [a, b] produce the three entries a, a, b. The original purchase
     * list is kept for matching in bindQueryProductsOfPurchase.
     */
    private void queryProductsOfPurchase(List<Purchase> list, String productType) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>() {
        };
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).getProducts().size(); j++) {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(list.get(i).getProducts().get(j))
                        .setProductType(productType)
                        .build();
                productList.add(product);
            }
        }

        // The details query takes its product list from this immutable copy of the collected
        // entries.
        ImmutableList<QueryProductDetailsParams.Product> immutableProductList = ImmutableList.copyOf(productList);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(immutableProductList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        DcLogUtil.d("queryProductsOfPurchase，onProductDetailsResponse: billingResult: " + billingResult.toString() + ", productDetailsList: " + productDetailsList);
                        // An OK response with an empty list still logs the event and calls bind,
                        // which then matches nothing and leaves isQuerySubs unset.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null ) {
                            //  上报事件
                            WWTHttpUtil.getEventLog("google_purchases_old_event", null, null, null, null);

                          // Passes the original purchases so each can be paired with its returned
                          // details by product id.
                          bindQueryProductsOfPurchase(list, productDetailsList);
                        }
                    }
                }
        );
    }

    /**
     * Set only by bindQueryProductsOfPurchase and cleared by the next consume response, which then
     * runs the SUBS query. This chains the history scan INAPP first, then SUBS, only after
     * consumption has started.
     */
    boolean isQuerySubs = false;

    //绑定
    void bindQueryProductsOfPurchase(List<Purchase> list, List<ProductDetails> productDetailsList) {
        // Holds the type of the most recent non-pre-registration match and persists across
        // purchases, so the check after the last purchase sees the type from any earlier match. If
        // only pre-registration products matched, it stays null and the SUBS query is not chained.
        String productType = null;
        // Matching is by product id: each purchase is compared with each details entry for every
        // product id it lists. A purchase listing two ids that both have details is dispatched
        // once per id.
        for (int i=0 ;i< list.size() ;i++){
            Purchase purchase = list.get(i);
            for (ProductDetails productDetails : productDetailsList){
                DcLogUtil.d("bindQueryProductsOfPurchase===，productDetails: " + productDetails);
                for (int j = 0; j < purchase.getProducts().size(); j++) {

                    DcLogUtil.d("bindQueryProductsOfPurchase===0，productDetails: " + productDetails + ", purchase: " + purchase);
                    String preProductId = purchase.getProducts().get(j);
                    if (preProductId.equals(productDetails.getProductId())) {
                        // Read from PlatformConfig on each match. A product equal to this
                        // configured id is handled as pre-registration instead of being verified
                        // as a paid order.
                        String preProductDetails = PlatformConfig.getInstance().getData("PRE_REGISTRATION_PRODUCT_ID", "");
                        if (productDetails.getProductId().equals(preProductDetails)) {
                            DcLogUtil.d("bindQueryProductsOfPurchase，productDetails: " + productDetails + ", purchase: " + purchase);
                            //预注册游戏
                            preRegistration(purchase, productDetails);
                        } else {
                            //其他游戏
                            handlePurchase(purchase, productDetails, true);
                            // Taken from the matched details, so during the SUBS scan it becomes
                            // SUBS and the check below never sets the flag, which ends the chain.
                            productType = productDetails.getProductType();
                        }
                    }
                }
            }
            // Fires only on the last purchase. Example: two INAPP purchases give productType INAPP
            // after i = 1, so the flag is set and the next consume response runs
            // queryPurchaseSubs. If no consume runs, for example because every purchase is already
            // acknowledged, the flag stays set until some later consume response, including one
            // from a new payment.
            if (productType != null && i == list.size() -1 && productType.equals(BillingClient.ProductType.INAPP)){
                isQuerySubs = true;
            }

        }
    }

    /**
     * 执行支付
     */
    public void pay(String productId, WDPayParam param) {
        // Defaults to a one-time INAPP product.
        pay(productId, BillingClient.ProductType.INAPP, param);
    }

    /**
     * 执行支付
     */
    public void pay(String productId, String productType, WDPayParam param) {
        // An empty product id or a null param is only logged. No callback reaches the caller or
        // payListener.
        if (TextUtils.isEmpty(productId) || param == null) {
            DcLogUtil.e("GooglePlayPlatform pay failed. error: productId: " + productId + ", param: " + param + ", mActivity is " + mActivity);
            return;
        }
        // mActivity is set only by a successful init, so a null here means init never stored an
        // activity.
        if (mActivity == null) {
            DcLogUtil.e("GooglePlayPlatform pay failed. error: productId: " + productId + ", param: " + param + ", mActivity is " + mActivity);
            return;
        }

        DcLogUtil.d("GooglePlayPlatform pay. productId: " + productId + ", productType: " + productType);
        // Stored before the async details query, so the purchases-updated listener can match the
        // later update against this id.
        mProductId = productId;

        nowProductType = productType;
        queryProducts(productId, productType, param);

    }

    /**
     * Looks up one product and launches the flow for each returned entry whose id matches.
     * mProductDetails is stored for the purchases listener. Any non-OK or empty response is only
     * logged, and nothing is reported to the caller. Called directly rather than through pay, it
     * does not update mProductId.
     */
    public void queryProducts(String productId, String productType, WDPayParam param) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>() {
        };
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
        productList.add(product);

        ImmutableList<QueryProductDetailsParams.Product> immutableProductList = ImmutableList.copyOf(productList);
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(immutableProductList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        DcLogUtil.d("queryProducts，onProductDetailsResponse: billingResult: " + billingResult.toString() + ", productDetailsList: " + productDetailsList);
                        // Both null and empty lists take the logging branch below.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0) {
                            for (ProductDetails productDetails : productDetailsList) {
                                if (productDetails.getProductId().equals(productId)) {
                                    // Kept for onPurchasesUpdated, which passes it to
                                    // handlePurchase because the update carries only Purchase
                                    // objects.
                                    mProductDetails = productDetails;
                                    String selectedOfferToken = null;
                                    // getSubscriptionOfferDetails is null for INAPP products, so
                                    // one-time purchases keep a null token. For subscriptions the
                                    // first listed offer is always used.
                                    if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().get(0) != null) {
                                        selectedOfferToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                    }
                                    // The param given to pay travels with the launch and is stored
                                    // in nowParam there.
                                    launchGooglePay(productDetails, selectedOfferToken, param);
                                }

                            }
                        } else {
                            DcLogUtil.d("onProductDetailsResponse: getDebugMessage: " + billingResult.getDebugMessage());
                        }
                    }
                }
        );
    }

    /**
     * Stores the pay parameters, then on the UI thread builds the flow parameters, attaching the
     * offer token only when it is non-empty, launches the flow and reports a payment-start
     * statistic. The outcome of the flow arrives later through purchasesUpdatedListener.
     */
    void launchGooglePay(ProductDetails productDetails, String selectedOfferToken, WDPayParam param) {
        DcLogUtil.d("handlePurchase start.");
        // Written before the flow opens, so the purchase update that follows can find these
        // parameters in handlePurchase.
        nowParam = param;
        // launchBillingFlow is expected to run on the UI thread, and this may be called from a
        // billing callback thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                // For One-time product, "setOfferToken" method shouldn't be called.
                                .build()
                );

                // A non-empty offer token replaces the plain entry with one that carries the
                // token, which subscription products need.
                if (selectedOfferToken != null && !selectedOfferToken.equals("")) {
                    productDetailsParamsList = ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                    .setProductDetails(productDetails)
                                    // For subscriptions product, to get an offer token, call ProductDetails.subscriptionOfferDetails()
                                    // for a list of offers that are available to the user
                                    .setOfferToken(selectedOfferToken)
                                    .build()
                    );
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setIsOfferPersonalized(false)
                        .build();

                // The returned BillingResult is ignored here. Success, cancel and errors are all
                // handled in onPurchasesUpdated.
                billingClient.launchBillingFlow(mActivity, billingFlowParams);

                float price = 0;//商品价格
                // Micros are divided by one million, so 4990000 micros becomes 4.99.
                price = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;
                String currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

                // The game order id comes from param rather than from nowParam, though both are
                // the same object at this point.
                WwtStatistics.getInstance().setPaymentStart("",productDetails.getProductId(),param.getOrderID(),"google",currency,""+price);

            }
        });

    }


    /**
     * 预注册
     */
    void preRegistration(Purchase purchase, ProductDetails productDetails) {

        // Sends the pre-registration purchase token, with the current role and server ids, to the
        // server. A result of 1 consumes an INAPP product and reports success; any other result
        // reports CODE_PAY_FAILURE with uid, account and productId and leaves the purchase
        // unconsumed.
        String uid = WWTProxyConfig.getInstance().getUserData().getUid();
        String roleId = WWTProxyConfig.getsRoleId();
        String serverId = WWTProxyConfig.getsServerId();

        String message = String.format("GooglePayPlatformPre, handlePurchase. uid: %s roleId: %s\nserverId: %s",
                uid, roleId, serverId);
        DcLogUtil.d(message);


        // Uses the package name and token from the purchase and the product id from the matched
        // details.
        WWTHttpUtil.getGoogleGamePre(purchase.getPackageName(),
                productDetails.getProductId(),
                roleId,
                serverId,
                purchase.getPurchaseToken(),
                new WWTListener.onGooglePayListener() {
                    @Override
                    public void onFinished(int code, JSONObject jsobj) {
                        DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. code is: " + code);
                        // Only code 1 counts as success.
                        if (code != 1) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                                }
                                jsonObject.put("productId", productDetails.getProductId());
                                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, jsonObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            //消耗券
                            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                // Passes null pay parameters, so the consume response does not
                                // call payListener.success. With isOrder true, a successful
                                // consume shows the replacement toast.
                                handlePreInappPurchase(purchase, productDetails, null, true);
                            }
                            // The success callback is sent without waiting for the consume started
                            // above.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    jsonObject.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    jsonObject.put("account", WDSdk.getInstance().getUserData().getPassport());
                                }
                                jsonObject.put("productId", productDetails.getProductId());
                                // reportPaySuc is sent before the result callback.
                                WDSdk.getInstance().reportPaySuc();
                                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }

                    }
                }
        );

    }


    /**
     * Pay parameters come from two places. Restored orders use the wallet cache, keyed by Google
     * order id. New orders use this.nowParam set by launchGooglePay, which is written to the wallet
     * cache before server verification so an interrupted verify can be restored later.
     */
    void handlePurchase(Purchase purchase, ProductDetails productDetails, boolean isOldOrder) {

        // This local shadows the field. For new orders it is filled from this.nowParam, and for
        // old orders from the wallet record. A null value at the check below ends the method.
        WDPayParam nowParam = null;//正常走的接口正常传参
        String extent = null;//自定义字段

        // Old orders come from the history scan. New orders come from onPurchasesUpdated.
        if (isOldOrder) {
            Map<String, String> wallet = UserDateCacheUtil.getGoogleWalletRecord(WDSdk.getInstance().getActivity());

            // The wallet cache maps Google order id to the JSON record written below for new
            // orders. Without a record there is nothing to verify with, so the purchase is
            // finished directly with null parameters and the method then returns at the null
            // check.
            if (wallet.containsKey(purchase.getOrderId())) {
                JSONObject json;
                try {
                    extent = wallet.get(purchase.getOrderId());
                    json = new JSONObject(extent);
                    nowParam = new WDPayParam();
                    // Reads orderid first, so a record missing it throws before the event is
                    // logged.
                    WWTHttpUtil.getEventLog("google_handle_old_purchase_start_event", null, null, json.getString("orderid"), purchase.getOrderId());
                    nowParam.setUid(json.getString("uid"));
                    nowParam.setOrderID(json.getString("orderid"));
                    // Accepts both server_id and serverid. Records written by this class use
                    // serverid.
                    if (json.has("server_id")) {
                        nowParam.setServerId(json.getString("server_id"));
                    } else if (json.has("serverid")) {
                        nowParam.setServerId(json.getString("serverid"));
                    }
                    // optString with a null fallback, so a record without roleid yields a null
                    // role id instead of an exception.
                    nowParam.setRoleId(json.optString("roleid", null));
                } catch (JSONException e) {
                    // A cached record that fails to parse, or lacks uid or orderid, is rethrown
                    // unchecked rather than skipped. A record written with no role id has no roleid.
                    throw new RuntimeException(e);
                }

            } else {
                if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                    handleInappPurchase(purchase, productDetails, null, isOldOrder);
                } else {
                    handleSubsPurchase(purchase, productDetails, null, isOldOrder);
                }
            }

        } else {
            if (this.nowParam != null) {

                WWTHttpUtil.getEventLog("google_handle_new_purchase_start_event", null, null, this.nowParam.getOrderID(), purchase.getOrderId());
            }

            // The keys uid, orderid, serverid and roleid match those read back in the old-order
            // branch. The other fields go to the server in extent.
            JSONObject json = new JSONObject();
            try {
                json.put("uid", this.nowParam.getUid());
                json.put("orderid", this.nowParam.getOrderID());
                json.put("googleOrderId", purchase.getOrderId());
                json.put("serverid", this.nowParam.getServerId());
                json.put("roleid", this.nowParam.getRoleId());
                json.put("partner", this.nowParam.getPayChannel());
                json.put("walletname", this.nowParam.getPayWalletName());
                json.put("productname", this.nowParam.getProductName());
                json.put("price", this.nowParam.getPrice());
                json.put("gameid", this.nowParam.getGameId());
                json.put("gamekey", this.nowParam.getGameKey());
                extent = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nowParam = this.nowParam;
            // Saved before server verification, so a purchase left unfinished can be restored by a
            // later queryPurchase. The record is cleared only after a successful consume or
            // acknowledge.
            UserDateCacheUtil.AddGoogleWalletRecord(WDSdk.getInstance().getActivity(), purchase.getOrderId(), json.toString(), GOOGLEPAY_HASORDERID);

        }

        // Reached with null mainly for old orders without a wallet record, which were already
        // handed to consume or acknowledge above.
        if (nowParam == null) {
            DcLogUtil.e("google pay failed. payParam is null");
            return;
        }

        String message = String.format("GooglePayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOldOrder, nowParam, extent);
        DcLogUtil.d(message);

        // Final copies for use inside the anonymous server callback.
        WDPayParam finalNowParam = nowParam;
        String finalExtent = extent;
        // Sends the game order, the Google order, the token and the full extent record for
        // server-side verification.
        WWTHttpUtil.getGooglePay(
                nowParam.getUid(),
                nowParam.getOrderID(),
                purchase.getOrderId(),
                nowParam.getServerId(),
                purchase.getPackageName(),
                productDetails.getProductId(),
                purchase.getPurchaseToken(),
                extent,
                new WWTListener.onGooglePayListener() {
                    @Override
                    public void onFinished(int code, JSONObject jsobj) {
                        DcLogUtil.d("GooglePay handlePurchase getGooglePay finished. code is: " + code);
                        WWTHttpUtil.getEventLog("google_handle_purchase_finish_event", null, null, finalNowParam.getOrderID(), purchase.getOrderId());
                        // Order number and amount for the result callbacks are taken from the
                        // extent JSON, not from the param. If parsing fails, both stay empty
                        // strings.
                        String gameOrderId = "";
                        String amount = "";
                        try {
                            JSONObject extentJson = new JSONObject(finalExtent);
                            gameOrderId = extentJson.optString("orderid");
                            amount = extentJson.optString("price");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Result handling: 1 is success; 420 and 424 show the server message and
                        // still finish the purchase; any other code shows the message, counts a
                        // failure and reports CODE_PAY_FAILURE.
                        if (code != 1) {
                            if(code == 420 || code == 424){
                                try {
                                    if(jsobj.has("msg")){
                                        WWTHttpUtil.showTips(code, jsobj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // For 420 and 424 the purchase is finished but no WDSdk result
                                // callback is sent from this branch.
                                if(productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                    // 商品类型为INAPP:消耗券
                                    handleInappPurchase(purchase, productDetails, finalNowParam, isOldOrder);
                                }else {
                                    handleSubsPurchase(purchase, productDetails, finalNowParam, isOldOrder);
                                }
                            }else {

                                try {
                                    if(jsobj.has("msg")){
                                        WWTHttpUtil.showTips(code, jsobj.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Counts failures per game order id. On the first and second
                                // failures the purchase is left unconsumed, so it shows up again
                                // in the next history scan. When the returned count reaches 3 it
                                // is consumed or acknowledged anyway.
                                int failCount = UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), gameOrderId);
                                if (failCount >= 3) {
                                    // 失败达到三次后直接处理订单
                                    if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                        // 消耗券
                                        handleInappPurchase(purchase, productDetails, finalNowParam, isOldOrder);
                                    } else {
                                        handleSubsPurchase(purchase, productDetails, finalNowParam, isOldOrder);
                                    }

                                }

                                // The failure callback is sent even when the third failure has
                                // just finished the purchase.
                                JSONObject resultJson = new JSONObject();
                                try {
                                    if (WDSdk.getInstance().getUserData() != null) {
                                        resultJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                                        resultJson.put("account", WDSdk.getInstance().getUserData().getPassport());
                                    }
                                    resultJson.put("orderNo", gameOrderId);
                                    resultJson.put("amount", amount);

                                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, resultJson);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        } else {
                            // Finishing the purchase on the device starts before the statistics
                            // and callbacks below are sent.
                            if (productDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
                                // 消耗券
                                handleInappPurchase(purchase, productDetails, finalNowParam, isOldOrder);
                            } else {
                                handleSubsPurchase(purchase, productDetails, finalNowParam, isOldOrder);
                            }

                            float price = 0;//商品价格
                            // The same micros-to-units conversion as launchGooglePay, for example
                            // 990000 becomes 0.99.
                            price = (productDetails !=null?productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros():0) / 1000000f;
                            String currency = productDetails !=null?productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode():"";

                            // 上报 PURCHASE 事件
                            Map<String, String> ex = new HashMap<>();
                            // dollar is the price string from the pay parameters, while the price
                            // passed beside it comes from the store details.
                            ex.put("uid", finalNowParam.getUid());
                            ex.put("gameOrderId", gameOrderId);
                            ex.put("platformOrderId", purchase.getOrderId());
                            ex.put("dollar",finalNowParam.getPrice());
                            WwtStatistics.getInstance().setPayment("",productDetails.getProductId(),gameOrderId,"google",currency,""+price,ex);
                            // 上报 firebase PURCHASE 事件
                            FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(
                                    productDetails.getProductId(),
                                    finalNowParam.getProductName(),
                                    gameOrderId,
                                    "google",
                                    currency,
                                    price,
                                    finalNowParam.getUid(),
                                    finalNowParam.getRoleId()
                            );

                            WDSdk.getInstance().reportPaySuc();
                            JSONObject resultJson = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    resultJson.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    resultJson.put("account", WDSdk.getInstance().getUserData().getPassport());
                                }
                                resultJson.put("orderNo", gameOrderId);
                                resultJson.put("amount", amount);
                                WDSdk.getInstance().reportPaySuc();
                                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, resultJson);
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                        }

                    }

                }
        );


    }

    /**
     * Consumes without the acknowledged check that handleInappPurchase applies. It is used only
     * for pre-registration rewards.
     */
    void handlePreInappPurchase(Purchase purchase, ProductDetails productDetails,
                                WDPayParam nowParam, boolean isOrder) {
        if (null == billingClient || !billingClient.isReady()) {
            return;
        }
        bindHandleInappPurchase(purchase, productDetails, nowParam, isOrder);

    }

    /**
     * Consumes only when the purchase is not acknowledged. An acknowledged purchase is skipped
     * with no callback and no wallet clear.
     */
    void handleInappPurchase(Purchase purchase, ProductDetails productDetails,
                             WDPayParam nowParam, boolean isOrder) {
        if (null == billingClient || !billingClient.isReady()) {
            return;
        }


        if (!purchase.isAcknowledged()) {

            bindHandleInappPurchase(purchase, productDetails, nowParam, isOrder);
        }
    }

    /**
     * Consumes by purchase token. The response drives the SUBS chain, payListener, the wallet
     * cleanup and the replacement toast.
     */
    void bindHandleInappPurchase(Purchase purchase, ProductDetails productDetails,
                                 WDPayParam nowParam, boolean isOrder) {


        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // Null for restores without pay parameters. It feeds the event log only.
                String gameOrderId = nowParam !=null?nowParam.getOrderID():null;
                WWTHttpUtil.getEventLog("google_consume_response_event", null, null, gameOrderId, purchase.getOrderId());


                // 消耗掉订单之后&&是查询历史订单，再查询下一个商品历史
                if (isQuerySubs){
                    isQuerySubs = false;
                    queryPurchaseSubs();
                }

                // On failure the wallet record is kept, so a later history scan can retry this
                // purchase.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    String msg = String.format("handleInappPurchase onAcknowledgePurchaseResponse failed. code: %s, error: %s",
                            billingResult.getResponseCode(),
                            billingResult.getDebugMessage()
                    );
                    DcLogUtil.d(msg);
                    if (payListener != null) {
                        payListener.failed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                } else {
                    DcLogUtil.d("handleInappPurchase. Local confirmation consumption successful.");

                    // success needs pay parameters, so restores without a wallet record and
                    // pre-registration consumes never reach payListener.success.
                    if (payListener != null && nowParam != null) {
                        payListener.success(billingResult.getResponseCode(), nowParam);
                    }

                    // 成功后 从缓存中删除该条记录
                    UserDateCacheUtil.clearGoogleWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());


                    // Falls back to the Google order id for the toast text when no details are
                    // given.
                    String productName = productDetails != null ? productDetails.getTitle() : purchase.getOrderId();
                    // isOrder is true for restored and pre-registration purchases. Only these show
                    // the replacement toast.
                    if (isOrder) {
                        DcLogUtil.d("补单成功：" + "productId：" + productDetails.getProductId());
                        showMessage("Replacement Order Success", "Replacement Order Success[" + productName + "]");
                    } else {
                        DcLogUtil.d("支付成功：" + "productId：" + productDetails.getProductId());
                    }
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Finishes a subscription by acknowledging it. Pending or other non-PURCHASED states return
     * without a callback, as do already acknowledged ones. Unlike the consume response, it never
     * checks isQuerySubs.
     */
    void handleSubsPurchase(Purchase purchase, ProductDetails productDetails,
                            WDPayParam nowParam, boolean isOrder) {
        if (null == billingClient || !billingClient.isReady()) {
            return;
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {


                    // Logs under the same event name as the consume response, so INAPP and SUBS
                    // completions share one event.
                    String gameOrderId = nowParam !=null?nowParam.getOrderID():null;
                    WWTHttpUtil.getEventLog("google_consume_response_event", null, null, gameOrderId, purchase.getOrderId());

                    // On failure the wallet record stays, and payListener receives the store code.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        String msg = String.format("handleSubsPurchase onAcknowledgePurchaseResponse failed. code: %s, error: %s",
                                billingResult.getResponseCode(),
                                billingResult.getDebugMessage()
                        );
                        DcLogUtil.d(msg);
                        if (payListener != null) {
                            payListener.failed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    } else {

                        DcLogUtil.d("handleSubsPurchase. Local confirmation consumption successful.");

                        if (payListener != null && nowParam != null) {
                            payListener.success(billingResult.getResponseCode(), nowParam);
                        }

                        // 成功后 从缓存中删除该条记录
                        UserDateCacheUtil.clearGoogleWallet(WDSdk.getInstance().getActivity(), purchase.getOrderId());

                        String productName = productDetails != null ? productDetails.getTitle() : purchase.getOrderId();
                        if (isOrder) {
                            DcLogUtil.d("补单成功：" + "productId：" + productDetails.getProductId());
                            showMessage("Replacement Order Success", "Replacement Order Success[" + productName + "]");
                        } else {
                            DcLogUtil.d("支付成功：" + "productId：" + productDetails.getProductId());
                        }
                    }

                }
            };

            // The outcome is handled only in the listener above.
            billingClient.acknowledgePurchase(params, listener);
        }
    }

    // ##################################### 支付监听  ###########################

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Result of every flow started by launchGooglePay, dispatched on the response code. Only
        // the OK case moves on to verification.
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult == null) {
                DcLogUtil.e("onPurchasesUpdated: null BillingResult");
                return;
            }

            // 上报事件
            WWTHttpUtil.getEventLog("google_purchases_updated_event", null, null, null, null);

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            DcLogUtil.d(String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    // An OK update with no purchases, or with no current product id, is reported
                    // to payListener as USER_CANCELED. No WDSdk result callback is sent.
                    if (purchases == null || mProductId == null || mProductId.equals("")) {
                        DcLogUtil.e("onPurchasesUpdated: null purchases");
                        if (payListener != null) {
                            payListener.failed(BillingClient.BillingResponseCode.USER_CANCELED, "onPurchasesUpdated: null purchases");
                        }
                        return;
                    }
                    DcLogUtil.d("onPurchasesUpdated: purchases is " + purchases.toString());
                    // Each purchase listing mProductId is handled as a new order with the stored
                    // details. Purchases not listing it are ignored here and are left for the
                    // history scan.
                    for (Purchase purchase : purchases) {
                        for(int i = 0; i < purchase.getProducts().size(); i++){
                            if (mProductId.equals(purchase.getProducts().get(i))) {
                                handlePurchase(purchase, mProductDetails, false);
                            }
                        }
                    }

                    break;
                // The cancel case is the only one that notifies both the WDSdk result callback and
                // payListener.
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    DcLogUtil.e("PurchasesUpdated - user cancelled the purchase flow");
                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_CANCEL, StringUtil.toJSON("{msg:'支付取消'}"));
                    if (payListener != null) {
                        payListener.failed(BillingClient.BillingResponseCode.USER_CANCELED, "onPurchasesUpdated: canceled.");
                    }
                    break;
                // Reports the failure, then rebuilds the client with the stored activity and
                // listener. The interrupted payment is not relaunched.
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    if (payListener != null) {
                        payListener.failed(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "onPurchasesUpdated: disConnected.");
                    }
                    // 重新连接
                    init(mActivity, payListener);
                    break;
                // Other codes go only to payListener, with the store's own code and message.
                default:
                    if (payListener != null) {
                        payListener.failed(responseCode, debugMessage);
                    }
            }
        }
    };

    /**
     * Only the message is shown, as a toast on mActivity. The title is not used.
     */
    public void showMessage(String title, String message) {
        ToastUtil.showToast(mActivity, message);
    }

}
