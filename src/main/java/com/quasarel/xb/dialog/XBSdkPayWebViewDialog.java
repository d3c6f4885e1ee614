/*
 * Shows a full-screen, non-cancelable dialog that loads a pay page in a WebView under a title bar
 * with a close button. The caller sets the URL and a close listener, then calls show(). show()
 * sets up the WebView and adds the JavaScript bridge only when the URL passes the trusted-page
 * check. It then records any orderid query value and loads the page, or toasts and dismisses when
 * the URL is not http(s). getInstance hands out one shared dialog, which dismiss clears and which
 * also fires the listener. The inner WebViewClient drops the bridge for untrusted pages, sends
 * tel/sms/mailto/map links to other apps, and swaps in an error text on failure.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.sdk.plugin.ui.WapPayAlertDailog;
import com.galdevia.sdk.plugin.ui.WapPayDialogHelper;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.recharge.wap.WwtOrderId;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

/**
 * Pay web page (toPay url, or a third-party channel's transaction_url) under a title bar with a
 * close button. Every way of closing it (close button, back key, bad url, dismiss) calls onClose
 * once.
 */
public class XBSdkPayWebViewDialog extends Dialog {
    private static final String TAG = "XBSdkPayWebViewDialog";
    /**
     * Shared dialog from getInstance; dismiss resets it to null only when this object is the one
     * closing, so the next getInstance builds a fresh dialog.
     */
    private static XBSdkPayWebViewDialog instance;

    private String wapurl = null;
    private WebView mWebView;
    private TextView wwddpluginwp_tv_webview_loaderror;
    private Context mCtx;

    /**
     * Static and replaced on every setSystemUiVisibility call; the visibility listener posts
     * through whichever handler is current.
     */
    private static Handler sHandler;

    public interface CloseListener {
        void onClose();
    }

    /**
     * Acts on the host Activity's decor view, not the dialog's window, and casts mCtx to Activity,
     * so a non-Activity context throws here. Below KitKat only the navigation bar is hidden.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // 开启沉浸式(全屏)模式
            int newUiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            ((Activity) mCtx).getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    };
    CloseListener closeListener = null;

    /**
     * Order matters: the no-title feature must be requested before loadViewLayout sets the
     * content, and findViewById needs that content in place.
     */
    public XBSdkPayWebViewDialog(Context ctx) {
        super(ctx, ResourcesUtil.getStyleId(ctx, "XBSdkPluginWP_Translucent_dialog"));
        this.mCtx = ctx;
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        loadViewLayout();
        findViewById();
    }

    /**
     * 设置手机系统自带的虚拟按键
     */
    public void setSystemUiVisibility() {
        // Hides the bars now and posts the hide again on every visibility change, so bars revealed
        // by a swipe are hidden anew.
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        // 開啟沉浸模式
        ((Activity) mCtx).getWindow().getDecorView().
                setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        sHandler.post(mHideRunnable);
                    }
                });
    }

    /**
     * ctx is used only when the shared dialog is first built; later calls return the existing
     * dialog whatever ctx they pass. A null ctx falls back to the SDK's current activity.
     */
    public static XBSdkPayWebViewDialog getInstance(Context ctx) {
        if (instance == null) {
            synchronized (XBSdkPayWebViewDialog.class) {
                if (instance == null) {
                    Context tempCtx = null;
                    if (ctx == null) {
                        tempCtx = WDSdk.getInstance().getActivity();
                    } else {
                        tempCtx = ctx;
                    }
                    instance = new XBSdkPayWebViewDialog(tempCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created, so immersive mode is set up before show() loads
        // the page.
        setSystemUiVisibility();
    }

    /**
     * Must be set before show(), which reads wapurl for the bridge check, the order id and the
     * load.
     */
    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    /**
     * dismiss clears the listener after calling it, so a reused dialog needs a new listener before
     * each show.
     */
    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    // 标题栏(wwddpluginwp_payment_header) + 网页(wwddpluginwp_global_floatview_h5)
    protected void loadViewLayout() {
        LinearLayout root = new LinearLayout(mCtx);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View header = inflater.inflate(ResourcesUtil.getLayoutId(mCtx, "wwddpluginwp_payment_header"), root, false);
        View content = inflater.inflate(ResourcesUtil.getLayoutId(mCtx, "wwddpluginwp_global_floatview_h5"), root, false);
        root.addView(header);
        // Height 0 with weight 1 makes the web content fill whatever space the header leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        this.setContentView(root);
        // Stretches the dialog window to full screen after the content is set.
        this.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void findViewById() {
        TextView title = findViewById(ResourcesUtil.getViewID(mCtx, "dk_payment_title"));
        title.setText(ResourcesUtil.getStringId(mCtx, "xb_web_pay_title"));
        View close = findViewById(ResourcesUtil.getViewID(mCtx, "wwddpluginwp_payment_iv_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });

        this.mWebView = findViewById(
                ResourcesUtil.getViewID(mCtx, "wwddpluginwp_pay_webview"));
        this.wwddpluginwp_tv_webview_loaderror = findViewById(
                ResourcesUtil.getViewID(mCtx, "wwddpluginwp_tv_webview_loaderror"));
        // The error text stays hidden until a main-frame or SSL error reveals it.
        if (wwddpluginwp_tv_webview_loaderror != null) {
            wwddpluginwp_tv_webview_loaderror.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the close button and the back-key confirmation, so both end in dismiss and notify
     * the close listener.
     */
    public void closeWindow() {
        dismiss();
    }

    @Override
    public void show() {
        // super.show() runs first, so the dialog is created and on screen before the WebView is
        // configured and loaded.
        super.show();
        WebSettings settings = mWebView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);

        // Each show installs a new client and a new bridge object bound to mCtx.
        mWebView.setWebViewClient(new MyWebViewClient());
        XBFloatJsPlugin sdkJsPlugin = new XBFloatJsPlugin();
        sdkJsPlugin.init(mCtx);
        // The bridge is given only to https pages of the host the dialog opens.
        if (XBSdkWebViewDialog.isTrustedPage(wapurl, wapurl)) {
            mWebView.addJavascriptInterface(sdkJsPlugin, XBFloatJsPlugin.ANDROIDJSPLUG);
        }

        // A bad URL dismisses at once, which also calls the close listener.
        if (!(URLUtil.isHttpUrl(wapurl) || URLUtil.isHttpsUrl(wapurl))) {
            Toast.makeText(this.mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            this.dismiss();
        } else {
            // 链接里带有订单号时, 记为待查询的网页订单
            String orderId = Uri.parse(wapurl).getQueryParameter("orderid");
            if (!TextUtils.isEmpty(orderId)) {
                WwtOrderId.addOrderId(orderId);
            }
            mWebView.loadUrl(wapurl);
            WWTLogUtil.d("XBSdkPayWebViewDialog show. wapurl: " + wapurl);
        }
    }

    /**
     * Does not close directly: it shows a confirm dialog with the close tip, and closeWindow runs
     * only from its onclick.
     */
    @Override
    public void onBackPressed() {
        String closeTip = ResourcesUtil.getStringFormResouse(mCtx, "xb_close_web_window");
        WapPayDialogHelper.createGameDialog(mCtx, closeTip, true, new WapPayAlertDailog.GameDialogListener() {
            @Override
            public void onclick() {
                closeWindow();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写按键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // The listener is read and cleared before it is called, so an onClose that dismisses
        // again, or a second dismiss, does not notify twice.
        super.dismiss();
        if (instance == this) {
            instance = null;
        }
        // 每次关闭只通知一次
        CloseListener listener = closeListener;
        closeListener = null;
        if (listener != null) {
            listener.onClose();
        }
    }

    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading : " + url);
            // Returning the default result lets the WebView load http(s) pages itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Another site, or plain http, loads without the bridge.
                if (!XBSdkWebViewDialog.isTrustedPage(url, wapurl)) {
                    // Once removed, the bridge stays off for the rest of this show, even if
                    // navigation returns to a trusted page; only the next show adds it again.
                    view.removeJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    //No applications can perform this action
                    Log.d(TAG, "Error opening external app " + url + ": " + ex.toString());
                }
                // Returns true even when no app can handle the link, so the WebView never tries to
                // load these schemes itself.
                return true;
            }

            // Any other scheme goes to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted : " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d(TAG, "onReceivedError : [" + "errorCode: " + error.getErrorCode()
                    + ", errorDes: " + error.getDescription() + "]");
            // Only a failed page, not one of its images or scripts, shows the error text.
            if (!request.isForMainFrame()) {
                return;
            }
            // Nothing in this class makes the web view visible again after this.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient cancels the load. Any SSL error, including one for a
            // sub-resource, hides the page and shows the error text.
            super.onReceivedSslError(view, handler, error);
            Log.d(TAG, "onReceivedSslError : " + error);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }
    }
}
