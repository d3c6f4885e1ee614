/*
 * Keeps a static, insertion-ordered set of order ids. Each check first installs one shared
 * listener in WWTProxyConfig and then fires one status request per id, so the listener must be set
 * before the requests or replies would reach an older one. An id leaves the set only when its
 * reply carries a final status; that removal is what stops an order being reported twice.
 */
package com.quasarel.proxy.framework.recharge.wap;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Web-pay orders whose result the game has not had yet. XBPayWayDialog adds the order of a
 * third-party channel, XBSdkPayWebViewDialog the orderid of a toPay url; each check (on every
 * onResume) asks the server and reports 9 (paid) or 11 (failed), other answers stay pending.
 */
public class WwtOrderId {
    private static final String TAG = "WwtOrderId";
    // 订单状态 (queryOrderStatus 的 data.status)
    private static final int STATUS_PAID = 1;
    private static final int STATUS_FAILED = 2;

    /**
     * The LinkedHashSet keeps ids in the order they were added and drops duplicates, so adding the
     * same id twice still yields one request per check.
     */
    private static final Set<String> pendingOrderIds = new LinkedHashSet<String>();

    public static void addOrderId(String orderId) {
        WWTLogUtil.d(TAG, "addOrderId: " + orderId);
        pendingOrderIds.add(orderId);
    }

    // 检查未完成的网页订单
    public static void checkOderIdStatus() {
        if (pendingOrderIds.isEmpty()) {
            return;
        }
        // The listener is replaced on every call. It reads pendingOrderIds when a reply arrives,
        // not a snapshot taken here.
        WWTProxyConfig.setCheckOrderListener(new WWTListener.onCheckOrderListener() {
            @Override
            public void onFinished(int code, String orderId, JSONObject jsonObject) {
                WWTLogUtil.d(TAG, "checkOderIdStatus, orderId: " + orderId + ", code: " + code + ", result: " + jsonObject);
                // A failed request or an empty body leaves the id pending for the next check.
                if (code != 1 || jsonObject == null) {
                    return;
                }
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing data object counts as status 0, which keeps the order pending.
                int status = data == null ? 0 : data.optInt("status", 0);
                // 已报告过的订单不再报告
                if ((status == STATUS_PAID || status == STATUS_FAILED) && pendingOrderIds.remove(orderId)) {
                    if (status == STATUS_PAID) {
                        WDSdk.getInstance().reportPaySuc();
                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_SUCCESS, data);
                    } else {
                        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, data);
                    }
                }
            }
        });
        // Iterates over a copy, because replies may remove ids from the set while the loop is
        // still running.
        for (String orderId : new ArrayList<String>(pendingOrderIds)) {
            WWTHttpUtil.checkOrderIdStatus(WDSdk.getInstance().getActivity(), orderId, orderId);
        }
    }
}
