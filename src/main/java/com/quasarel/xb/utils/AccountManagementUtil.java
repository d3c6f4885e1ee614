/*
 * Sends an account-cancellation request for one user to the proxy host and turns the server's
 * answer into a tips dialog. accountCancel shows a progress dialog, builds a signed form from the
 * game id, uid and a seconds timestamp, and posts it; the callback closes the progress dialog
 * before doing anything else. A code of 1 sets the shared WWTProxyConfig.isAccountCancelled flag
 * and logs the user out once OK is tapped. Any other code shows a failure dialog whose OK action
 * depends on XBProxyConfig.CANCEL_ACCOUNT_MODE.
 */
package com.quasarel.xb.utils;

import android.app.Activity;

import com.galdevia.sdk.plugin.ui.WapPayProgressDialog;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagementUtil {

    /**
     * Built once when the instance is constructed, so an existing instance does not pick up a host
     * that WWTProxyConfig.getHost(0) returns later.
     */
    String urlCancel = WWTProxyConfig.getHost(0) + "/userBlack/accountCancel";

    public void accountCancel(String _uid) {
        // Captured at call time and reused as the owner of the result dialog, while the dialog
        // texts are resolved from whatever activity WDSdk holds when the response arrives.
        Activity mActivity = WDSdk.getInstance().getActivity();
        String _gameid = WWTProxyConfig.getGameId();

        // Each handled outcome below, including the array callback and the outer exception
        // handler, closes this dialog; a new outcome path must close it too or it stays on screen.
        WapPayProgressDialog.showSecDialog(mActivity);

        JSONObject map = new JSONObject();
        // Unix time in whole seconds, truncated by integer division; for example, 5999 ms gives 5.
        // The same value goes into both the form and the signature, so it is computed once.
        int time = (int) (System.currentTimeMillis() / 1000);
        String _privateKey = WWTProxyConfig.getSecretKey();
        try {
            map.put("gameId", _gameid);
            map.put("uid", _uid);
            map.put("time", time);
            // 对 gameId uid timestamp private_key 等字符串进行签名
            String _sign = StringUtil.MD5(_gameid + "yah$" + _uid + "yah$" + time + "@" + _privateKey);
            // The field order and the separators in the concatenation above are part of the signed
            // string; changing either gives a different MD5 value for the same inputs.
            map.put("sign", _sign);

            WWTHttpApi api = new WWTHttpApi();
            api.sendForm(
                    WWTHttpApi.ProxySdkHttpMethod.POST,
                    urlCancel,
                    map,
                    false, new IHttpRequestJsonCallBack() {
                        @Override
                        public void callBack(JSONObject jsonObject) {
                            WapPayProgressDialog.closeSecDialog();
                            // A null response is dropped silently; the progress dialog is already
                            // closed and no tips dialog appears.
                            if (jsonObject == null) {
                                return;
                            }
                            try {
                                // A missing code falls back to -1002, which is not 1, so the
                                // response takes the failure branch.
                                int code = jsonObject.has("code") ? jsonObject.getInt("code") : -1002;
                                if (code == 1) {
                                    // The shared flag is set before the dialog is built, so it is
                                    // already true while the user still sees the confirmation.
                                    WWTProxyConfig.isAccountCancelled = true;
                                    WWTLogUtil.d("AccountManagementUtil, 账号已注销");
                                    String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
                                    WWTLogUtil.d("AccountManagementUtil, msg: " + msg);

                                    GarreNexDialogHelper.createTipsDialog(mActivity,
                                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),
                                                    "xb_cancel_account_finish"),
                                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),
                                                    "ts_tips_button_ok"), new TipsAlertDailog.TipsDialogListener() {
                                                @Override
                                                public void onclick() {
                                                    // Logout happens only when OK is tapped, not when
                                                    // the response arrives.
                                                    WDSdk.getInstance().logout();
                                                }
                                            });
                                } else {
                                    String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
                                    DcLogUtil.e("accountCancel failed. error: " + msg);
                                    GarreNexDialogHelper.createTipsDialog(mActivity,
                                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),
                                                    "xb_cancel_account_failed"),
                                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),
                                                    "ts_tips_button_ok"), new TipsAlertDailog.TipsDialogListener() {
                                                @Override
                                                public void onclick() {
                                                    // Mode 0 goes back to the first-login screen, and
                                                    // mode 1 restores the floating window only when
                                                    // review is 0; any other mode value, or mode 1 while
                                                    // review is non-zero, does nothing further.
                                                    if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 0) {
                                                        // 退回初始页面
                                                        XBFirstLoginActivity.getInstance().show();
                                                    } else if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 1) {
                                                        // 非审核状态下，悬浮窗显示到原始状态
                                                        if (WWTProxyConfig.review == 0) {
                                                            // onCreate runs with the captured activity before
                                                            // the show call, so the window is set up again
                                                            // before it returns to its original state.
                                                            XBFloatWindow.getInstance().onCreate(mActivity);
                                                            XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            } catch (JSONException e) {
                                // A code or msg field of the wrong type surfaces as an unchecked
                                // exception on the callback's thread instead of a failure dialog.
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void callBack(JSONArray jsonArray) {
                            // An array response is not interpreted; only the progress dialog is
                            // closed.
                            WapPayProgressDialog.closeSecDialog();
                        }
                    });
        } catch (JSONException e) {
            // Closed here so the progress dialog does not outlive a JSON error raised while the
            // form is built or sent.
            WapPayProgressDialog.closeSecDialog();
            throw new RuntimeException(e);
        }
    }
}
