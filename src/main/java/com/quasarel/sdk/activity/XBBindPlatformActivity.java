/*
 * Lets a logged-in user attach another sign-in method to the current account. The e-mail button
 * swaps this page for the e-mail bind page, and each provider button starts that provider's login,
 * through inherited helpers, with the same bind opType. Which provider buttons appear is decided
 * in findViewById from WWTProxyConfig and PlatformConfig values. The close button gets its own
 * handler so that leaving without binding restores the float ball and resumes the server
 * countdown, and dismiss() drops the shared instance.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;
import com.quasarel.xb.sdk.XBGSCountdown;

/**
 * 平台绑定入口 (menu 10): binds the logged-in account to an e-mail (menu 9) or to a provider. A
 * provider login sent with opType "is_bind" comes back through the bind listener of
 * WWTBaseDialogAct, which closes this page and shows the float ball again.
 */
public class XBBindPlatformActivity extends WWTBaseDialogAct {
    /**
     * The one opType that all six provider buttons pass to their login helpers.
     */
    private static final String OP_TYPE_BIND = "is_bind";
    private static volatile XBBindPlatformActivity instance;
    private View xb_bind_email_btn, xb_bind_google_btn, xb_bind_huawei_btn, xb_bind_facebook_btn;
    private View xb_bind_ng_btn, xb_bind_kk_btn, xb_bind_apple_btn;

    public static XBBindPlatformActivity getInstance() {
        if (instance == null) {
            synchronized (XBBindPlatformActivity.class) {
                if (instance == null) {
                    instance = new XBBindPlatformActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBBindPlatformActivity(Context context) {
        super(context);
    }

    public XBBindPlatformActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void loadViewLayout() {
        setContentLayout("xb_activity_bind_platform");
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
        xb_bind_email_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_email_btn"));
        // Provider buttons follow the same settings as on XBFirstLoginActivity.
        xb_bind_google_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_google_btn"));
        String googlePlusId = WWTProxyConfig.getGooglePlusId();
        // Hidden when no Google id is set, including when it is still the literal text
        // googlePlusId; any other value leaves the layout's visibility.
        if (googlePlusId == null || googlePlusId.equals("") || googlePlusId.equals("googlePlusId")) {
            xb_bind_google_btn.setVisibility(View.GONE);
        }
        xb_bind_huawei_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_huawei_btn"));
        String huaweiFlag = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "false");
        // Off by default: missing, empty or false hides the button, exactly true shows it, and any
        // other text, such as TRUE, leaves the layout's visibility unchanged. The Facebook flag
        // below follows the same rule.
        if (huaweiFlag == null || huaweiFlag.equals("") || huaweiFlag.equals("false")) {
            xb_bind_huawei_btn.setVisibility(View.GONE);
        } else if (huaweiFlag.equals("true")) {
            xb_bind_huawei_btn.setVisibility(View.VISIBLE);
        }
        xb_bind_facebook_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_facebook_btn"));
        String facebook_flag = PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false");
        if (facebook_flag == null || facebook_flag.equals("") || facebook_flag.equals("false")) {
            xb_bind_facebook_btn.setVisibility(View.GONE);
        } else if (facebook_flag.equals("true")) {
            xb_bind_facebook_btn.setVisibility(View.VISIBLE);
        }
        xb_bind_ng_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_ng_btn"));
        String ngLoginClientID = PlatformConfig.getInstance().getData("NGLOGIN_CLIENT_ID", "");
        String ngLoginSecret = PlatformConfig.getInstance().getData("NGLOGIN_SECRET", "");
        // Naver Game needs both the client id and the secret; if either one is empty, the button
        // is hidden.
        if (ngLoginClientID == null || ngLoginClientID.equals("") || ngLoginSecret == null || ngLoginSecret.equals("")) {
            xb_bind_ng_btn.setVisibility(View.GONE);
        } else {
            xb_bind_ng_btn.setVisibility(View.VISIBLE);
        }
        xb_bind_kk_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_kk_btn"));
        String kakaoAppKey = PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
        // Kakao is shown whenever any app key is set, whatever its value.
        if (kakaoAppKey == null || kakaoAppKey.equals("")) {
            xb_bind_kk_btn.setVisibility(View.GONE);
        } else {
            xb_bind_kk_btn.setVisibility(View.VISIBLE);
        }
        xb_bind_apple_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_apple_btn"));
        String appleIsOpen = PlatformConfig.getInstance().getData("IS_APPLE_LOGIN", "");
        // An unset key keeps the layout's visibility.
        if (TextUtils.isEmpty(appleIsOpen)) {
            // not configured
        } else if (appleIsOpen.equals("true")) {
            // Only exact true or false change the Apple button; any other value, like an unset
            // key, leaves the layout's setting.
            xb_bind_apple_btn.setVisibility(View.VISIBLE);
        } else if (appleIsOpen.equals("false")) {
            xb_bind_apple_btn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        xb_bind_email_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page is dismissed before the e-mail page opens, so the two are not shown
                // together.
                WWTBaseDialog.dismiss(MenuBindPlatform);
                WWTBaseDialog.show(MenuBindEmail);
            }
        });
        xb_bind_google_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTLogUtil.d("XBBindPlatformActivity: Google bind click log");
                // The provider helpers take an Activity, so the shared context is cast here and in
                // the other provider buttons; it must be an Activity at this point or the cast
                // throws ClassCastException.
                googleLogin((Activity) mCtx, OP_TYPE_BIND);
            }
        });
        xb_bind_huawei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTLogUtil.d("XBBindPlatformActivity: HUAWEI bind click log");
                huaweiLogin((Activity) mCtx, OP_TYPE_BIND);
            }
        });
        xb_bind_facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTLogUtil.d("XBBindPlatformActivity: FB bind click log");
                accountBindFacebookLogin((Activity) mCtx, OP_TYPE_BIND);
            }
        });
        xb_bind_ng_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Naver Game and Kakao, like the close button, ignore a tap that FastClickUtils
                // reports as too quick, so a double tap does not start the flow twice.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                WWTLogUtil.d("XBBindPlatformActivity: NaverGame bind click log");
                naverGameLogin((Activity) mCtx, OP_TYPE_BIND);
            }
        });
        xb_bind_kk_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                WWTLogUtil.d("XBBindPlatformActivity: kakao bind click log");
                kakaoLogin((Activity) mCtx, OP_TYPE_BIND);
            }
        });
        xb_bind_apple_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTLogUtil.d("XBBindPlatformActivity: Apple bind click log");
                appleLogin((Activity) mCtx, OP_TYPE_BIND);
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setBaseListener() {
        // super.setBaseListener() runs first, so this ts_iv_close handler is set after the base
        // one.
        super.setBaseListener();
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                // Closed without binding: back to the game as after a login with no bind prompt,
                // the float ball (review 0) and the server countdown the prompt held back.
                if (WWTProxyConfig.review == 0) {
                    // onCreate with the shared WWTBaseDialog.mCtx comes before showFloatingWindow,
                    // the same two calls XBCancelAccountBeforeActivity makes; when review is not 0
                    // the ball stays hidden.
                    XBFloatWindow.getInstance().onCreate(WWTBaseDialog.mCtx);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }
                WWTBaseDialog.dismiss(MenuBindPlatform);
                // The countdown is shown whether or not the float ball was restored.
                XBGSCountdown.getInstance().showCountdown();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the instance cleared, the next getInstance() builds a new page, and that page runs
        // its own findViewById pass over the provider settings.
        if (instance != null) {
            instance = null;
        }
    }
}
