/*
 * Keeps a single WebView, and the activity it was built for, in a process-wide singleton.
 * createWebView builds the view, its TsUrlCache, its settings, the GameWebViewClient and the
 * H5JsPlugin bridge in one go. getWebView, getView and loadUrl build it on demand, the other
 * wrappers do nothing while no view exists, and destroy() detaches and frees it so the next
 * request starts over. GameWebViewClient sends a few URL schemes to outside apps, reports result
 * 17 when a network page finishes, and offers resource GETs to TsUrlCache.
 */
package com.obnetia.framework.utilsweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

/**
 * Owns the game WebView of TSActivityWeb. The view is built on first use (getWebView, or getView
 * when a result reaches the page before code 1) and again after destroy().
 */
public class H5WebViewManager {
    private static final String TAG = "H5WebViewManager";
    private static H5WebViewManager instance;

    private WebView mWebView;
    private Activity mActivity;
    private TsUrlCache mUrlCache;

    private H5WebViewManager() {
    }

    public static H5WebViewManager getInstance() {
        // Created on the first call; the second null check inside the lock stops a thread that
        // waited for it from building another instance.
        if (instance == null) {
            synchronized (H5WebViewManager.class) {
                if (instance == null) {
                    instance = new H5WebViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * The game WebView for this activity. flag: the launcher always passes true; the view is set up
     * the same way either way.
     */
    public ViewGroup getWebView(Activity activity, boolean flag) {
        // A view built for an earlier activity is not reused.
        if (mWebView != null && mActivity != activity) {
            // destroy() also clears mActivity, so createWebView below binds the new activity.
            destroy();
        }
        if (mWebView == null) {
            createWebView(activity);
        }
        return mWebView;
    }

    /**
     * Never null once WDSdk holds the activity: builds the WebView if none exists yet.
     */
    public View getView() {
        // Unlike getWebView, this does not compare activities, so an existing view is returned
        // even if WDSdk now holds a different activity.
        if (mWebView == null) {
            createWebView(WDSdk.getInstance().getActivity());
        }
        return mWebView;
    }

    public void loadUrl(String url) {
        // Goes through getView, so loading a URL builds the WebView if needed, whereas the
        // wrappers below do nothing without one.
        WWTLogUtil.d(TAG, "loadUrl: " + url);
        ((WebView) getView()).loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public void clearHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void destroy() {
        if (mWebView != null) {
            // The view is removed from its parent before destroy, so the layout keeps no destroyed
            // view.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            // Cleared so that getWebView and getView rebuild on next use; mActivity is reset even
            // when no view existed.
            mWebView = null;
        }
        mActivity = null;
    }

    private void createWebView(Activity activity) {
        WWTLogUtil.d(TAG, "createWebView, activity: " + activity);
        mActivity = activity;
        // Each new WebView gets its own TsUrlCache, made for the same activity.
        mUrlCache = new TsUrlCache(activity);
        mWebView = new WebView(activity);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);

        mWebView.setWebViewClient(new GameWebViewClient());
        mWebView.addJavascriptInterface(new H5JsPlugin(), H5JsPlugin.ANDROIDJSPLUG);
    }

    final class GameWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WWTLogUtil.d(TAG, "shouldOverrideUrlLoading : " + url);
            // Only these prefixes leave the WebView. geo: matches only in the exact geo:0,0?q=
            // form, so other geo links fall through to the default handling.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=") || url.startsWith("maps:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Started from mActivity, the activity the view was built for.
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    WWTLogUtil.d(TAG, "Error opening external app " + url + ": " + ex);
                }
                // Returns true even when no app could open the link, so the WebView never tries to
                // load these schemes itself.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WWTLogUtil.d(TAG, "onPageStarted : " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WWTLogUtil.d(TAG, "onPageFinished : " + url);
            // 游戏页面加载完成: 通知隐藏闪屏和加载动画 (javascript: 与空白页不算)
            if (URLUtil.isNetworkUrl(url)) {
                // Runs for every http or https page that finishes, so reloads and later
                // navigations send 17 again.
                WDSdk.getInstance().getResultCallback().onResult(17, null);
            }
        }

        /**
         * Page resources (files with an extension, not html) are handed to TsUrlCache, which
         * stores a copy in the background; the WebView still loads them itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Only GET requests for http or https URLs are considered; POSTs and data: or file:
            // URLs load normally.
            if ("GET".equals(request.getMethod()) && URLUtil.isNetworkUrl(url)) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                // getFileExtensionFromUrl drops the query, so .../img/a.png?v=2 gives png and the
                // cache name MD5(whole URL).png, which makes each query string its own entry.
                // index.html gives html, which the htm prefix check skips.
                if (!extension.isEmpty() && !extension.startsWith("htm")) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    WebResourceResponse response = mUrlCache.load(url, StringUtil.MD5(url) + "." + extension,
                            mimeType, "UTF-8", TsUrlCache.ONE_MONTH);
                    // A null response falls through to super, which returns null and lets the
                    // WebView fetch the resource itself.
                    if (response != null) {
                        return response;
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    }
}
