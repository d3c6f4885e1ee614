/*
 * Registration page with two modes switched by tabs: an e-mail address plus a six-character code,
 * or an account name, each with a password typed twice. The send-code button checks the address,
 * locks the field and button, and requests a code of type register_email. The code listener
 * unlocks them on failure, or starts a resend countdown on timeHandler on success. register()
 * checks the passwords first, then the fields of the current mode, and calls RegisterEmail or
 * Register. dismiss() stops the countdown, drops the handler and clears the static instance.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONObject;

/**
 * 注册 (menu 2): e-mail registration with a code (RegisterEmail), or account-name registration
 * (Register). Both results come back through the register listeners of WWTBaseDialogAct, which log
 * the events by this class name and log the new user in on success.
 */
public class XBRegisterEmailActivity extends WWTBaseDialogAct {
    /**
     * The code type sent with the e-mail address when the code is for a new registration (the
     * other screens send bind_email and reset_pwd).
     */
    private static final String CODE_TYPE = "register_email";
    /**
     * Cleared in dismiss(), so getInstance() after a close builds a fresh page that starts in
     * e-mail mode.
     */
    private static volatile XBRegisterEmailActivity instance;
    private TextView xb_register_tv_tab_email, xb_register_tv_tab_account, xb_register_tv_send_code;
    private LinearLayout xb_register_ll_email;
    private EditText xb_register_et_email, xb_register_et_code, xb_register_et_account;
    private EditText xb_register_et_password, xb_register_et_password_again;
    private ImageView xb_register_iv_password_eye, xb_register_iv_password_again_eye;
    private RelativeLayout xb_register_btn_confirm;
    /**
     * Chooses which fields register() reads; only switchMode changes it.
     */
    private boolean isEmailMode = true;
    /**
     * Null until setListener runs and again after dismiss(). The code listener checks it before
     * posting, so a late answer starts no countdown.
     */
    private Handler timeHandler = null;
    /**
     * Seconds left before another code may be requested. It is reset to 60 on each successful send
     * and decremented by each tick.
     */
    private int resendVerCodeTime = 60;

    public static XBRegisterEmailActivity getInstance() {
        if (instance == null) {
            synchronized (XBRegisterEmailActivity.class) {
                if (instance == null) {
                    instance = new XBRegisterEmailActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBRegisterEmailActivity(Context context) {
        super(context);
    }

    public XBRegisterEmailActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void loadViewLayout() {
        setContentLayout("xb_activity_register_email");
        showBackBtn(true);
    }

    @Override
    protected void findViewById() {
        xb_register_tv_tab_email = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_tv_tab_email"));
        xb_register_tv_tab_account = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_tv_tab_account"));
        xb_register_ll_email = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_ll_email"));
        xb_register_et_email = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_et_email"));
        xb_register_et_code = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_et_code"));
        xb_register_tv_send_code = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_tv_send_code"));
        xb_register_et_account = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_et_account"));
        xb_register_et_password = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_et_password"));
        xb_register_iv_password_eye = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_iv_password_eye"));
        xb_register_et_password_again = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_et_password_again"));
        xb_register_iv_password_again_eye = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_iv_password_again_eye"));
        xb_register_btn_confirm = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_register_btn_confirm"));
    }

    @Override
    protected void setListener() {
        // Only the code listener is set here; the register listeners belong to the base class.
        WWTProxyConfig.setGetBindEmailCodeListener(new WWTListener.onGetBindEmailCodeListener() {
            @Override
            public void onFinished(int code, JSONObject object) {
                // The progress bar shown by the send-code click is hidden whatever the outcome.
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                if (code == 1) {
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_send_verification_code_success"));
                    // The e-mail stays locked and the button unclickable until the countdown ends.
                    resendVerCodeTime = 60;
                    xb_register_et_email.setEnabled(false);
                    xb_register_tv_send_code.setClickable(false);
                    xb_register_tv_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                    // The page may already be closed when the answer arrives.
                    if (timeHandler != null) {
                        // The first message goes out without delay, so the button shows "(59)" at
                        // once. Ticks then follow every second, and the one that reaches 0, about
                        // 59 seconds later, unlocks the field.
                        timeHandler.sendEmptyMessage(0);
                    }
                } else {
                    // Only the lock is undone. The click did not change the background, so it
                    // needs no reset.
                    xb_register_et_email.setEnabled(true);
                    xb_register_tv_send_code.setClickable(true);
                }
            }
        });
        // 60 s resend countdown, as on the bind e-mail page
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Decrement first: from 60 the label shows 59, 58 … 1. The tick that reaches 0
                // restores the field, button, background and original label.
                resendVerCodeTime--;
                if (resendVerCodeTime > 0) {
                    xb_register_tv_send_code.setText(String.format("%s(%s)", ResourcesUtil.getStringFormResouse(mCtx, "ts_resend_verification_code"), resendVerCodeTime));
                    timeHandler.sendEmptyMessageDelayed(0, 1000L);
                } else {
                    xb_register_et_email.setEnabled(true);
                    xb_register_tv_send_code.setClickable(true);
                    xb_register_tv_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                    xb_register_tv_send_code.setText(ResourcesUtil.getStringFormResouse(mCtx, "xb_send_verification_code"));
                    // Clears any other queued tick so the loop ends here.
                    timeHandler.removeMessages(0);
                }
            }
        };
        xb_register_tv_tab_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(true);
            }
        });
        xb_register_tv_tab_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(false);
            }
        });
        xb_register_tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = xb_register_et_email.getText().toString().trim();
                // A bad address is reported, and nothing is locked or sent.
                if (!VerifyUtil.isEmail(email)) {
                    showErrorTips("ts_emailformaterror");
                    return;
                }
                // Locked during the request; the code listener unlocks them on failure.
                xb_register_et_email.setEnabled(false);
                xb_register_tv_send_code.setClickable(false);
                // Avoids opening a second progress bar when one is already showing.
                if (!ProgressBarUtil.isShow())
                    ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
                // The answer arrives in the code listener registered above. CODE_TYPE marks the
                // request as a registration.
                WWTHttpUtil.getBindEmailCode(email, CODE_TYPE);
            }
        });
        xb_register_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        setPasswordTransformat(xb_register_et_password, xb_register_iv_password_eye, "ts_ico_show_v2", "ts_ico_hide_v2");
        // Each password field has its own eye icon and toggles independently.
        setPasswordTransformat(xb_register_et_password_again, xb_register_iv_password_again_eye, "ts_ico_show_v2", "ts_ico_hide_v2");
    }

    @Override
    protected void processLogic() {
        // Starts every new page in e-mail mode with its tab highlighted.
        switchMode(true);
    }

    /**
     * Shows either the e-mail block or the account field and highlights the chosen tab. Typed text
     * is kept. It then calls the base class's resetLoginMessage, the counterpart of the
     * showLoginMessage used by showErrorTips.
     */
    private void switchMode(boolean emailMode) {
        isEmailMode = emailMode;
        xb_register_ll_email.setVisibility(emailMode ? View.VISIBLE : View.GONE);
        xb_register_et_account.setVisibility(emailMode ? View.GONE : View.VISIBLE);
        xb_register_tv_tab_email.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, emailMode ? "ts_canclick_yes_bg_v2" : "ts_canclick_no_bg_v2"));
        xb_register_tv_tab_account.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, emailMode ? "ts_canclick_no_bg_v2" : "ts_canclick_yes_bg_v2"));
        resetLoginMessage();
    }

    private void register() {
        String password = xb_register_et_password.getText().toString().trim();
        String passwordAgain = xb_register_et_password_again.getText().toString().trim();
        // The password checks come first and apply to both modes, so an empty field stops here
        // before any mode check.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)) {
            ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "xb_enter_password"));
            return;
        }
        if (!password.equals(passwordAgain)) {
            ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "xb_df_password"));
            return;
        }
        // Same rule as the account registration of the first login page: 6 to 16 characters.
        if (password.length() < 6 || password.length() > 16) {
            showErrorTips("ts_pwferror");
            return;
        }
        hideSoftInput(mCtx);
        if (isEmailMode) {
            String email = xb_register_et_email.getText().toString().trim();
            String code = xb_register_et_code.getText().toString().trim();
            if (!VerifyUtil.isEmail(email)) {
                showErrorTips("ts_emailformaterror");
                return;
            }
            // Only the length is checked, so any six characters pass and the server judges the
            // code.
            if (code.length() != 6) {
                showErrorTips("xb_login_code_error");
                return;
            }
            WWTLogUtil.d("XBRegisterEmailActivity: email register click log. email: " + email);
            // The e-mail is also the account name that is saved locally.
            WWTHttpUtil.RegisterEmail((Activity) mCtx, email, email, code, password);
        } else {
            String name = xb_register_et_account.getText().toString().trim();
            // Account names must be 6 to 18 characters after trimming: "player" passes and "abc"
            // fails.
            if (name.length() < 6 || name.length() > 18) {
                showErrorTips("ts_accferror");
                return;
            }
            WWTLogUtil.d("XBRegisterEmailActivity: account register click log. name: " + name);
            WWTHttpUtil.Register((Activity) mCtx, name, password, "");
        }
    }

    /**
     * Reports an error in two places: as a toast through WWTHttpUtil and through the base class's
     * showLoginMessage.
     */
    private void showErrorTips(String stringName) {
        String message = ResourcesUtil.getStringFormResouse(mCtx, stringName);
        WWTHttpUtil.showTipsforString(message);
        showLoginMessage(message);
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // Back returns to the account login menu instead of only closing this page.
        SafeSetListener("ts_iv_back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTBaseDialog.dismiss(MenuEmailRegister);
                WWTBaseDialog.show(MenuUserAccountLogin);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timeHandler != null) {
            // Removing the pending tick and nulling the handler stop the countdown. A code answer
            // that arrives later still updates the views but posts nothing.
            timeHandler.removeMessages(0);
            timeHandler = null;
        }
        if (instance != null) {
            instance = null;
        }
    }
}
