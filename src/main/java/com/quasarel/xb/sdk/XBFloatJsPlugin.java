/*
 * Exposes methods to JavaScript in the SDK's floating WebView dialog under the bridge name held in
 * ANDROIDJSPLUG. Each method logs and then forwards to the SDK: account binding, switching and
 * cancelling, opening URLs, closing the window, and reporting a login. init must receive an
 * Activity before bindAccount runs, because that method casts mCtx to Activity.
 * JavascriptInterface methods run on a WebView background thread, which is why UI work is posted
 * to the main thread.
 */
package com.quasarel.xb.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.sdk.activity.XBCancelAccountBeforeActivity;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

public class XBFloatJsPlugin {
    public final static String ANDROIDJSPLUG = "sdkopenapi";
    private String TAG = "XBFloatJsPlugin";

    /**
     * Set only by init. bindAccount casts it to Activity and also uses it for the dialog and
     * toast.
     */
    private Context mCtx;

    public void init(Context ctx) {
        mCtx = ctx;
    }


    @JavascriptInterface
    public void bindAccount() {
        Log.d(TAG, "bindAccount start.");
        // There are three cases. If binding is enabled and the account is unbound, the bind page
        // opens and the floating dialog closes. If the account is already bound, a toast is shown.
        // If binding is disabled and the account is unbound, nothing happens.
        if(WWTProxyConfig.IsopenBindEmail && !WWTProxyConfig.IsbindEmail) {
            // 点击绑定按钮打开绑定页面
            if (mCtx != null) {
                ((Activity) mCtx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WWTProxyConfig.IS_GAME_TO_BIND = false;
                        XBBindPlatformActivity.getInstance().show();
                    }
                });

            }
            //关闭悬浮窗webview
            XBSdkWebViewDialog.getInstance(mCtx).dismiss();
        }else if(WWTProxyConfig.IsbindEmail){
            ToastUtil.showMessage(mCtx,ResourcesUtil.getStringId(mCtx, "xb_account_has_binded"));
        }

    }

    @JavascriptInterface
    public void switchAccount() {
        Log.d(TAG, "switchAccount start.");
        //关闭悬浮窗webview
        XBSdkWebViewDialog.getInstance(null).dismiss();
        WDSdk.getInstance().logout();
    }

    @JavascriptInterface
    public void toStored(String url) {
        Log.d(TAG, "toStored start. url: " + url);
        // toStored and toPay only forward to openUrl, so all three share WDSdk.openUrl's handling
        // of the URL.
        openUrl(url);
    }

    @JavascriptInterface
    public void toPay(String url) {
        Log.d(TAG, "toPay start. url: " + url);
        openUrl(url);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        Log.d(TAG, "openUrl start. url: " + url);
        WDSdk.getInstance().openUrl(url);
    }

    @JavascriptInterface
    public void closeWindow() {
        Log.d(TAG, "closeWindow start.");
        // The dialog instance is looked up with the SDK's current activity rather than mCtx.
        XBSdkWebViewDialog.getInstance(WDSdk.getInstance().getActivity()).closeWindow();
    }

    @JavascriptInterface
    public void cancelAccount() {
        Log.d(TAG, "cancelAccount start.");
        // The mode is set before the UI work is posted, so it is already in place when the
        // cancel-account page shows.
        XBProxyConfig.CANCEL_ACCOUNT_MODE = 1;
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XBSdkWebViewDialog.getInstance(null).dismiss();
                XBCancelAccountBeforeActivity.getInstance().show();
            }
        });
    }

    @JavascriptInterface
    public void onLoginSuccess(String user) {
        Log.d(TAG, "onLoginSuccess start.");
        // The user string from the page is passed through unchanged.
        WDSdk.getInstance().onLoginSuccess(user);
    }
}
