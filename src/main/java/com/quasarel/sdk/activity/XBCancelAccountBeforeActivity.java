/*
 * Re-checks the user's credentials before account cancellation. The confirm button validates the
 * fields locally, hides the keyboard and sends them to WWTHttpUtil.verifyAccount, and the verify
 * listener installed in setListener acts on the reply. On success it picks a uid, closes this page
 * and hands over to WWTSDK.accountCancel; on failure it does nothing and the page stays open. The
 * close button sends the user back according to XBProxyConfig.CANCEL_ACCOUNT_MODE.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

import org.json.JSONObject;

/**
 * 注销前验证 (menu 8): the account and password are checked with the server first; once they
 * pass, WWTSDK.accountCancel(uid) asks for the final confirmation and cancels the account.
 */
public class XBCancelAccountBeforeActivity extends WWTBaseDialogAct {
    private static volatile XBCancelAccountBeforeActivity instance;
    private EditText xb_cancel_et_account, xb_cancel_et_password;
    private ImageView xb_cancel_iv_password_eye;
    private View xb_cancel_btn_confirm;

    public static XBCancelAccountBeforeActivity getInstance() {
        if (instance == null) {
            synchronized (XBCancelAccountBeforeActivity.class) {
                if (instance == null) {
                    instance = new XBCancelAccountBeforeActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBCancelAccountBeforeActivity(Context context) {
        super(context);
    }

    public XBCancelAccountBeforeActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void loadViewLayout() {
        setContentLayout("xb_activity_cancel_account_before");
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
        xb_cancel_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_cancel_et_account"));
        xb_cancel_et_password = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_cancel_et_password"));
        xb_cancel_iv_password_eye = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_cancel_iv_password_eye"));
        xb_cancel_btn_confirm = findViewById(ResourcesUtil.getViewID(mCtx, "xb_cancel_btn_confirm"));
    }

    @Override
    protected void setListener() {
        // Installed on WWTProxyConfig before the confirm button can be tapped, so the
        // verifyAccount reply finds it; another page setting a verify listener would replace it.
        WWTProxyConfig.setVerifyAccountListener(new WWTListener.onVerifyAccountListener() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // Failures are toasted by WWTHttpUtil and the page stays for another try.
                if (code != 1) {
                    return;
                }
                // The logged-in user (mode 1); with nobody logged in, the uid the server returns.
                String uid = null;
                UserData userData = WDSdk.getInstance().getUserData();
                if (userData != null) {
                    uid = userData.getUid();
                }
                // The server uid is used only when the local one is missing or empty; if both are
                // absent, uid stays null or empty and is still passed to accountCancel.
                if (TextUtils.isEmpty(uid) && jsonObject != null && jsonObject.optJSONObject("data") != null) {
                    uid = jsonObject.optJSONObject("data").optString("uid");
                }
                WWTLogUtil.d("XBCancelAccountBeforeActivity: account verified. uid: " + uid);
                // The page is dismissed before accountCancel runs, so the verify page is gone by
                // the time the final confirmation appears.
                WWTBaseDialog.dismiss(MenuCancelAccountVerify);
                WWTSDK.getInstance().accountCancel(uid);
            }
        });
        // The field starts as plain text, so this first call masks it.
        setPasswordTransformat(xb_cancel_et_password, xb_cancel_iv_password_eye, "ts_ico_show_v2", "ts_ico_hide_v2");
        xb_cancel_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before the check and the request, so leading or trailing
                // spaces in the password are never sent.
                String account = xb_cancel_et_account.getText().toString().trim();
                String password = xb_cancel_et_password.getText().toString().trim();
                // When verificationUserInfo rejects the input, no request is made and the page
                // stays as it is.
                if (!verificationUserInfo(account, password)) {
                    return;
                }
                hideSoftInput(mCtx);
                // The reply arrives in the verify listener set above, not here.
                WWTHttpUtil.verifyAccount((Activity) mCtx, account, password);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Prefills the account with getPassport(), leaving the password for the user to type.
        xb_cancel_et_account.setText(getPassport());
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is dismissed first in both modes; any mode other than 0 or 1 just
                // closes it.
                WWTBaseDialog.dismiss(MenuCancelAccountVerify);
                // As when the cancel dialog is closed: mode 0 returns to the login page, mode 1
                // (from the user centre) to the game with the float ball.
                if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 0) {
                    XBFirstLoginActivity.getInstance().show();
                } else if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 1) {
                    // In mode 1 the float ball comes back only when review is 0, the same check
                    // XBBindPlatformActivity makes.
                    if (WWTProxyConfig.review == 0) {
                        XBFloatWindow.getInstance().onCreate(WWTBaseDialog.mCtx);
                        XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the instance cleared, the next getInstance() builds a new page, so no typed text
        // carries over.
        if (instance != null) {
            instance = null;
        }
    }
}
