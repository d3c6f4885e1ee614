/*
 * Runs in-app purchases through the Huawei IAP client and has the game server verify each one
 * before a consumable purchase is consumed. A single shared instance is set up by init with an
 * Activity and a listener. pay opens the purchase screen and keeps the game order in nowParam, and
 * onActivityResult passes the result to handlePurchase or re-lists owned purchases through
 * obtainOwnedPurchases. handlePurchase saves new orders in a local cache keyed by the platform
 * order ID, so later replays can rebuild the game order, then calls the server.
 * handleInAppPurchase consumes the purchase and tells the listener how it went.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPayPlatform {
    /**
     * Created lazily by getInstance; the activity, listener and pending order it holds carry state
     * between init, pay and the asynchronous IAP callbacks.
     */
    public static HuaweiPayPlatform mInstance;
    /**
     * Set by init; pay does nothing but log while this is still null, so init has to run first.
     */
    public Activity mActivity;
    private HuaweiInterface.HuaweiPayListener payListener;
    /**
     * Passed as the last argument when handlePurchase writes a fresh order into the wallet record
     * cache.
     */
    public static final int HUAWEIPAY_HASORDERID = 0;
    /**
     * Game order for the purchase screen that pay most recently launched; handlePurchase reads it
     * for a fresh result and drops the purchase when it is null.
     */
    WDPayParam nowParam;
    /**
     * Product ID of the last pay call that passed validation.
     */
    private String mProductId = "";

    /**
     * Checks the field again inside the class lock, so the lock is taken only while the field is
     * still null, and two first callers racing each other do not both construct.
     */
    public static HuaweiPayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (HuaweiPayPlatform.class) {
                if (mInstance == null) {
                    mInstance = new HuaweiPayPlatform();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the activity and listener used by every later call, then asks IAP asynchronously
     * whether the environment is ready. Only failures do anything: code 60050 with a resolution
     * opens a resolution screen, and code 60054 shows a localized toast.
     */
    public void init(final Activity activity, HuaweiInterface.HuaweiPayListener pListener) {
        this.mActivity = activity;
        this.payListener = pListener;

        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                String carrierId = result.getCarrierId(); //Carrier ID
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        if (status.hasResolution()) {
                            try {
                                // The result arrives in onActivityResult with request code 10006.
                                status.startResolutionForResult(activity, XBProxyConfig.REQUEST_CODE_HUAWEI_PAY_SUPPORT);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        //The user's region (site) is not supported.
                        ToastUtil.showToast(mActivity, ResourcesUtil.getStringFormResouse(mActivity, "xb_huawei_pay_unsupport"));
                        WWTLogUtil.e("用户当前登录的华为帐号所在的服务地不在华为IAP支持结算的国家/地区中");
                    }
                }
            }
        });
    }

    /**
     * Has to be forwarded from the host activity's own onActivityResult. A null Intent ends
     * handling for either request code before anything is parsed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == XBProxyConfig.REQUEST_CODE_HUAWEI_PAY_SUPPORT) {
            if (data == null) {
                return;
            }
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
        }

        // Result of the purchase screen that pay started with REQUEST_CODE_HUAWEI_PAY_RESULT.
        if (requestCode == XBProxyConfig.REQUEST_CODE_HUAWEI_PAY_RESULT) {
            if (data == null) {
                return;
            }
            PurchaseResultInfo purchaseResultInfo =
                    Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);

            // Code 0 hands the purchase data straight to handlePurchase as a fresh order. Codes
            // -1, 1 and 60051 instead re-list every owned purchase, which replays each one as an
            // old order. Any other code is ignored.
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                    obtainOwnedPurchases();
                    break;
                case 1:
                    obtainOwnedPurchases();
                    break;
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppSignature = purchaseResultInfo.getInAppDataSignature();
                    // false marks a fresh purchase, so handlePurchase builds the cache record from
                    // nowParam instead of looking the order up.
                    handlePurchase(inAppPurchaseData, false);
                    break;
                case 60051:
                    obtainOwnedPurchases();
                    break;
                default:
                    break;
            }
        }
    }

    public void pay(String productId, WDPayParam pp) {
        // Price type "0" is the default when the caller gives no product type.
        pay(productId, "0", pp);
    }

    /**
     * Needs a non-empty product ID, a non-null order and a prior init. A null productType keeps
     * price type 0; a non-numeric one makes Integer.valueOf throw NumberFormatException. For
     * example, "0" gives price type 0.
     */
    public void pay(String productId, String productType, final WDPayParam pp) {
        if (!TextUtils.isEmpty(productId) && pp != null && mActivity != null) {
            int mProductType = 0;

            if (productType != null) {
                mProductType = Integer.valueOf(productType);
            }

            DcLogUtil.d("HuaweiPayPlatform pay. productId: " + productId + ", productType: " + mProductType);
            mProductId = productId;
            queryProducts(productId, productType, pp);
            // The purchase intent names the product and price type; IAP returns a status whose
            // resolution is the purchase screen.
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(productId);
            req.setPriceType(mProductType);
            Iap.getIapClient(mActivity).createPurchaseIntent(req).addOnSuccessListener(
                    new OnSuccessListener<PurchaseIntentResult>() {
                        @Override
                        public void onSuccess(PurchaseIntentResult result) {
                            Status status = result.getStatus();
                            if (status.hasResolution()) {
                                try {
                                    // Stored just before the screen starts, so the result handled
                                    // in onActivityResult is matched to this order. A status
                                    // without a resolution leaves the earlier nowParam in place.
                                    nowParam = pp;
                                    status.startResolutionForResult(mActivity, XBProxyConfig.REQUEST_CODE_HUAWEI_PAY_RESULT);
                                } catch (IntentSender.SendIntentException exp) {

                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        int returnCode = apiException.getStatusCode();
                    }
                }
            });
        } else {
            // Invalid arguments or a missing init are only logged; no listener is called.
            DcLogUtil.e("HuaweiPayPlatform pay failed. error: productId: " + productId + ", param: " + pp + ", mActivity is " + mActivity);
        }
    }

    private void queryProducts(String productId, String priceType, final WDPayParam pp) {
    }

    /**
     * Asks IAP for all owned purchases of price type 0 and replays each one through handlePurchase
     * as an old order, so purchases left unconsumed get verified again.
     */
    private void obtainOwnedPurchases() {
        int priceType = 0;
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(priceType);
        Task<OwnedPurchasesResult> task =
                Iap.getIapClient(mActivity).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                String inAppPurchaseData = "";
                String InAppPurchaseDataSignature = "";
                InAppPurchaseData inAppPurchaseDataBean = null;
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // The signature is read at the same index as the data, so the two lists
                        // are expected to have equal length.
                        InAppPurchaseDataSignature = result.getInAppSignature().get(i);
                        try {
                            // Parsing first means an entry whose data is not valid JSON is skipped
                            // and never reaches handlePurchase.
                            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            handlePurchase(inAppPurchaseData, true);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Reads token, product ID, platform order ID and purchase type from the purchase JSON; if
     * parsing fails, they stay empty or 0. oldData picks where the game order comes from: the
     * local cache for replays, nowParam for fresh results.
     */
    private void handlePurchase(final String inAppPurchaseData, boolean oldData) {
        int purchaseType = 0;
        String mExtent = "";
        String mOrderNo = "";
        String mPurchaseToken = "";
        String productId = "";
        WDPayParam payParam = null;
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            mPurchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            productId = inAppPurchaseDataBean.getProductId();
            mOrderNo = inAppPurchaseDataBean.getOrderID();
            purchaseType = inAppPurchaseDataBean.getPurchaseType();
        } catch (JSONException e) {
        }

        if (oldData) {
            Map<String, String> orderMap = UserDateCacheUtil.getHuaweiWalletRecord(WDSdk.getInstance().getActivity());
            // A replay whose platform order ID is not cached has no game order to verify against.
            if (orderMap.containsKey(mOrderNo)) {

                mExtent = orderMap.get(mOrderNo);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(mExtent);
                    payParam = new WDPayParam();
                    WWTHttpUtil.getEventLog("huawei_handle_old_purchase_start_event", null, null,
                            obj.getString("orderid"), mOrderNo);
                    payParam.setUid(obj.getString("uid"));
                    payParam.setOrderID(obj.getString("orderid"));
                    // Reads both key spellings: records written by the fresh-purchase branch below
                    // use serverid, and server_id is tried first.
                    if (obj.has("server_id")) {
                        payParam.setServerId(obj.getString("server_id"));
                    } else if (obj.has("serverid")) {
                        payParam.setServerId(obj.getString("serverid"));
                    }
                    // A missing roleid gives a null role rather than an exception.
                    payParam.setRoleId(obj.optString("roleid", null));
                } catch (JSONException e) {
                    // A cached record that is not valid JSON, or lacks uid or orderid, makes
                    // getString throw, and the error is rethrown unchecked out of the IAP success
                    // callback.
                    throw new RuntimeException(e);
                }
            } else {
                if (purchaseType == 0) {
                    // Consumes an uncached consumable with a null order, so handleInAppPurchase
                    // skips the success callback. payParam stays null, so the method then logs and
                    // returns below.
                    handleInAppPurchase(inAppPurchaseData, null);
                }
                mExtent = null;
            }
        } else {
            // A fresh result with no order stored by pay is dropped without any callback.
            if (nowParam == null) {
                return;
            }
            WWTHttpUtil.getEventLog("huawei_handle_new_purchase_start_event", null, null, nowParam.getOrderID(), mOrderNo);
            // The keys uid, orderid, serverid and roleid written here are the ones the replay
            // branch above reads back.
            JSONObject obj = new JSONObject();
            try {
                obj.put("uid", nowParam.getUid());
                obj.put("orderid", nowParam.getOrderID());
                obj.put("huaweiOrderId", mOrderNo);
                obj.put("serverid", nowParam.getServerId());
                obj.put("roleid", nowParam.getRoleId());
                obj.put("partner", nowParam.getPayChannel());
                obj.put("walletname", nowParam.getPayWalletName());
                obj.put("productname", nowParam.getProductName());
                obj.put("price", nowParam.getPrice());
                obj.put("gameid", nowParam.getGameId());
                obj.put("gamekey", nowParam.getGameKey());
                mExtent = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            payParam = nowParam;
            // The record is stored under the platform order ID, so if this purchase is replayed
            // later, obtainOwnedPurchases can find its game order.
            UserDateCacheUtil.AddHuaweiWalletRecord(WDSdk.getInstance().getActivity(), mOrderNo, obj.toString(), HUAWEIPAY_HASORDERID);
        }

        // Reached only for a replay whose order is not in the cache.
        if (payParam == null) {
            DcLogUtil.e("huawei pay failed. payParam is null");
            return;
        }

        DcLogUtil.d(String.format("HuaweiPayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", oldData, payParam, mExtent));
        //server side pay.
        final WDPayParam wdPayParam = payParam;
        final String mmExtent = mExtent;
        // The server checks the purchase token against the game order; onFinished gets a result
        // code and the response JSON.
        WWTHttpUtil.getHuaweiGamePay(payParam.getUid(), payParam.getOrderID(), productId, mPurchaseToken, new WWTListener.onHuaweiPayListener() {
            @Override
            public void onFinished(int resultCode, JSONObject jsobj) {
                DcLogUtil.d("HuaweiPay handlePurchase getHuaweiPay finished. code is: " + resultCode);
                String orderNo = "";
                String productPrice = "";

                try {
                    // If mmExtent does not parse, for example when it is empty, orderNo and
                    // productPrice stay empty.
                    JSONObject orderObj = new JSONObject(mmExtent);
                    orderNo = orderObj.optString("orderid");
                    productPrice = orderObj.optString("price");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String mCurrency = null;
                long price = 0;
                String productId = null;
                String huaweiOrderId = null;
                int purchaseType = 0;
                try {
                    // Parsed again inside the callback to get currency, price and type for
                    // statistics; a parse failure leaves purchaseType 0.
                    InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                    mCurrency = inAppPurchaseDataBean.getCurrency();
                    price = inAppPurchaseDataBean.getPrice();
                    productId = inAppPurchaseDataBean.getProductId();
                    huaweiOrderId = inAppPurchaseDataBean.getOrderID();
                    purchaseType = inAppPurchaseDataBean.getPurchaseType();
                    WWTHttpUtil.getEventLog("hauwei_handle_purchase_finish_event", null, null, wdPayParam.getOrderID(), huaweiOrderId);
                } catch (JSONException e) {
                }
                // Code 1 means the server accepted the purchase: consumables are consumed, and
                // payListener.success is then called from the consumption callback. Payment
                // statistics and the first-pay event are sent right away, without waiting for
                // consumption.
                if (resultCode == 1) {
                    if (purchaseType == 0) {
                        handleInAppPurchase(inAppPurchaseData, wdPayParam);
                    }
                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("uid", wdPayParam.getUid());
                    eventParams.put("gameOrderId", orderNo);
                    eventParams.put("platformOrderId", huaweiOrderId);
                    eventParams.put("dollar", wdPayParam.getPrice());
                    WwtStatistics.getInstance().setPayment("", productId, orderNo, "huawei", mCurrency, price + "", eventParams);
                    FirebaseAnalyzePlatform.getInstance(mActivity).sendFirstPayEvent(productId, wdPayParam.getProductName(), orderNo, "huawei",
                            mCurrency, price, wdPayParam.getUid(), wdPayParam.getRoleId());
                    WDSdk.getInstance().reportPaySuc();
                } else {
                    // For codes 420 and 424, the server's msg, if any, is shown and the purchase
                    // is still consumed, and the listener is told the purchase failed.
                    if (resultCode == 420 || resultCode == 424) {
                        try {
                            if (jsobj.has("msg")) {
                                WWTHttpUtil.showTips(resultCode, jsobj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (purchaseType == 0) {
                            handleInAppPurchase(inAppPurchaseData, wdPayParam);
                        }
                        if (payListener != null) {
                            payListener.failed(resultCode, jsobj.toString());
                        }
                    } else {
                        try {
                            if (jsobj.has("msg")) {
                                WWTHttpUtil.showTips(resultCode, jsobj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Other codes count failures per game order. A consumable is consumed only
                        // once the returned count reaches 3. For example, after the first and
                        // second failures it stays owned, so obtainOwnedPurchases can replay it,
                        // and after the third it is consumed.
                        int payCount = UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), orderNo);
                        if (payCount >= 3 && purchaseType == 0) {
                            handleInAppPurchase(inAppPurchaseData, wdPayParam);
                        }

                        // The SDK result callback gets CODE_PAY_FAILURE with the order number and
                        // amount, plus uid and account when user data is present.
                        JSONObject resultObj = new JSONObject();
                        try {
                            if (WDSdk.getInstance().getUserData() != null) {
                                resultObj.put("uid", WDSdk.getInstance().getUserData().getUid());
                                resultObj.put("account", WDSdk.getInstance().getUserData().getPassport());
                            }
                            resultObj.put("orderNo", orderNo);
                            resultObj.put("amount", productPrice);
                            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, resultObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (payListener != null) {
                            payListener.failed(resultCode, jsobj.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Consumes the purchase by its token so a consumable can be bought again. payParam decides
     * whether a successful consumption reaches payListener.success.
     */
    private void handleInAppPurchase(String inAppPurchaseData, final WDPayParam payParam) {
        // Delivery consumption processing
        String mPurchaseToken = "";
        int mPurchaseState = 0;
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // Parsing consumable purchase data InAppPurchaseData string
        InAppPurchaseData inAppPurchaseDataBean = null;
        try {
            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            mPurchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            mPurchaseState = inAppPurchaseDataBean.getPurchaseState();
        } catch (JSONException e) {
        }
        // Any purchase state other than 0 leaves the purchase unconsumed and calls no listener.
        if (mPurchaseState != 0) {
            // Pay not successfully pay.
            return;
        }

        // Call the consumption API to deliver the consumable
        req.setPurchaseToken(mPurchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                DcLogUtil.d("handleInappPurchase. Local confirmation consumption successful.");
                // A null payParam, from a replay of an uncached order, makes a successful
                // consumption silent.
                if (payListener != null && payParam != null) {
                    payListener.success(0, payParam);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // IAP errors report their own status code and message. Any other exception is
                // reported with the fixed code -10001.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    if (payListener != null) {
                        payListener.failed(returnCode, apiException.getMessage());
                    }
                } else {
                    // Other external errors
                    if (payListener != null) {
                        payListener.failed(-10001, e.getMessage().toString());
                    }
                }
            }
        });
    }
}
