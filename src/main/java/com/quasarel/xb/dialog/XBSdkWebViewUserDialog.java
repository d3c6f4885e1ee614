/*
 * Shows a web page for the user in a full-screen dialog that cannot be cancelled, and keeps one
 * shared instance, which dismiss() clears. The caller sets the page address, then calls show(),
 * which sets up the WebView, adds the JavaScript bridge only for approved pages and loads the
 * address. While the dialog is open, the host Activity's status and navigation bars are hidden
 * again each time they reappear. When the page asks for a file, a chooser is started from the host
 * Activity, and the answer is sent back to the page through onActivityResult(). The context passed
 * in must be an Activity, because several methods cast it to one.
 */
package com.quasarel.xb.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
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

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.xb.utils.DcLogUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 小白用户界面
 */
public class XBSdkWebViewUserDialog extends Dialog {

    /**
     * Page address read by show(); it is set with setWapurl() before show() is called, and
     * onBackPressed() also sets it.
     */
    private String wapurl = null;
    /**
     * Shared dialog built by getInstance(); dismiss() sets it back to null, so the next
     * getInstance() builds a new dialog with new views.
     */
    private static XBSdkWebViewUserDialog instance = null;
    private Context mCtx;
    private WebView mWebView;
    private TextView xb_user_tv_webview_loaderror;
    private static final String TAG = "XBSdkWebViewUserDialog";
    /**
     * Posts the hide task; setSystemUiVisibility() replaces it each time it runs.
     */
    private static Handler sHandler;
    File mCameraFile;
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // KitKat and later use sticky immersive flags, so the bars come back only for a moment
            // when the user swipes; older versions can only hide the navigation bar.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            // Acts on the host Activity's window rather than the dialog's, which throws
            // ClassCastException if mCtx is not an Activity.
            View decorView = ((Activity) mCtx).getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        }
    };

    public void setSystemUiVisibility() {
        // Created in onCreate() on the UI thread, so the hide task and its later reposts run on
        // that thread's looper.
        sHandler = new Handler();
        sHandler.post(mHideRunnable);
        ((Activity) mCtx).getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Each time the system shows the bars again, the hide task is queued once
                        // more; dismiss() removes this listener.
                        sHandler.post(mHideRunnable);
                    }
                });
    }

    public static XBSdkWebViewUserDialog getInstance(Context ctx) {
        //synchronize
        if (instance == null) {
            synchronized (XBSdkWebViewUserDialog.class) {
                //double check
                if (instance == null) {
                    // The constructor needs a context because it loads the layout and style; a
                    // later call with a different context still gets this first instance.
                    instance = new XBSdkWebViewUserDialog(ctx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemUiVisibility();
    }

    @Override
    public void onBackPressed() {
        String gameId = WWTProxyConfig.getGameId();
        // For example, with game id 42 the result is H5_USER_VIEW_URL followed by
        // "gameid=42#/login".
        String wapUrl = XBProxyConfig.H5_USER_VIEW_URL + "gameid=" + gameId + "#/login";

        //=====初始化管理界面
        XBSdkWebViewUserDialog.getInstance(mCtx)
                .setWapurl(wapUrl);
        WWTLogUtil.d("WWTSDK, vietnamLogin. wapUrl: " + wapUrl);

        // Replaces any close listener set earlier with one that does nothing, so closeWindow() no
        // longer calls back to the earlier caller.
        XBSdkWebViewUserDialog.getInstance(mCtx).setCloseListener(new CloseListener() {
            @Override
            public void onClose() {

            }
        });
        XBSdkWebViewUserDialog.getInstance(mCtx).show();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and consumed, so the default key handling never runs. Because the
        // dialog is not cancelable, Back reloads the login page instead of closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public XBSdkWebViewUserDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "XBSdkPluginWP_Translucent_dialog"));
        mCtx = context;
        // Title features must be requested before content is set; loadViewLayout() runs only after
        // this.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(false);
        // Together with the line above, neither a touch outside nor Back closes the dialog; only
        // dismiss() or closeWindow() do.
        this.setCancelable(false);
        loadViewLayout();
        // Must follow loadViewLayout(), because the lookups need the content view to exist
        // already.
        findViewById();
    }

    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_global_floatview_h5_user"));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }


    /**
     * Rounds to the nearest pixel: with density 1.5, 11 dp gives 16.5 + 0.5 = 17.0, so 17; with
     * density 2.0, 10 dp gives 20.5, which truncates to 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    protected void findViewById() {
        mWebView = findViewById(ResourcesUtil.getViewID(mCtx, "xb_user_webview"));
        TextView horn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_web_horn"));
        xb_user_tv_webview_loaderror = findViewById(ResourcesUtil.getViewID(mCtx, "xb_user_tv_webview_loaderror"));
        if (mWebView != null) {
            // The cast only works if the WebView's parent in the layout is a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            lp.width = ScreenUtil.toDip(mCtx, 325.0F);
            lp.height = ScreenUtil.toDip(mCtx, 500.0F);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setLayoutParams(lp);
            mWebView.setVisibility(View.VISIBLE);
        }
        if (xb_user_tv_webview_loaderror != null) {
            // The error text starts hidden; the WebViewClient error handlers later show it and
            // hide the WebView.
            xb_user_tv_webview_loaderror.setVisibility(View.GONE);
        }
    }
    public void closeWindow() {

        // The dialog is dismissed before the listener runs, so the listener sees the shared
        // instance already cleared.
        this.dismiss();
        if (closeListener != null)
            this.closeListener.onClose();
    }

    public interface CloseListener {
        void onClose();
    }

    CloseListener closeListener = null;

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void show() {
        // The dialog is shown first, and only then is the WebView set up and loaded; each call to
        // show() sets the clients and the bridge again.
        super.show();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Images load automatically only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webSettings.setLoadsImagesAutomatically(true);
        else
            webSettings.setLoadsImagesAutomatically(false);

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(chromeClient);
        // A new bridge object is made on every show() and given the dialog's context.
        XBFloatJsPlugin jsPlugin = new XBFloatJsPlugin();
        jsPlugin.init(mCtx);
        // The bridge is given only to https pages of the host the dialog opens.
        if (XBSdkWebViewDialog.isTrustedPage(wapurl, wapurl)) {
            mWebView.addJavascriptInterface(jsPlugin, XBFloatJsPlugin.ANDROIDJSPLUG);
        }
        // Any address that is not http or https stops here with a toast, and the dialog closes
        // before anything is loaded.
        if(!URLUtil.isHttpUrl(wapurl) && !URLUtil.isHttpsUrl(wapurl)){
            Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            this.dismiss();
            return;
        }
        mWebView.loadUrl(wapurl);
        WWTLogUtil.d("XBSdkWebViewDialog show. wapurl: " + wapurl);

        final JSONObject finalData;
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        // Without user data the page has still been loaded; only the JSON of user fields below is
        // skipped.
        if (null == userData) {
            WWTLogUtil.e("XBSdkWebViewDialog show. userData is " + userData);
            return;
        }

        WWTLogUtil.d("XBSdkWebViewDialog show. uid: " + userData.getUid());

        // The fields are copied in a fixed set of keys; a JSONException is rethrown as an
        // unchecked RuntimeException.
        try {
            finalData = new JSONObject();
            finalData.put("uid", userData.getUid());
            finalData.put("nickName", userData.getNickname());
            finalData.put("accountType", userData.getAccountType());
            finalData.put("email", userData.getEmail());
            finalData.put("gameid", WWTProxyConfig.getGameId());
            finalData.put("token", userData.getSessionid());
            finalData.put("sdkToken", userData.getSdkToken());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Runs after work already queued on the WebView's message queue and only logs the uid from
        // the built JSON.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                WWTLogUtil.d("XBSdkWebViewDialog show. data is ready, uid: " + finalData.optString("uid"));
            }
        });

    }


    @Override
    public void dismiss() {
        super.dismiss();
        ((Activity) mCtx).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        if (instance != null)
            instance = null;
    }

    /**
     * Callback for a single file from older WebView versions; onActivityResult() answers it once
     * and then sets it to null.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Callback for several files from Lollipop and later; onActivityResult() answers it with an
     * array, possibly empty, and then sets it to null.
     */
    private ValueCallback<Uri[]> filesPathCallback;


    private WebChromeClient chromeClient = new WebChromeClient() {

        // 针对5.0以下版本的Android手机的文件处理回调
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            XBSdkWebViewUserDialog.this.filePathCallback = filePathCallback;

            if (acceptType != null) {
                openCustomServiceProcess(acceptType);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            DcLogUtil.d("XBSdkWebViewDialog, onShowFileChooser start. ");
            DcLogUtil.d("onShowFileChooser. filePathCallback: " + filePathCallback + ", fileChooserParams: " + fileChooserParams);
            filesPathCallback = filePathCallback;

            // 根据页面传来的第一个文件类型打开相册、相机或文件选择
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams != null
                    && fileChooserParams.getAcceptTypes() != null) {
                openCustomServiceProcess(fileChooserParams.getAcceptTypes()[0]);
            }
            // Returning true tells the WebView that this client will answer the file callback
            // itself.
            return true;
        }
    };

    private void openCustomServiceProcess(String acceptType) {
        DcLogUtil.d("XBSdkWebViewDialog, openCustomServiceProcess start. ");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (!TextUtils.isEmpty(acceptType)) {
            intent.setType(acceptType);

            if (acceptType.equals("image/*")) {
                DcLogUtil.d("XBSdkWebViewDialog, openCustomServiceProcess start. image");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
            } else if (acceptType.equals("camera/*")) {
                DcLogUtil.d("XBSdkWebViewDialog, openCustomServiceProcess start. camera");
                // The camera type returns early, so no chooser is started for it.
                sendCameraIntent(XBProxyConfig.REQUEST_CODE_WEB_CAMERA);
                return;
            }
        } else {
            intent.setType("*/*");
        }

        // The result reaches the host Activity under REQUEST_CODE_WEB_FILE; this dialog's
        // onActivityResult() handles it when the Activity passes it on.
        Intent intentChooser = Intent.createChooser(intent, "请选择文件");
        ((Activity) mCtx).startActivityForResult(intentChooser, XBProxyConfig.REQUEST_CODE_WEB_FILE);
    }

    private void sendCameraIntent(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // For a successful result, the single-file callback gets the returned URI, or
            // Uri.EMPTY if there is none.
            if (requestCode == XBProxyConfig.REQUEST_CODE_WEB_CAMERA || requestCode == XBProxyConfig.REQUEST_CODE_WEB_FILE) {
                if (filePathCallback != null) {
                    Uri result = data == null ? null : data.getData();
                    if (result != null) {
                        filePathCallback.onReceiveValue(result);
                    } else {
                        filePathCallback.onReceiveValue(Uri.EMPTY);
                    }
                    filePathCallback = null;
                }

                if (filesPathCallback != null) {
                    Uri[] results = null;
                    if (data != null) {
                        String dataString = data.getDataString();
                        ClipData clipData = data.getClipData();
                        // A multi-pick result puts each URI from ClipData into the array in order.
                        if (clipData != null) {
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }

                        // A data string, when there is one, replaces any ClipData list: 3 picked
                        // items plus a data string give an array of one URI, while 2 items and no
                        // data string give an array of 2.
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                    if (results == null) {
                        filesPathCallback.onReceiveValue(new Uri[0]);
                    } else {
                        filesPathCallback.onReceiveValue(results);
                    }
                    filesPathCallback = null;
                }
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

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading : " + url);
            // For web addresses, super returns false, so the WebView loads the page itself.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                // Another site, or plain http, loads without the bridge.
                if (!XBSdkWebViewDialog.isTrustedPage(url, wapurl)) {
                    // Once removed, the bridge stays off for later pages in this dialog until
                    // show() adds it again.
                    view.removeJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                try {
                    // Phone, SMS, mail and map links open in another app; if no app can take them,
                    // the error is logged and the WebView still does not load them.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mCtx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "Error opening external app " + url + ": " + e.toString());
                }
                return true;
            }

            // Other schemes go to the default handling, which leaves the load to the WebView.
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
            Log.d(TAG, "onReceivedError : [errorCode: " + error.getErrorCode() + ", errorDes: " + error.getDescription() + "]");
            // Only a failed page, not one of its images or scripts, shows the error text.
            if (!request.isForMainFrame()) {
                return;
            }
            // The WebView stays hidden after this; nothing in this dialog shows it again, but a
            // new dialog from getInstance() after dismiss() starts with it visible.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (xb_user_tv_webview_loaderror != null) {
                xb_user_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load, so pages with certificate errors never finish
            // loading.
            super.onReceivedSslError(view, handler, error);
            Log.d(TAG, "onReceivedSslError : " + error);

            // Unlike onReceivedError(), this shows the error text for an SSL error on any
            // resource, not only on the main page.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            if (xb_user_tv_webview_loaderror != null) {
                xb_user_tv_webview_loaderror.setVisibility(View.VISIBLE);
            }
        }
    }

}
