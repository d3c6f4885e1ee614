/*
 * Builds the shared base for the login and bind dialogs, which are made and run as dialogs.
 * onCreate switches the app locale to WWTProxyConfig.GAME_LANGUAGE, then initView runs the
 * subclass hooks in a fixed order, wires the back and close buttons, and registers login,
 * third-party, bind and register callbacks with WWTProxyConfig. Every finished login or register
 * flows into onFinishedLogin, which hides the static loading dialog and, on code 1, closes all
 * dialogs and reports uid, token and account JSON to the WWTConfigManager callback. Views are
 * looked up by resource name through SafeSetVisible and SafeSetListener, which return null when a
 * layout lacks the id.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTConfigManager;
import com.quasarel.sdk.WWTResultCode;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.sdk.view.ProgressDialog;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;
import com.quasarel.xb.utils.AppUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity与Dialog混合使用的父类
 */
public abstract class WWTBaseDialogAct extends WWTBaseDialog {
    private static final String TAG = WWTBaseDialogAct.class.getSimpleName();

    protected TextView tv_title;
    protected TextView tv_message;
    protected RelativeLayout rl_wrong_tips;
    /**
     * Static, so one loading dialog is shared by every subclass instance, and dismissLoading()
     * from any dialog closes it. showLoading() dismisses a previous one before replacing it.
     */
    protected static ProgressDialog mDialog;

    public WWTBaseDialogAct(Context context) {
        // Resolves the translucent dialog style by name through mCtx, not through the context
        // argument.
        super(context, ResourcesUtil.getStyleId(mCtx, "ts_Translucent_dialog"));
    }

    public WWTBaseDialogAct(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale must change before initView, so that the layouts inflated there resolve their
        // strings in the game language.
        changeAppLanguage(WWTProxyConfig.GAME_LANGUAGE);
        initView();
        // Leaves bind mode each time a dialog is created; backtoOldActivity clears the same flag.
        WWTProxyConfig.setBindMode(false);
    }
    /**
     * Splits a tag such as "zh-TW" into language "zh" and country "TW". A plain "en" takes the
     * device country from AppUtil.getLocalCountry(). Parts after a second dash are ignored.
     */
    private void changeAppLanguage(String langStr) {
        String language;
        String country;
        if (langStr.indexOf('-') != -1) {
            String[] langArr = langStr.split("-");
            language = langArr[0];
            country = langArr[1];
        } else {
            language = langStr;
            country = AppUtil.getLocalCountry();
        }
        Locale myLocale = new Locale(language, country);
        Configuration conf = mCtx.getResources().getConfiguration();
        conf.locale = myLocale;
        WWTLogUtil.d(TAG + " changeAppLanguage. locale.getLanguage(): " + conf.locale.getLanguage() + ", appLanguage: " + language + ", appCountry: " + country);
        // Writes the locale back into the shared Resources, so it holds for every later string
        // lookup through mCtx, not only for this dialog.
        mCtx.getResources().updateConfiguration(conf, mCtx.getResources().getDisplayMetrics());
    }
    @Override
    public void show() {
        super.show();
        // Runs after super.show() so an error tip left from the last time this dialog was shown is
        // cleared on every reopen.
        resetLoginMessage();
    }
    /**
     * 回退到绑定之前所在的窗
     */
    protected void backtoOldActivity() {
        WWTProxyConfig.setBindMode(false);

        try {
            // Only dismiss is guarded; an exception there is logged and not rethrown.
            dismiss();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }

    }

    protected void showBackBtn(boolean bShow) {
        if (bShow)
            SafeSetVisible("ts_iv_back", View.VISIBLE);
        else
            SafeSetVisible("ts_iv_back", View.GONE);
    }

    protected void showCloseBtn(boolean bShow) {
        if (bShow)
            SafeSetVisible("ts_iv_close", View.VISIBLE);
        else
            SafeSetVisible("ts_iv_close", View.GONE);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitleMessage(int title) {
        if (null == tv_title) {
            // Looked up once and cached. The lookup through SafeSetVisible also makes the title
            // visible.
            tv_title = (TextView) SafeSetVisible("ts_title_tv",
                    View.VISIBLE);
        }
        if (null == tv_title) {
            // Layouts without ts_title_tv make this a silent no-op.
            return;
        }
        tv_title.setText(title);
    }

    /**
     * 恢复输入账号密码时的提示状态
     */
    protected void resetLoginMessage() {

        // The first lookup sets both views VISIBLE only to fetch them; the lines below hide them
        // again at once.
        if (null == rl_wrong_tips) {
            rl_wrong_tips = (RelativeLayout) SafeSetVisible("ts_rl_wrong_tips",
                    View.VISIBLE);
        }
        if (null == tv_message) {
            tv_message = (TextView) SafeSetVisible("ts_tv_message",
                    View.VISIBLE);
        }
        if (null == rl_wrong_tips || null == tv_message) {
            return;
        }
        rl_wrong_tips.setVisibility(View.GONE);
        tv_message.setVisibility(View.GONE);
        tv_message.setText("");
    }
    protected boolean showLoginMessage(String str) {

        if (null == rl_wrong_tips) {
            rl_wrong_tips = (RelativeLayout) SafeSetVisible("ts_rl_wrong_tips",
                    View.VISIBLE);
        }
        if (null == tv_message) {
            tv_message = (TextView) SafeSetVisible("ts_tv_message",
                    View.VISIBLE);
        }
        if (null == rl_wrong_tips || null == tv_message) {
            // False tells the caller the layout has no tip area and the message was not shown.
            return false;
        }
        rl_wrong_tips.setVisibility(View.VISIBLE);
        tv_message.setVisibility(View.VISIBLE);
        tv_message.setText(str);
        return true;

    }
    protected void facebookLogin(Activity ac) {
        BasicLoginLogic.facebookLogin(ac,null);
    }
    protected void accountBindFacebookLogin(Activity ac, final String opType){
        BasicLoginLogic.accountBindFacebookLogin(ac,opType);
    }
    protected void googleLogin(Activity activity, String opType){
        BasicLoginLogic.googleLogin(activity, opType);
    }
    protected void appleLogin(Activity activity, final String opType){
        BasicLoginLogic.appleLogin(activity, opType);
    }
    protected void naverGameLogin(Activity activity, final String opType){
        BasicLoginLogic.naverGameLogin(activity,opType);
    }
    protected void kakaoLogin(Activity activity, final String opType){
        BasicLoginLogic.kakaoLogin(activity,opType);
    }
    protected void huaweiLogin(Activity activity, String opType){
        BasicLoginLogic.huaweiLogin(activity,opType);
    }
    /**
     * 初始化界面方法
     */
    protected void initView() {
        // Order matters: the content must be set before findViewById can find views.
        // setBaseListener runs after the subclass setListener, so it replaces any click listener a
        // subclass put on ts_iv_back or ts_iv_close.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        setBaseListener();
        setLoginListener();

    }
    /**
     * Subclasses must call setContentView or setContentLayout here.
     */
    protected abstract void loadViewLayout();

    /**
     * Shows the named layout as the content, in a column 325 dp wide, as the login screens do.
     */
    protected void setContentLayout(String layoutName) {
        // Wraps the inflated layout in a vertical column so it can be centred and held to a fixed
        // width.
        LinearLayout layout = new LinearLayout(mCtx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        View v = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, layoutName), null, false);
        layout.addView(v);
        setContentView(layout);
        // Layout params exist only once setContentView has attached the column, so the width can
        // only be set after that call. 325 is passed through ScreenUtil.toDip, so the column
        // follows screen density.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 325);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
    }

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void processLogic();
    // 设置最上面的按钮的状态
    protected void setBaseListener() {
        // Hides the error tip area on first build; showLoginMessage shows it again when needed.
        SafeSetVisible("ts_rl_wrong_tips", View.GONE);
        SafeSetListener("ts_iv_back", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back clears bind mode and closes this dialog; close only dismisses.
                backtoOldActivity();
            }
        });
        SafeSetListener("ts_iv_close", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the view it wired, or null when the id is not a resource (0), the view is not in
     * this layout, or the lookup throws.
     */
    protected View SafeSetListener(String id, View.OnClickListener listener) {

        View view = null;
        try {
            int nViewId = ResourcesUtil.getViewID(mCtx, id);
            if (0 == nViewId) {
                return view;
            }

            view = findViewById(nViewId);
            if (null != view)
                view.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }

    /**
     * Same lookup rules as SafeSetListener, so a null return means the visibility was not applied.
     */
    protected View SafeSetVisible(String id, int visible) {

        View view = null;
        try {
            int nViewId = ResourcesUtil.getViewID(mCtx, id);
            if (0 == nViewId) {
                return view;
            }
            view = findViewById(nViewId);
            if (null != view)
                view.setVisibility(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 设置登录的逻辑方法的监听
     */
    protected void setLoginListener() {
        // These callbacks are registered with WWTProxyConfig each time a dialog builds its view.
        // They use this dialog's mCtx, and every outcome passes through onFinishedLogin.
        WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {

            @Override
            public void onFinished(int nRetCode, UserData data) {
                // 登陆成功关闭所有页面
                onFinishedLogin(nRetCode, data);
            }
        });

        // 设置绑定后用户更改第三方信息成功返回的结果监听
        WWTProxyConfig.setBindThirdLoginListener(new WWTListener.onBindThirdLoginListener() {

            @Override
            public void onFinished(int signType) {
                // After a third-party bind completes, the bind platform dialog is closed. When
                // review is 0 the floating window is shown, and the sign type is kept in
                // XBProxyConfig.SING_TYPE.
                XBBindPlatformActivity.getInstance().dismiss();
                if (WWTProxyConfig.review==0){ // 显示浮标
                    XBFloatWindow.getInstance().onCreate(mCtx);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }
                XBProxyConfig.SING_TYPE = signType;
            }
        });
        WWTProxyConfig.setThirdLoginListener(new WWTListener.onThirdLoginListener() {

            @Override
            public void onFinished(int nRetCode, UserData data) {
                // Runs first, so the loading dialog is hidden and the game is called back before
                // the first-login handling below.
                onFinishedLogin(nRetCode, data);
                // Code 1 with a non-empty password marks a newly created account. The data is
                // saved and the catch-user-info dialog is shown and then dismissed right away,
                // with a toast to confirm the quick registration.
                if (nRetCode == 1 && null != data && data.getPassword().length() > 0)// 注册逻辑
                {
                    WWTLogUtil.d("第三方登录成功并是第一次");
                    com.quasarel.proxy.framework.util.AppUtil.getInstance(mCtx).saveAllUserData(data);
                    WwtCatchUserInfoActivity.getInstance().setAccountInfo(data.getPassport(), data.getPassword());
                    WWTBaseDialog.show(MenuCatchUserInfo);
                    WWTBaseDialog.dismiss(MenuCatchUserInfo);
                    ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
                } else if (nRetCode == WWTResultCode.ERROR_ACCOUNT_CANCEL) {
                    WWTLogUtil.d(TAG + ", ThirdLogin 第三方自动登录失败，账号已注销");
                    WWTBaseDialog.show(MenuFirstLogin);
                }
            }
        });

        WWTProxyConfig.setRegisterLitener(new WWTListener.onRegisterListener() {

            @Override
            public void onFinished(int nRetCode, UserData data) {
                // The event name depends on which dialog is in front, matched by simple class
                // name. On XBFirstLoginActivity an event is sent only when isQuickLogin is set,
                // and other dialogs send none.
                Dialog dialog = getCurrentDialog();
                if (null != dialog) {
                    if (nRetCode == 1) {
                        if (dialog.getClass().getSimpleName().equals(
                                XBFirstLoginActivity.class.getSimpleName())) {
                            if (XBFirstLoginActivity.getInstance().isQuickLogin) {
                                WWTLogUtil.d("success quickregister log");
                                WWTHttpUtil
                                        .getEventLog(
                                                "succ_quickRegister_event",
                                                null != data ? data.getUid()
                                                        : null, null);
                            }
                        } else if (dialog.getClass().getSimpleName()
                                .equals(XBRegisterEmailActivity.class
                                        .getSimpleName())) {
                            WWTLogUtil.d("success register log");
                            WWTHttpUtil
                                    .getEventLog(
                                            "succ_WDRegister_event",
                                            null != data ? data.getUid()
                                                    : null, null);
                        }
                    } else {
                        if (dialog.getClass().getSimpleName()
                                .equals(XBFirstLoginActivity.class
                                        .getSimpleName())) {
                            if (XBFirstLoginActivity.getInstance().isQuickLogin) {
                                WWTLogUtil.d("fail quickregister log");
                                WWTHttpUtil
                                        .getEventLog(
                                                "fail_quickRegister_event",
                                                null != data ? data.getUid()
                                                        : null, null);
                            }
                        } else if (dialog.getClass().getSimpleName()
                                .equals(XBRegisterEmailActivity.class
                                        .getSimpleName())) {
                            WWTLogUtil.d("fail register log");
                            // Failed normal registration logs no uid, while quick-register failure
                            // passes data's uid when data is present.
                            WWTHttpUtil.getEventLog("fail_WDRegister_event",
                                    null, null);
                        }
                    }

                }

                // Called whether or not a dialog is in front, so the loading dialog is always
                // hidden.
                onFinishedLogin(nRetCode, data);
            }
        });
        // Same flow as the register listener, but success and failure on XBRegisterEmailActivity
        // send the email register events.
        WWTProxyConfig.setRegisterEmailListener(new WWTListener.onRegisterEmailListener() {

            @Override
            public void onFinished(int nRetCode, UserData data) {
                Dialog dialog = getCurrentDialog();
                if (null != dialog) {
                    if (nRetCode == 1) {
                        if (dialog.getClass().getSimpleName().equals(
                                XBFirstLoginActivity.class.getSimpleName())) {
                            if (XBFirstLoginActivity.getInstance().isQuickLogin) {
                                WWTLogUtil.d("success quickregister log");
                                WWTHttpUtil
                                        .getEventLog(
                                                "succ_quickRegister_event",
                                                null != data ? data.getUid()
                                                        : null, null);
                            }

                        } else if (dialog.getClass().getSimpleName()
                                .equals(XBRegisterEmailActivity.class
                                        .getSimpleName())) {
                            WWTLogUtil.d("success register log");
                            WWTHttpUtil.getEventLog("succ_emailRegister_event",
                                    null != data ? data.getUid() : null, null);
                        }
                    } else {
                        if (dialog.getClass().getSimpleName()
                                .equals(XBFirstLoginActivity.class
                                        .getSimpleName())) {
                            if (XBFirstLoginActivity.getInstance().isQuickLogin) {
                                WWTLogUtil.d("fail quickregister log");
                                WWTHttpUtil
                                        .getEventLog(
                                                "fail_quickRegister_event",
                                                null != data ? data.getUid()
                                                        : null, null);
                            }

                        } else if (dialog.getClass().getSimpleName()
                                .equals(XBRegisterEmailActivity.class
                                        .getSimpleName())) {
                            WWTLogUtil.d("fail register log");
                            WWTHttpUtil.getEventLog("fail_emailRegister_event",
                                    null, null);
                        }
                    }

                }

                // The register listeners end the same way as a login.
                onFinishedLogin(nRetCode, data);
            }
        });

    }

    // 登录loading
    protected void showLoading() {
        // Closes any earlier loading dialog first, so at most one exists, held in the static
        // field.
        dismissLoading();
        mDialog = ProgressDialog.createDialog(mCtx);
        mDialog.show();
    }

    protected void dismissLoading() {
        if (mDialog != null) {
            // Nulling the field makes a second call a no-op.
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void onFinishedLogin(int nRetCode, UserData data) {
        // Runs for every return code, so a failed attempt also removes the spinner; only code 1
        // goes further.
        dismissLoading();
        WwtCallBack callBack = WWTConfigManager.getCallBack();
        // 登陆成功关闭所有页面并回调
        if (nRetCode == 1) {
            // On code 1 every open dialog is closed before the game is called back.
            closeAllActivity();
            JSONObject jsonObject = new JSONObject();
            try {
                // data must be non-null on code 1. A JSONException stops the puts and leaves the
                // object partly filled, yet the callback is still sent.
                jsonObject.put("uid", data.getUid());
                jsonObject.put("account", data.getPassport());
                jsonObject.put("token", data.getSessionid());
                jsonObject.put("review", data.getReview());
                jsonObject.put("fb_info", data.getFb_private());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WWTLogUtil.d("onFinishedLogin 登录成功并回调");
            // The success text is resolved against the SDK activity, not mCtx.
            callBack.onCallback(new WwtLoginResult(nRetCode,
                    ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(),"ts_loginsuccess"), jsonObject));
        }
    }
}
