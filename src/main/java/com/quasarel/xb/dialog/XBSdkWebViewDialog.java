/*
 * Shows a full-screen, non-cancelable dialog holding a WebView that loads a given http or https
 * URL, with its size chosen by screen orientation, while keeping the host activity's system bars
 * hidden. A single shared instance comes from getInstance and is cleared in dismiss, so setWapurl
 * must be called before show, which sets up the WebView and loads the page. The JavaScript plugin
 * object is registered only when the URL passes isTrustedPage, and in-page navigation to another
 * host or to plain http removes it. File pickers requested by the page are started on the host
 * Activity, which must pass its results to onActivityResult so the stored WebView callbacks get
 * answered.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdevia.sdk.plugin.ui.WapPayAlertDailog;
import com.galdevia.sdk.plugin.ui.WapPayDialogHelper;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.utils.ScreenUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.utils.DcLogUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class XBSdkWebViewDialog extends Dialog {
    private static final String TAG = "XBSdkWebViewDialog";
    /**
     * Shared dialog, built lazily by getInstance and reset to null in dismiss, so the next
     * getInstance call builds a new dialog with a fresh layout.
     */
    private static XBSdkWebViewDialog instance;

    /**
     * Null until setWapurl is called; show uses it both as the page to load and as the home URL
     * whose host isTrustedPage compares against.
     */
    private String wapurl = null;
    private WebView mWebView;
    /**
     * Hidden during setup, and made visible only by the error callbacks of MyWebViewClient.
     */
    private TextView wwddpluginwp_tv_webview_loaderror;
    private Context mCtx;

    /**
     * Static and replaced on each setSystemUiVisibility call; it posts to the looper of the thread
     * that created it, which is the main thread when called from onCreate.
     */
    private static Handler sHandler;

    /**
     * Pending file-chooser answers from the page: the single-Uri form comes from openFileChooser
     * and the array form from onShowFileChooser; each is answered once in onActivityResult and
     * then set to null.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filesPathCallback;

    File mCameraFile;

    public interface CloseListener {
        void onClose();
    }

    /**
     * On KitKat and later this combines fullscreen, sticky immersive and layout flags so the bars
     * stay hidden and only appear briefly over the content; older versions only hide the
     * navigation bar. mCtx must be an Activity, or the cast throws.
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
    /**
     * Notified only by closeWindow; the back-press confirm and direct dismiss calls skip it.
     */
    CloseListener closeListener = null;

    public XBSdkWebViewDialog(Context ctx) {
        // The theme is looked up by name at runtime. The no-title feature is requested before
        // loadViewLayout sets the content view, because window features can't be requested after
        // content exists; findViewById then runs here so show always has mWebView.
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
        // The listener reposts the hide runnable whenever the visibility changes, for example when
        // the user swipes the bars in, so they are hidden again; dismiss removes this listener.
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
     * ctx matters only when no instance exists; a later call with a different context still
     * returns the existing dialog. A null ctx falls back to the SDK's current activity.
     */
    public static XBSdkWebViewDialog getInstance(Context ctx) {
        if (instance == null) {
            synchronized (XBSdkWebViewDialog.class) {
                if (instance == null) {
                    Context tempCtx = null;
                    if (ctx == null) {
                        tempCtx = WDSdk.getInstance().getActivity();
                    } else {
                        tempCtx = ctx;
                    }
                    instance = new XBSdkWebViewDialog(tempCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so immersive mode starts when the dialog first appears.
        setSystemUiVisibility();
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    protected void loadViewLayout() {
        this.setContentView(ResourcesUtil.getLayoutId(mCtx, "wwddpluginwp_global_floatview_h5"));
        // Stretching the window to match its parent lets findViewById size the WebView against the
        // whole screen.
        this.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: at density
        // 1.5, 15dp gives 22.5 + 0.5 = 23px.
        return (int) (dpValue * scale + 0.5F);
    }

    protected void findViewById() {
        this.mWebView = findViewById(
                ResourcesUtil.getViewID(mCtx, "wwddpluginwp_pay_webview"));
        TextView horn = findViewById(
                ResourcesUtil.getViewID(mCtx, "xb_web_horn"));

        this.wwddpluginwp_tv_webview_loaderror = findViewById(
                ResourcesUtil.getViewID(mCtx, "wwddpluginwp_tv_webview_loaderror"));

        // Portrait means the current configuration is not landscape and no landscape orientation
        // is requested. Portrait gives full width and 90% height, so 1080x2340 gives 1080x2106;
        // otherwise the page gets half width and full height, so 2340x1080 gives 1170x1080. If an
        // IllegalStateException is thrown, it is printed and the params keep whatever was set
        // before it.
        if (mWebView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            int height = ScreenUtils.getScreenHeight(mCtx);
            int width = ScreenUtils.getScreenWidth(mCtx);
            int orientation = mCtx.getResources().getConfiguration().orientation;
            try {
                if (orientation != Configuration.ORIENTATION_LANDSCAPE
                        && ((Activity) mCtx).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        && ((Activity) mCtx).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        && ((Activity) mCtx).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        && ((Activity) mCtx).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                    layoutParams.width = width;
                    horn.setWidth(layoutParams.width);
                    layoutParams.height = (int) (height * 0.9);
                } else {
                    layoutParams.width = (int) (width * 0.5);
                    layoutParams.height = height;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // A transparent background lets anything behind the WebView show where the page paints
            // nothing.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setLayoutParams(layoutParams);
            mWebView.setVisibility(View.VISIBLE);
        }
        if (wwddpluginwp_tv_webview_loaderror != null) {
            wwddpluginwp_tv_webview_loaderror.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike a plain dismiss or the back-press confirm, this also notifies closeListener, after
     * the dialog is gone.
     */
    public void closeWindow() {

        dismiss();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }


    @Override
    public void show() {
        // super.show comes first so onCreate has run; the settings, clients and plugin are then
        // applied again on every show.
        super.show();
        WebSettings settings = mWebView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(chromeClient);
        // A new plugin object is made on each show and initialised with the dialog's context
        // before it may be registered.
        XBFloatJsPlugin sdkJsPlugin = new XBFloatJsPlugin();
        sdkJsPlugin.init(mCtx);
        // The bridge is given only to https pages of the host the dialog opens.
        if (isTrustedPage(wapurl, wapurl)) {
            mWebView.addJavascriptInterface(sdkJsPlugin, XBFloatJsPlugin.ANDROIDJSPLUG);
        }

        // URLUtil counts null as not http, so a missing URL also shows the toast and dismisses,
        // which also clears the shared instance.
        if (!(URLUtil.isHttpUrl(wapurl) || URLUtil.isHttpsUrl(wapurl))) {
            Toast.makeText(this.mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            this.dismiss();
        } else {
            mWebView.loadUrl(wapurl);
            WWTLogUtil.d("XBSdkWebViewDialog show. wapurl: " + wapurl);

            // Without user data the page still loads; only building the JSON below is skipped.
            UserData userData = WWTProxyConfig.getInstance().getUserData();
            if (userData == null) {
                WWTLogUtil.e("XBSdkWebViewDialog show. userData is " + userData);
                return;
            }
            WWTLogUtil.d("XBSdkWebViewDialog show. uid: " + userData.getUid());

            // A JSONException is rethrown unchecked. The posted runnable only logs the uid once
            // the WebView's queue runs it; the object is not sent to the page here.
            JSONObject data = null;
            try {
                data = new JSONObject();
                data.put("uid", userData.getUid());
                data.put("nickName", userData.getNickname());
                data.put("accountType", userData.getAccountType());
                data.put("email", userData.getEmail());
                data.put("gameid", WWTProxyConfig.getGameId());
                data.put("token", userData.getSessionid());
                data.put("sdkToken", userData.getSdkToken());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            final JSONObject finalData = data;
            mWebView.post(new Runnable() {

                public void run() {
                    WWTLogUtil.d("XBSdkWebViewDialog show. data is ready for uid: " + finalData.optString("uid"));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows a confirm dialog with a localized message; confirming calls dismiss directly,
        // so closeListener is not notified.
        String closeTip = ResourcesUtil.getStringFormResouse(mCtx, "xb_close_web_window");
        WapPayDialogHelper.createGameDialog(mCtx, closeTip, true, new WapPayAlertDailog.GameDialogListener() {
            @Override
            public void onclick() {
                XBSdkWebViewDialog.this.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写按键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and sent to the same confirm dialog, so it never closes the
            // dialog directly.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Besides closing, this removes the activity's system UI listener and drops the shared
        // instance; a caller that still holds the old reference keeps the dismissed dialog.
        super.dismiss();
        ((Activity) mCtx).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (instance != null) {
            instance = null;
        }
    }

    /** An https page of the host that the dialog opened (home); the web dialogs give only such pages the bridge. */
    static boolean isTrustedPage(String url, String home) {
        // Only url's scheme is checked: it must be https, and its host must equal home's host
        // exactly as a string, so a subdomain fails but an http home still matches an https page
        // on the same host. A host-less url fails at the null check before equals runs.
        return URLUtil.isHttpsUrl(url) && Uri.parse(url).getHost() != null
                && Uri.parse(url).getHost().equals(Uri.parse(home).getHost());
    }


    private void openCustomServiceProcess(String acceptType) {

        DcLogUtil.d("XBSdkWebViewDialog, openCustomServiceProcess start. ");

        Intent intentOptionFile = new Intent(Intent.ACTION_GET_CONTENT);
        if (TextUtils.isEmpty(acceptType)) {
            intentOptionFile.setType("*/*");
        } else {
            intentOptionFile.setType(acceptType);
            if (acceptType.equals("image/*")) {
                DcLogUtil.d("XBSdkWebViewDialog, openCustomServiceProcess start. image");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intentOptionFile.addCategory(Intent.CATEGORY_OPENABLE);
                }
            } else if (acceptType.equals("camera/*")) {
                DcLogUtil.d("XBSdkWebViewDialog, openCustomServiceProcess start. camera");
                sendCameraIntent(XBProxyConfig.REQUEST_CODE_WEB_CAMERA);
                return;
            }
        }

        ((Activity) mCtx).startActivityForResult(Intent.createChooser(intentOptionFile, "请选择文件"), XBProxyConfig.REQUEST_CODE_WEB_FILE);
    }

    private void sendCameraIntent(int requestCode) {

        Intent intentOptionCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        int currentapiVersion = Build.VERSION.SDK_INT;
    }

    /**
     * Steers in-page navigation and turns load failures into the error text view.
     */
    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading : " + url);
            // Returning super's result lets the WebView load http(s) pages itself. A removed
            // bridge takes effect from the next page load, and this method never adds it back, so
            // it stays off for this WebView.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Another site, or plain http, loads without the bridge.
                if (!isTrustedPage(url, wapurl)) {
                    view.removeJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            // These schemes go to an external app through ACTION_VIEW; geo links match only with
            // the exact 0,0?q= prefix. A missing app is only logged, and returning true stops the
            // WebView from trying to load the link either way.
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
                return true;
            }

            // Any other scheme gets the WebView's default handling.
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
            // Once shown, the error text stays until a new dialog builds the layout again, since
            // nothing here hides it.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (wwddpluginwp_tv_webview_loaderror != null) {
                wwddpluginwp_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default implementation cancels the load; after that, any SSL error, including
            // one for a subresource, swaps the WebView for the error text.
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

    /**
     * Two entry points share one picker path: openFileChooser for older WebViews and
     * onShowFileChooser on Lollipop and later.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        // Hidden WebChromeClient callback used by older WebView versions
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            // The callback is stored even when acceptType is null, and in that case no picker is
            // started, so it stays pending until a later result.
            XBSdkWebViewDialog.this.filePathCallback = filePathCallback;
            if (acceptType != null) {
                openCustomServiceProcess(acceptType);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            DcLogUtil.d("XBSdkWebViewDialog, onShowFileChooser start. ");
            DcLogUtil.d("onShowFileChooser. filePathCallback: " + filePathCallback + ", fileChooserParams: " + fileChooserParams);
            filesPathCallback = filePathCallback;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (fileChooserParams == null) return true;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null) {
                    // only the first type is used
                    String acceptType = acceptTypes[0];
                    openCustomServiceProcess(acceptType);
                }
            }
            return true;
        }
    };

    /**
     * Must be called by the host Activity. On success, other request codes are ignored. The single
     * callback gets the data Uri or Uri.EMPTY. The array callback takes all clip data items, but a
     * data string replaces them with one Uri: three picked images with no data string give three
     * Uris, and with a data string they give one. If neither is present, it gets an empty array.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode != XBProxyConfig.REQUEST_CODE_WEB_CAMERA && requestCode != XBProxyConfig.REQUEST_CODE_WEB_FILE) {
                return;
            }
            if (filePathCallback != null) {
                Uri uri = intent == null ? null : intent.getData();
                if (uri != null) {
                    filePathCallback.onReceiveValue(uri);
                } else {
                    filePathCallback.onReceiveValue(Uri.EMPTY);
                }
                // Each callback is nulled after its one answer, so the WebView's one-shot callback
                // is never answered twice and the next chooser can store its own.
                filePathCallback = null;
            }

            if (filesPathCallback != null) {
                Uri[] uris = null;
                if (intent != null) {
                    //获取传回的uri
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();

                    if (clipData != null) {
                        uris = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            uris[i] = item.getUri();
                        }
                    }
                    if (dataString != null)
                        uris = new Uri[]{Uri.parse(dataString)};
                }
                if (uris == null) {
                    filesPathCallback.onReceiveValue(new Uri[0]);
                } else {
                    filesPathCallback.onReceiveValue(uris);
                }
                filesPathCallback = null;
            }

        } else if (requestCode == XBProxyConfig.REQUEST_CODE_WEB_FILE || requestCode == XBProxyConfig.REQUEST_CODE_WEB_CAMERA_KF) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(Uri.EMPTY);
                filePathCallback = null;
            }

            if (filesPathCallback != null) {
                filesPathCallback.onReceiveValue(new Uri[0]);
                filesPathCallback = null;
            }

        }
    }

}
