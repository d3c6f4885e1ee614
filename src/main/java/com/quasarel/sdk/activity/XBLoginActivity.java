/*
 * Account-and-password login page. The login button trims both fields and lets the base class's
 * verificationUserInfo reject bad input. It then hides the keyboard, sets XBProxyConfig.SING_TYPE
 * and sends WWTHttpUtil.login. The forgot-password and register links swap this page for their
 * menus, the terms link opens on top, and the back arrow returns to the first login menu.
 * processLogic fills both fields from saved values, and dismiss() clears the static instance so
 * the next getInstance() creates a new page.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

/**
 * 账号密码登录 (menu 4). The result comes back through the login listener that WWTBaseDialogAct
 * installs: success closes every dialog and calls the game back, a failure is toasted by
 * WWTHttpUtil and the page stays.
 */
public class XBLoginActivity extends WWTBaseDialogAct {
    /**
     * Reset to null in dismiss(), so one page object lives between a getInstance() and its
     * dismissal.
     */
    private static volatile XBLoginActivity instance;
    private EditText xb_login_et_account, xb_login_et_password;
    private ImageView xb_login_iv_account_delete, xb_login_iv_password_eye;
    private RelativeLayout xb_login_btn_login;

    public static XBLoginActivity getInstance() {
        if (instance == null) {
            synchronized (XBLoginActivity.class) {
                if (instance == null) {
                    instance = new XBLoginActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBLoginActivity(Context context) {
        super(context);
    }

    public XBLoginActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void loadViewLayout() {
        setContentLayout("xb_activity_login");
        // Turns on the back arrow whose click is replaced in setBaseListener.
        showBackBtn(true);
    }

    @Override
    protected void findViewById() {
        xb_login_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_login_et_account"));
        xb_login_iv_account_delete = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_login_iv_account_delete"));
        xb_login_et_password = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_login_et_password"));
        xb_login_iv_password_eye = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_login_iv_password_eye"));
        xb_login_btn_login = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_login_btn_login"));
    }

    @Override
    protected void setListener() {
        // Pairs the account field with its clear icon.
        setEditTextWithDelete(xb_login_et_account, xb_login_iv_account_delete);
        // The field starts as plain text, so this first call masks it and shows the "hidden" eye.
        setPasswordTransformat(xb_login_et_password, xb_login_iv_password_eye, "ts_ico_show_v2", "ts_ico_hide_v2");
        xb_login_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim also strips spaces typed at either end of the password, so "  abc123 " is
                // sent as "abc123".
                String account = xb_login_et_account.getText().toString().trim();
                String password = xb_login_et_password.getText().toString().trim();
                // Empty or too short input is toasted here and nothing is sent.
                if (!verificationUserInfo(account, password)) {
                    return;
                }
                hideSoftInput(mCtx);
                WWTLogUtil.d("XBLoginActivity: account login click log");
                // Set only after validation passes, so a rejected tap leaves the value unchanged.
                XBProxyConfig.SING_TYPE = 3;
                // The cast needs the page to have been built from an Activity context; any other
                // Context throws ClassCastException here.
                WWTHttpUtil.login((Activity) mCtx, account, password, false);
            }
        });
        SafeSetListener("xb_login_tv_forget", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTBaseDialog.dismiss(MenuUserAccountLogin);
                WWTBaseDialog.show(MenuFindPwd);
            }
        });
        SafeSetListener("xb_login_tv_register", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTBaseDialog.dismiss(MenuUserAccountLogin);
                WWTBaseDialog.show(MenuEmailRegister);
            }
        });
        SafeSetListener("xb_login_tv_terms", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the forgot and register links, this one does not dismiss the login page,
                // so the terms are shown over it.
                WWTBaseDialog.show(MenuServiceContent);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Pre-filled with the last saved account.
        xb_login_et_account.setText(getPassport());
        // The saved password is restored as well, so a returning user can tap login at once.
        xb_login_et_password.setText(getPassword());
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // The base back only dismisses, which would leave no login page: go back to the first one.
        SafeSetListener("ts_iv_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTBaseDialog.dismiss(MenuUserAccountLogin);
                WWTBaseDialog.show(MenuFirstLogin);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (instance != null) {
            instance = null;
        }
    }
}
