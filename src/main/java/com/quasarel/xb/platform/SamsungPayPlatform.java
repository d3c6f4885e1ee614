/*
 * Runs in-app purchases through the Samsung IAP helper and settles each purchase with the game
 * server before consuming it. init stores the context and listener, sets the operation mode, and
 * replays every owned purchase through handlePurchase as an old order. pay stores the current
 * WDPayParam in nowParam, looks the product up and starts the payment; a successful payment also
 * reaches handlePurchase, as a new order. handlePurchase saves or reads a JSON record keyed by
 * purchase id in the wallet cache and reports the purchase through WWTHttpUtil.getSamsungPay.
 * Depending on the server code it consumes the item via bindHandlePurchase, which clears the
 * record and notifies the SamsungPayListener.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.utils.DcLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungPayPlatform {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SamsungPayPlatform mInstance;

    public static int paySuccessfulCode;

    /**
     * Flag stored with every new-order record passed to AddSamsungWalletRecord.
     */
    public final static int SAMSUNGPAY_HASORDERID = 1;

    // The mode of operation.
    // OPERATION_MODE_PRODUCTION: Operation mode for commercial purposes.
    // OPERATION_MODE_TEST_SUCCESS: Test mode for success.
    // OPERATION_MODE_TEST_FAIL: Test mode for failure.
    HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    /**
     * Set only in init, and every SDK call below goes through it, so init must run before pay.
     */
    IapHelper iapHelper;

    private Context mContext;

    /**
     * Parameters of the payment started by the latest pay call. handlePurchase builds new-order
     * records from it, so a second pay before the first payment's result arrives replaces the
     * values that result will use.
     */
    private WDPayParam nowParam;

    /**
     * Receives consume outcomes and, during pay, product-lookup failures; each use checks it for
     * null first.
     */
    SamsungPayListener payListener;

    public static SamsungPayPlatform getInstance() {
        if (mInstance == null) {
            synchronized (SamsungPayPlatform.class) {
                mInstance = new SamsungPayPlatform();
            }
        }
        return mInstance;
    }

    // SDK初始化
    public void init(Context mContext, SamsungPayListener listener) {
        this.mContext = mContext;
        iapHelper = IapHelper.getInstance(mContext);
        this.payListener = listener;
        // Set the mode of operation.
        iapHelper.setOperationMode(operationMode);
        // 获取待消耗的订单
        queryPurchase();
    }

    /**
     * 获取待消耗的订单
     */
    private void queryPurchase() {
        // "all" asks for owned items of every type. Each returned purchase is handled as an old
        // order, which only goes further if the wallet cache still holds its record.
        iapHelper.getOwnedList("all", new OnGetOwnedListListener() {

            @Override
            public void onGetOwnedProducts(ErrorVo _errorVO, ArrayList<OwnedProductVo> _ownedList) {
                // A null error object gives nothing to check, so the callback stops without
                // logging or sending the event.
                if (null == _errorVO) {
                    return;
                }

                WWTHttpUtil.getEventLog("samsung_owned_products_event", null, null, null, null);

                if (0 != _errorVO.getErrorCode()) {
                    DcLogUtil.e(String.format("getOwnedProducts failed. code:%s, message:%s",
                            _errorVO.getErrorCode(), _errorVO.getErrorString()));
                    return;
                }

                if (null == _ownedList) {
                    return;
                }

                DcLogUtil.i("queryPurchase ownedList: " + _ownedList.toString());
                DcLogUtil.i("queryPurchase ownedList.size: " + _ownedList.size());

                // Owned purchases are passed with null order and product ids; handlePurchase
                // recovers them from the stored record.
                for (OwnedProductVo ownedProuctVo : _ownedList) {

                    DcLogUtil.i("queryPurchase price: " + ownedProuctVo.getItemPrice().toString());

                    // 处理需要消耗的订单
                    handlePurchase(ownedProuctVo.getPurchaseId(), null, null, ownedProuctVo.getCurrencyCode(), ownedProuctVo.getItemPriceString(), true);
                }
            }
        });

        // Runs as soon as the owned-list request is issued, outside its callback, so it does not
        // wait for the replay.
        UserDateCacheUtil.CheckSamsungWallet(WDSdk.getInstance().getActivity());
    }

    public void pay(String productId, WDPayParam param) {
        // Stored before the lookup because the payment callback, reached through queryProduct and
        // startSamsungPay, builds the order record from nowParam.
        nowParam = param;
        queryProduct(productId, param, true);

    }

    /**
     * passThroughParam carries the game order id supplied by queryProduct. A successful payment is
     * logged as a payment start, then handed to handlePurchase as a new order with the store's
     * purchase id, order id, currency and price string.
     */
    void startSamsungPay(final String itemId, String passThroughParam) {
        iapHelper.startPayment(itemId, passThroughParam, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO) {

                DcLogUtil.i("startSamsungPay onPayment. _purchaseVO: " + _purchaseVO);

                if (null == _errorVO) {
                    return;
                }

                // A nonzero code is a failed or cancelled payment; it is only logged, so no
                // listener or game callback hears of it here.
                if (0 != _errorVO.getErrorCode()) {
                    DcLogUtil.e(String.format("startPayment failed. code: %s, error: %s", _errorVO.getErrorCode(),
                            _errorVO.getErrorString()));
                    return;
                }

                if (null == _purchaseVO) {
                    return;
                }

                DcLogUtil.i("startSamsungPay _purchaseVO: " + _purchaseVO + ", price: " + _purchaseVO.getItemPrice());

                WwtStatistics.getInstance().setPaymentStart("", itemId, _purchaseVO.getOrderId(), "samsung", _purchaseVO.getCurrencyCode(),
                        "" + _purchaseVO.getItemPriceString());

                // 处理需要消耗的订单
                handlePurchase(
                        _purchaseVO.getPurchaseId(),
                        _purchaseVO.getOrderId(),
                        itemId,
                        _purchaseVO.getCurrencyCode(),
                        _purchaseVO.getItemPriceString(),
                        false
                );
            }
        });
    }

    /**
     * Old orders rebuild their parameters from the stored record. New ones build that record from
     * nowParam.
     */
    private void handlePurchase(final String purchaseId, String orderId, String productId, final String currencyCode, final String priceString, final boolean isOldOrder) {

        // mExtent becomes the JSON record text sent to the server and parsed again in the callback
        // for orderid and price. oId and pId start as the caller's ids, and the old-order branch
        // may replace them with stored values.
        String mExtent = null;
        WDPayParam param;
        String oId = orderId;
        String pId = productId;

        if (isOldOrder) {
            // The record is found by purchase id. A purchase with no record leaves param null, and
            // the method returns after logging, without consuming the item.
            Map localOrderIds = UserDateCacheUtil.getSamsungWalletRecord(WDSdk.getInstance().getActivity());
            DcLogUtil.i("SamsungPayPlatform:handlePurchase localOrderIds: " + localOrderIds);
            if (localOrderIds.containsKey(purchaseId)) {
                mExtent = (String) localOrderIds.get(purchaseId);
                try {
                    JSONObject localParamJson = new JSONObject(mExtent);
                    param = new WDPayParam();

                    WWTHttpUtil.getEventLog("samsung_handle_old_purchase_start_event",
                            null,
                            null,
                            localParamJson.getString("orderid"),
                            orderId);

                    param.setUid(localParamJson.getString("uid"));
                    param.setOrderID(localParamJson.getString("orderid"));
                    // server_id wins when both keys are present.
                    if (localParamJson.has("server_id")) {
                        param.setServerId(localParamJson.getString("server_id"));
                        //兼容老值
                    } else if (localParamJson.has("serverid")) {
                        param.setServerId(localParamJson.getString("serverid"));
                    }

                    if (localParamJson.has("samsungOrderId")) {
                        oId = localParamJson.getString("samsungOrderId");
                    }

                    // The stored productId becomes pId, used for the server call and for events,
                    // while product_id goes into the rebuilt param.
                    if (localParamJson.has("productId")) {
                        pId = localParamJson.getString("productId");
                    }

                    if (localParamJson.has("product_id")) {
                        param.setProductId(localParamJson.getString("product_id"));
                    }

                    // getString throws when uid or orderid is missing. That error is rethrown
                    // unchecked out of the SDK callback. A record written with no role id has no roleid.
                    param.setRoleId(localParamJson.optString("roleid", null));
                } catch (JSONException jsonE) {
                    throw new RuntimeException(jsonE);
                }
            } else {
                param = null;
            }
        } else {
            // The new record copies the current payment's fields from nowParam. Both productId and
            // product_id are written, so the old-order branch finds either key on a later replay.
            JSONObject json = new JSONObject();
            mExtent = null;
            String orderid = nowParam.getOrderID();
            WWTHttpUtil.getEventLog("samsung_handle_new_purchase_start_event", null, null, orderid, orderId);

            try {
                json.put("uid", nowParam.getUid());
                json.put("samsungOrderId", orderId);
                json.put("orderid", nowParam.getOrderID());
                json.put("productId", productId);
                json.put("product_id", productId);
                json.put("serverid", nowParam.getServerId());
                json.put("roleid", nowParam.getRoleId());
                json.put("partner", nowParam.getPayChannel());
                json.put("walletname", nowParam.getPayWalletName());
                json.put("productname", nowParam.getProductName());
                json.put("price", nowParam.getPrice());
                json.put("gameid", nowParam.getGameId());
                json.put("gamekey", nowParam.getGameKey());
                json.put("purchaseId", purchaseId);

                mExtent = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            param = nowParam;

            // Saved before the server call, so a purchase that is not consumed yet can be matched
            // to this record by queryPurchase on a later init.
            UserDateCacheUtil.AddSamsungWalletRecord(WDSdk.getInstance().getActivity(), purchaseId, mExtent, SAMSUNGPAY_HASORDERID);
        }

        // Only the old-order branch can leave param null.
        if (param == null) {
            DcLogUtil.e("samsung pay failed. payParam is null");
            return;
        }

        DcLogUtil.d(String.format("SamsungPayPlatform, handlePurchase. isOldOrder: %s param: %s\nmExtent: %s", isOldOrder, param, mExtent));

        final String finalOrderId = oId;
        final String finalExtent = mExtent;
        final WDPayParam wdPayParam = param;
        final String finalProductId = pId;
        // The game order id from param and the store order id oId are sent separately; for old
        // orders both come from the record.
        WWTHttpUtil.getSamsungPay(param.getUid(), param.getOrderID(), oId,
                param.getServerId(), mContext.getPackageName(), pId, purchaseId, finalExtent,
                new WWTListener.onSamsungPayListener() {
                    @Override
                    public void onFinished(int code, JSONObject jsonObj) {
                        WWTHttpUtil.getEventLog("samsung_handle_purchase_finish_event", null, null, wdPayParam.getOrderID(), finalOrderId);

                        DcLogUtil.d("SamsungPayPlatform handlePurchase getSamsungPay finished. code is: " + code);
                        String orderid = "";
                        String price = "";
                        try {
                            // orderid and price are read from the record text, not from param. If
                            // parsing fails, both stay empty strings.
                            JSONObject oldJsonObj = new JSONObject(finalExtent);
                            orderid = oldJsonObj.optString("orderid");
                            price = oldJsonObj.optString("price");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Code 1 means the server accepted the purchase. The item is consumed,
                        // statistics and first-pay analytics are sent, and the game callback gets
                        // CODE_PAY_SUCCESS with orderNo and amount taken from the record.
                        if (code == 1) {
                            //请求成功 。 通知后台成功后，需要消耗商品
                            bindHandlePurchase(purchaseId, finalProductId, wdPayParam, isOldOrder);

                            Map ex = new HashMap<>();
                            ex.put("uid", wdPayParam.getUid());
                            ex.put("gameOrderId", orderid);
                            ex.put("platformOrderId", finalOrderId);
                            ex.put("dollar",  wdPayParam.getPrice());
                            WwtStatistics.getInstance().setPayment("", finalProductId, orderid, "samsung", currencyCode, "" + priceString, ex);
                            // 记录firebase成功事件
                            FirebaseAnalyzePlatform.getInstance(mContext).sendFirstPayEvent(
                                    finalProductId,
                                    wdPayParam.getProductName(),
                                    orderid,
                                    "samsung",
                                    currencyCode,
                                    Float.parseFloat(priceString),
                                    wdPayParam.getUid(),
                                    wdPayParam.getRoleId());

                            WDSdk.getInstance().reportPaySuc();

                            JSONObject json = new JSONObject();
                            try {
                                // uid and account are added only when user data exists; orderNo
                                // and amount are always set.
                                if (WDSdk.getInstance().getUserData() != null) {
                                    json.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    json.put("account", WDSdk.getInstance().getUserData().getPassport());
                                }
                                json.put("orderNo", orderid);
                                json.put("amount", price);

                                // 上报支付成功
                                WDSdk.getInstance().reportPaySuc();
                                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (code == 420 || code == 424) {
                            //420 / 424：提示后直接消耗订单
                            try {
                                // No game result callback is sent for these two codes; the item is
                                // consumed after any message is shown.
                                if (jsonObj.has("msg")) {
                                    WWTHttpUtil.showTips(code, jsonObj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            bindHandlePurchase(purchaseId, finalProductId, wdPayParam, isOldOrder);
                        } else {
                            //其他情况。弹框提示 3次查询之后。消耗商品
                            try {
                                if (jsonObj.has("msg")) {
                                    WWTHttpUtil.showTips(code, jsonObj.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The count is keyed by the game order id from the record, so replays
                            // on later inits add to the same count. For example, the first and
                            // second failures return 1 and 2 and keep the item for replay, and the
                            // third returns 3 and consumes it. CODE_PAY_FAILURE is sent on every
                            // such attempt, including the one that consumes.
                            int recortCount = UserDateCacheUtil.AddPayRecord(WDSdk.getInstance().getActivity(), orderid);
                            if (recortCount >= 3) {
                                //执行消耗订单
                                bindHandlePurchase(purchaseId, finalProductId, wdPayParam, isOldOrder);
                            }
                            JSONObject json = new JSONObject();
                            try {
                                if (WDSdk.getInstance().getUserData() != null) {
                                    json.put("uid", WDSdk.getInstance().getUserData().getUid());
                                    json.put("account", WDSdk.getInstance().getUserData().getPassport());
                                }
                                json.put("orderNo", orderid);
                                json.put("amount", price);

                                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    // 消耗需要的订单
    private void bindHandlePurchase(final String purchaseId, final String productId, final WDPayParam payParam, final boolean isOldOrder) {
        // On an SDK error the listener gets that error code and message, and the wallet record is
        // kept, so the next init replays the purchase. On success the listener gets code 0 with
        // "success", the record is cleared, and one event is sent for each consumed entry.
        iapHelper.consumePurchasedItems(purchaseId, new OnConsumePurchasedItemsListener() {
            @Override
            public void onConsumePurchasedItems(ErrorVo _errorVO, ArrayList<ConsumeVo> _consumeList) {
                if (null == _errorVO) {
                    return;
                }

                if (0 != _errorVO.getErrorCode()) {
                    DcLogUtil.e(String.format("SamsungPayPlatform:consumePurchasedItems failed. code: %s, error: %s, extra: %s", _errorVO.getErrorCode(),
                            _errorVO.getErrorString(), _errorVO.getExtraString()));

                    if (payListener != null) {
                        payListener.result(_errorVO.getErrorCode(), _errorVO.getErrorString(), payParam);
                    }
                    return ;
                }

                // A null list returns before the listener call and before the record is cleared.
                if (null == _consumeList) {
                    return;
                }

                if (payListener != null) {
                    payListener.result(_errorVO.getErrorCode(), "success", payParam);
                }

                UserDateCacheUtil.clearSamsungWallet(WDSdk.getInstance().getActivity(), purchaseId);

                DcLogUtil.i("handlePurchase _consumeList: " +  _consumeList);

                for (ConsumeVo consumeVo : _consumeList) {
                    WWTHttpUtil.getEventLog("samsung_consume_response_event", null, null, payParam.getOrderID(),consumeVo.getPurchaseId());
                }

                if (isOldOrder) {
                    DcLogUtil.d("补单成功：" + "productId：" + productId);
                } else {
                    DcLogUtil.d("支付成功：" + "productId：" + productId);
                }
            }
        });
    }

    /**
     * With isPay false both the error report and the payment start are skipped, so the lookup only
     * logs. pay always passes true.
     */
    private void queryProduct(String productId, final WDPayParam param, final boolean isPay) {
        iapHelper.getProductsDetails(productId, new OnGetProductsDetailsListener() {

            @Override
            public void onGetProducts(ErrorVo _errorVO, ArrayList<ProductVo> _productList) {

                DcLogUtil.i("handlePurchase:onGetProducts result: "+ _productList);

                if (null == _errorVO) {
                    return;
                }

                if (0 != _errorVO.getErrorCode()) {
                    DcLogUtil.e(String.format("queryProduct failed. code: %s, error: %s, extra: %s", _errorVO.getErrorCode(),
                            _errorVO.getErrorString(), _errorVO.getExtraString()));

                    if(!isPay) {
                        return;
                    }

                    // A lookup failure reaches the listener with a null param, because no purchase
                    // exists yet.
                    if (payListener != null) {
                        payListener.result(_errorVO.getErrorCode(), _errorVO.getErrorString(), null);
                    }
                    return;
                }

                if (null == _productList) {
                    return;
                }

                DcLogUtil.i("handlePurchase _productList: " + _productList);

                // Each returned product starts its own payment with the game order id as
                // pass-through, so a lookup that returns several items starts several payments.
                for (ProductVo productVo : _productList) {
                    if (isPay) {
                        DcLogUtil.i("handlePurchase productVo: " + productVo);
                        DcLogUtil.i("handlePurchase productVo.getItemId(): " + productVo.getItemId());
                        startSamsungPay(productVo.getItemId(), param.getOrderID());
                    }
                }
            }
        });

    }

    /**
     * code is the SDK error code, or 0 when consumption succeeded; param is null for a
     * product-lookup failure.
     */
    public interface SamsungPayListener {
        void result(int code, String msg, WDPayParam param);
    }

}
