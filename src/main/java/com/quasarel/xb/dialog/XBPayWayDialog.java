/*
 * Lets the player pick how to pay for an order. The constructor adds one button per object in
 * payWays. Choosing one dismisses the dialog and calls payWith with its channel, while the close
 * button or back key reports CODE_PAY_CANCEL. setParam must be called before a choice, because
 * payWith reads the order and product from mParam. The store channel goes straight to XBPay. Any
 * other channel registers a listener, requests the channel, and on success hands its transaction
 * URL to ThirdPartyPayChannelPlatform.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.recharge.wap.WwtOrderId;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.platform.ThirdPartyPayChannelPlatform;
import com.quasarel.xb.sdk.XBPay;
import com.quasarel.xb.utils.DcLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式. Each item of the order's payWay array is {"channel", "name"}: channel "store" is
 * the store chosen by Ts_Partner (XBPay, as WWTSDK.pay), any other is a third-party web channel
 * (payChannel request, then ThirdPartyPayChannelPlatform). Closing without a choice reports 18
 * (pay cancelled).
 */
public class XBPayWayDialog extends Dialog {

    private Activity mActivity;
    private String mUid;
    private WDPayParam mParam;
    private String mAppProductId;

    public XBPayWayDialog(Activity activity, JSONArray payWays) {
        super(activity, ResourcesUtil.getStyleId(activity, "ts_ProgressDialog"));
        mActivity = activity;
        setContentView(ResourcesUtil.getLayoutId(activity, "xb_pay_way_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // Taps outside do nothing; only the close button or back key cancel and report.
        setCanceledOnTouchOutside(false);

        LinearLayout list = findViewById(ResourcesUtil.getViewID(activity, "xb_pay_way_list"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < payWays.length(); i++) {
            final JSONObject way = payWays.optJSONObject(i);
            // Entries that are not JSON objects are skipped and add no button.
            if (way == null) {
                continue;
            }
            Button item = (Button) inflater.inflate(ResourcesUtil.getLayoutId(activity, "xb_pay_way_item"), list, false);
            // The label is the name, or the channel when no name is given: {"channel":"store"}
            // shows "store".
            item.setText(way.optString("name", way.optString("channel")));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss() rather than cancel(), so making a choice does not fire the
                    // cancel listener.
                    dismiss();
                    payWith(way.optString("channel"));
                }
            });
            list.addView(item);
        }

        Button close = findViewById(ResourcesUtil.getViewID(activity, "xb_pay_way_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // 关闭按钮和返回键: 支付取消
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DcLogUtil.d("XBPayWayDialog, pay cancelled.");
                WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_CANCEL, message("取消支付"));
            }
        });
    }

    public void setParam(String uid, WDPayParam param, String appProductId) {
        mUid = uid;
        mParam = param;
        mAppProductId = appProductId;
    }

    private void payWith(final String channel) {
        // A missing Ts_Partner counts as "1", the first case.
        String partner = PlatformConfig.getInstance().getData("Ts_Partner", "1");
        DcLogUtil.d("XBPayWayDialog, payWith channel: " + channel + ", Ts_Partner: " + partner);
        if ("store".equals(channel)) {
            switch (partner) {
                case "1":
                    XBPay.getInstance().googlePay(mAppProductId, mParam);
                    break;
                case "133":
                    XBPay.getInstance().samsungPay(mAppProductId, mParam);
                    break;
                case "134":
                    XBPay.getInstance().oneStorePay(mAppProductId, mParam, XBPay.IMMEDIATE_WITH_TIME_PRORATION);
                    break;
                // Unknown partner values still go to googlePay, and a toast tells the player.
                default:
                    XBPay.getInstance().googlePay(mAppProductId, mParam);
                    ToastUtil.showMessage(mActivity, "This version does not support the current payment method.");
                    break;
            }
            return;
        }

        // The listener is set before the request, so the answer to getTPPayChannel reaches this
        // channel and order.
        WWTProxyConfig.setTPPayChannelListener(new WWTListener.onThirdPartyPayChannelListener() {
            @Override
            public void onFinished(int code, JSONObject data) {
                DcLogUtil.d("XBPayWayDialog, payChannel code: " + code + ", data: " + data);
                // A failed request or a null body reports CODE_PAY_FAILURE and nothing is paid.
                // The dialog is already closed, so the player must start over.
                if (code != 1 || data == null) {
                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_PAY_FAILURE, message("获取支付渠道失败"));
                    return;
                }
                // 网页支付的结果由 WwtOrderId 查询
                WwtOrderId.addOrderId(mParam.getOrderID());
                ThirdPartyPayChannelPlatform.getInstance().init(mActivity, new ThirdPartyPayChannelPlatform.ThirdPartyPayListener() {
                    @Override
                    public void onFinish(int result, WDPayParam payParam) {
                        // The platform's result is not read here; the order status check through
                        // WwtOrderId decides the outcome.
                        WwtOrderId.checkOderIdStatus();
                    }
                });
                // optString gives an empty string when transaction_url is absent.
                ThirdPartyPayChannelPlatform.getInstance().pay(data.optString("transaction_url"), channel);
            }
        });
        WWTHttpUtil.getTPPayChannel(mActivity, mUid, channel, mParam.getOrderID(), mParam.getProductId());
    }

    /**
     * Wraps a text as {"msg": text}, the shape this dialog passes to the result callback for
     * cancel and failure.
     */
    private static JSONObject message(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
