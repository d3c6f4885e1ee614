/*
 * A modal dialog collects an email, a six-character verification code and a password typed twice,
 * then either binds that email to the signed-in account or resets the account password, depending
 * on the type string given to setType. Each request goes out through WWTHttpUtil, and its result
 * comes back through one of three listeners that setListener registers on WWTProxyConfig. Those
 * callbacks unlock fields, start a one-second countdown on a Handler, or switch to other dialogs.
 * Text watchers keep the send and confirm buttons' clickable state and background in step with the
 * input, and dismiss stops the countdown and clears the shared instance.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

import org.json.JSONObject;

public class XBBindEmailOrFindPasswordActivity extends WWTBaseDialogAct {
    private TextView xb_tv_title;
    private EditText xb_email;
    private EditText xb_code, xb_password, xb_password_again;
    private TextView xb_send_code;
    private ImageView xb_email_iv_password_hide;
    private ImageView xb_email_iv_again_password_hide;
    private RelativeLayout xb_confirm;
    private LinearLayout xb_layout_root;
    /**
     * Created in setListener and set back to null by dismiss, so a null value means the dialog is
     * gone and no countdown may start.
     */
    private Handler timeHandler = null;
    /**
     * Seconds left before a new code may be requested. It is reset to 60 on each successful send,
     * and each tick decrements it before it is shown.
     */
    private int resendVerCodeTime = 60;
    /**
     * Either "reset_pwd" or "bind_email". findViewById, the confirm click and the close click all
     * call equals on it, so it must be set before findViewById runs or those calls throw on null.
     */
    String mType;

    /**
     * The single shared dialog. It is volatile so the double-checked creation in getInstance
     * publishes a fully built object to other threads, and dismiss sets it back to null.
     */
    private static volatile XBBindEmailOrFindPasswordActivity instance;

    /**
     * Builds the dialog lazily from the static context mCtx, and checks twice so that only one
     * thread creates it. After dismiss clears instance, the next call returns a brand-new dialog
     * instead of the dismissed one.
     */
    public static XBBindEmailOrFindPasswordActivity getInstance() {
        if (instance == null) {
            synchronized (XBBindEmailOrFindPasswordActivity.class) {
                if (instance == null) {
                    instance = new XBBindEmailOrFindPasswordActivity(mCtx);
                }
            }
        }
        return instance;
    }

    //set the type,is reset_pwd  or  bind_email
    public void setType(String type) {
        // With any value other than "reset_pwd" or "bind_email", the title is left as inflated,
        // and neither the confirm click nor the close click takes any action.
        mType = type;
    }

    @Override
    protected void loadViewLayout() {
        // Wraps the inflated layout in a vertical, horizontally centred container so that the
        // dialog's size can be set on that container.
        LinearLayout layout = new LinearLayout(mCtx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View v = inflater.inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_bind_email"), null, false);
        layout.addView(v);
        // setContentView must come before getLayoutParams. A newly built view with no parent and
        // no params set returns null there, so the width and height assignments would throw.
        setContentView(layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Fixes the dialog at 325 by 335 in whatever unit ScreenUtil.toDip converts to. The root
        // inside is given the same 335 height in findViewById.
        layoutParams.width = ScreenUtil.toDip(mCtx, 325.0F);
        layoutParams.height = ScreenUtil.toDip(mCtx, 335.0F);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        showCloseBtn(true);
    }


    public XBBindEmailOrFindPasswordActivity(Context context) {
        super(context);
        // Back presses still do not cancel through the base class, because onKeyDown below returns
        // false for the back key.
        setCancelable(true);
    }

    public XBBindEmailOrFindPasswordActivity(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
    }


    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {
        xb_tv_title = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_title"));
        // Only the title depends on the type here. Both flows use the same fields and the same
        // layout.
        if (mType.equals("reset_pwd")) {
            xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx, "xb_find_password"));
        } else if (mType.equals("bind_email")) {
            xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx, "ts_float_bind_email_title"));
        }
        xb_layout_root = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_ll_root"));
        xb_email = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_edt_email"));
        xb_code = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_edt_verification_code"));
        xb_send_code = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_tv_send_verification_code"));

        xb_password = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_email_et_password"));
        xb_email_iv_password_hide = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_iv_password_hide"));
        xb_email_iv_again_password_hide = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_iv_again_password_hide"));
        xb_password_again = (EditText) findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_email_et_password_again"));

        xb_confirm = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_btn_find"));
        ViewGroup.LayoutParams layoutParams = xb_layout_root.getLayoutParams();
        layoutParams.height = ScreenUtil.toDip(mCtx, 335.0F);
        xb_layout_root.setLayoutParams(layoutParams);
    }

    @Override
    protected void setListener() {
        // Handles the result of a send-code request. Code 1 means the code was sent; any other
        // code gives the email field and the send button back so that the user can try again. The
        // progress bar is hidden in both cases.
        WWTProxyConfig.setGetBindEmailCodeListener(new WWTListener.onGetBindEmailCodeListener() {
            public void onFinished(final int code, final JSONObject object) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                if (code == 1) {
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(WWTBaseDialog.mCtx, "ts_send_verification_code_success"));
                    // Resetting here lets a second successful send start a full countdown again,
                    // even though the previous countdown ended at 0.
                    resendVerCodeTime = 60;  //reset count
                    xb_email.setEnabled(false);
                    xb_send_code.setClickable(false);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_no_bg_v2"));
                    // Fires the first tick at once; from then on the handler reschedules itself
                    // every second. No tick once dismiss() has dropped the handler.
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessage(0);
                    }
                } else {
                    xb_email.setEnabled(true);
                    xb_send_code.setClickable(true);
                }
            }
        });

        // Handles the result of a bind request. On code 1 this dialog closes and the bind alert
        // dialog opens. On code 0 a failure tip is shown first. On any non-1 code the code field
        // and the confirm button are made usable again so that the user can retry.
        WWTProxyConfig.setVerifyEmailCPListener(new WWTListener.onVerifyEmailCPListener() {
            @Override
            public void onFinished(final int code, final JSONObject object) {
                if (code == 1) {
                    XBBindEmailOrFindPasswordActivity.this.dismiss();
                    WwtBindEmailAlertActivity.getInstance().show();
                } else {
                    if (code == 0) {
                        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(WWTBaseDialog.mCtx, "ts_bind_email_failure"));
                    }
                    xb_code.setFocusable(true);
                    xb_code.setFocusableInTouchMode(true);
                    xb_confirm.setClickable(true);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx,
                            "ts_canclick_yes_bg_v2"));
                }
            }
        });

        // Handles the result of a password reset. Code 1 returns straight to the first-login
        // dialog. Code 513 shows an email tip whose OK button does the same. Any other code leaves
        // the dialog as it is.
        WWTProxyConfig.setForgetAccountListener(new WWTListener.onForgetAccountListener() {
            @Override
            public void onFinished(final int code, final JSONObject object) {
                if (code == 1) {
                    WWTBaseDialog.dismiss(MenuFindPwd);
                    WWTBaseDialog.show(MenuFirstLogin);
                } else if (code == 513) {
                    GarreNexDialogHelper.createTipsDialog(mCtx,
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_findpw_email_error_tips"),
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"), new TipsAlertDailog.TipsDialogListener() {
                                @Override
                                public void onclick() {
                                    WWTBaseDialog.dismiss(MenuFindPwd);
                                    WWTBaseDialog.show(MenuFirstLogin);
                                }
                            });
                }
            }
        });
        //Countdown method
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                resendVerCodeTime--;
                if (xb_send_code != null) {
                    if (resendVerCodeTime > 0) {
                        xb_send_code.setText(String.format("%s(%s)", ResourcesUtil.getStringFormResouse(WWTBaseDialog.mCtx, "ts_resend_verification_code"), resendVerCodeTime));
                        timeHandler.sendEmptyMessageDelayed(0, 1000L);
                    } else {
                        xb_email.setEnabled(true);
                        xb_send_code.setClickable(true);
                        xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_yes_bg_v2"));
                        xb_send_code.setText(ResourcesUtil.getStringFormResouse(WWTBaseDialog.mCtx, "xb_send_verification_code"));
                        timeHandler.removeMessages(0);
                    }
                }
            }
        };
        //Bind email input box listener
        xb_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = xb_email.getText().toString().trim();
                String xb_code_trim = xb_code.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    xb_confirm.setClickable(false);
                    xb_send_code.setClickable(false);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_no_bg_v2"));
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_no_bg_v2"));
                } else {
                    xb_send_code.setClickable(true);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_yes_bg_v2"));
                    if (!TextUtils.isEmpty(xb_code_trim) && xb_code_trim.length() == 6) {
                        xb_confirm.setClickable(true);
                        xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_yes_bg_v2"));
                    }

                }
            }
        });
        //Verification code input listener
        xb_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = xb_email.getText().toString().trim();
                String xb_code_trim = xb_code.getText().toString().trim();
                // Confirm needs a non-empty email and a trimmed code of exactly six characters.
                // For example, "123456" enables it and "12345" disables it. The send button is
                // toggled together with it here, but stays off while the email is locked for a
                // request or the countdown.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(xb_code_trim) || xb_code_trim.length() != 6) {
                    xb_confirm.setClickable(false);
                    xb_send_code.setClickable(false);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_no_bg_v2"));
                } else {
                    xb_confirm.setClickable(true);
                    // During a request or a countdown the email field is disabled, so send stays
                    // off here until the countdown or the failure callback re-enables that field.
                    xb_send_code.setClickable(xb_email.isEnabled());
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_canclick_yes_bg_v2"));
                }
            }
        });
        // send verification code
        xb_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(xb_email.getText().toString()) && !VerifyUtil.isEmail(xb_email.getText().toString())) {
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(WWTBaseDialog.mCtx, "ts_emailformaterror"));
                    return;
                }
                // Locking the email field and the send button before the request stops a second
                // send while the first is pending. Only the send-code listener or the end of the
                // countdown unlocks them.
                xb_email.setEnabled(false);
                xb_send_code.setClickable(false);
                if (!ProgressBarUtil.isShow())
                    ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
                // The trimmed email is sent together with mType, so the same request path serves
                // both the bind flow and the reset flow.
                WWTHttpUtil.getBindEmailCode(xb_email.getText().toString().trim(), mType);
            }
        });
        //finish button
        xb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both password fields are trimmed before they are checked. For example, " abc "
                // and "abc" count as equal and match, while an empty field shows the
                // enter-password toast and stops.
                String password = xb_password.getText().toString().trim();
                String password_again = xb_password_again.getText().toString().trim();
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password_again)) {
                    ToastUtil.showMessage(WWTBaseDialog.mCtx, ResourcesUtil.getStringId(WWTBaseDialog.mCtx, "xb_enter_password"));
                    return;
                }
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(password_again) && password.equals(password_again)) {
                    // Binding sends the current user's uid and passport from the stored user data.
                    // Resetting sends null instead and casts mCtx to Activity, so mCtx must be an
                    // Activity in that flow.
                    if (mType.equals("bind_email")) {
                        String uid = WWTProxyConfig.getInstance().getUserData().getUid();
                        String passport = WWTProxyConfig.getInstance().getUserData().getPassport();
                        WWTHttpUtil.verifyBindEmailCodeAndPassword(WDSdk.getInstance().getActivity(), uid, passport,
                                xb_email.getText().toString().trim(), xb_code.getText().toString().trim(), xb_password.getText().toString().trim(), mType);
                    } else if (mType.equals("reset_pwd")) {
                        WWTHttpUtil.verifyEmailToFindPassword((Activity) mCtx, null,
                                xb_email.getText().toString().trim(), xb_code.getText().toString().trim(), xb_password.getText().toString().trim(), mType);
                    }

                } else {
                    // Shown when both fields have text but differ, for example "abc1" against
                    // "abc2".
                    ToastUtil.showMessage(WWTBaseDialog.mCtx, ResourcesUtil.getStringId(WWTBaseDialog.mCtx, "xb_df_password"));
                    return;
                }
            }
        });
        initRegisterView();
        // Both buttons start disabled. The watchers enable them only after input arrives, and
        // confirm also gets the disabled background here.
        xb_send_code.setClickable(false);
        xb_confirm.setClickable(false);
        xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
    }

    /**
     * Adds watchers to the two password fields so that each show/hide icon appears only while its
     * field has text.
     */
    private void initRegisterView() {
        // show the hide/show icon only while the password field has text
        xb_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // password is empty
                if (TextUtils.isEmpty(s.toString())
                        || s.toString().length() <= 0) {
                    // When a field is cleared, its icon goes back to the hide image and the field
                    // is masked again, so any text typed next starts hidden.
                    xb_email_iv_password_hide.setVisibility(View.GONE);
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_ico_hide_v2"));
                    xb_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    xb_email_iv_password_hide.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // same for the repeated password field
        xb_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // password is empty
                if (TextUtils.isEmpty(s.toString())
                        || s.toString().length() <= 0) {
                    xb_email_iv_again_password_hide.setVisibility(View.GONE);
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_ico_hide_v2"));
                    xb_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    xb_email_iv_again_password_hide.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // FastClickUtils drops repeated taps so that a double tap cannot run the dialog swap
        // twice.
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                if (mType.equals("reset_pwd")) {
                    // For a reset, closing returns the user to the first-login dialog.
                    WWTBaseDialog.dismiss(MenuFindPwd);
                    WWTBaseDialog.show(MenuFirstLogin);
                } else if (mType.equals("bind_email")) {
                    // For binding, the floating window is created and shown again only when
                    // WWTProxyConfig.review is 0. The bind dialog is then dismissed in either
                    // case.
                    if (WWTProxyConfig.review == 0) {
                        XBFloatWindow.getInstance().onCreate(WWTBaseDialog.mCtx);
                        XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    }
                    WWTBaseDialog.dismiss(MenuBindEmail);
                }
            }
        });
        SafeSetListener("xb_email_iv_password_hide", new View.OnClickListener() {// Listen to show / hide the first password input box
            @Override
            public void onClick(View v) {
                // Flips between plain text (HideReturnsTransformationMethod) and masking, and
                // switches the icon to match. Any other transformation method leaves both
                // unchanged, but the cursor is still moved.
                if (xb_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_ico_hide_v2"));
                } else if (xb_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_ico_show_v2"));
                }
                // cursor at the end of the word
                xb_password.setSelection(xb_password.getText().length());
            }
        });
        SafeSetListener("xb_email_iv_again_password_hide", new View.OnClickListener() {// Listen to show / hide the second password input box
            @Override
            public void onClick(View v) {
                if (xb_password_again.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_password_again.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_ico_hide_v2"));
                } else if (xb_password_again.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_password_again.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(WWTBaseDialog.mCtx, "ts_ico_show_v2"));
                }
                // Moves the cursor to the end of the text after the switch.
                xb_password_again.setSelection(xb_password_again.getText().length());
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing queued ticks before setting the field to null stops the countdown from running
        // on a closed dialog.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
            timeHandler = null;
        }
        // Clearing the shared instance makes getInstance build a new dialog next time, with mType
        // and the view state starting fresh.
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the base, so the back key is neither consumed here nor
        // passed to the base handling. The close button is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
