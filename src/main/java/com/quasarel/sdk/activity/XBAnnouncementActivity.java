/*
 * Shows a full-screen announcement dialog that loads a configured URL into a WebView, with an
 * optional background image. show() sets up the WebView and hands the JS bridge only to https
 * pages. The background comes from a local file decoded at once, or from returnBitMap(), whose
 * worker thread decodes the image into the shared bmp field and posts message 0 to mainHandler,
 * which applies it on the main thread. MyWebViewClient keeps same-host http(s) pages in the view,
 * sends other links to external apps, and swaps in the error panel on failures. dismiss() clears
 * the singleton and mainHandler, so a download that is still running finds no handler.
 */
package com.quasarel.sdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.sdk.XBFloatJsPlugin;
import com.quasarel.xb.sdk.XBGSCountdown;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class XBAnnouncementActivity extends WWTBaseDialogAct {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile XBAnnouncementActivity instance = null;

    /**
     * Builds the dialog lazily from the static mCtx; dismiss() resets instance to null, so the
     * next call after a dismiss builds a new dialog.
     */
    public static XBAnnouncementActivity getInstance(){
        if(instance == null) {
            synchronized (XBAnnouncementActivity.class) {
                if (instance == null) {
                    instance = new XBAnnouncementActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBAnnouncementActivity(Context context) {
        super(context);
    }

    public XBAnnouncementActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The WebView and error panel are alternatives: the error callbacks hide the first and show
     * the second.
     */
    WebView webAnnouncement;

    ImageView ivClose;
    LinearLayout llAnnouncementError;
    /**
     * Written either by show() for a local file or by the download thread, and read by mainHandler
     * when message 0 arrives.
     */
    Bitmap bmp = null;

    @Override
    protected void loadViewLayout() {
        // Layout and view IDs are looked up by resource name through ResourcesUtil rather than
        // generated R constants.
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_announcement"));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void findViewById() {
        // Records this statistics event each time the views are bound.
        WwtStatistics.getInstance().setEvent("sdk_countdown_bu_exp");
        this.ivClose = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_announcement_close"));
        this.webAnnouncement = (WebView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_announcement_content_webview"));
        this.llAnnouncementError = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_announcement_content_ll_error"));

    }

    // Applies the downloaded background image on the main thread
    Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // Message 0 is the only message sent, by returnBitMap() after its download finishes.
            if (message.what == 0) {
                if (bmp != null && !bmp.equals("")) {
                    BitmapDrawable drawable = new BitmapDrawable(mCtx.getResources(), bmp);
                    WWTLogUtil.d("XBAnnouncementActivity, mainHandler bmp: " + bmp);
                    // Clears the WebView's own background colour to 0 so the bitmap drawable set
                    // next is what shows behind the page.
                    webAnnouncement.setBackgroundColor(0);
                    webAnnouncement.setBackground(drawable);
                }
            }
            return true;
        }
    });


    @Override
    protected void setListener() {
        this.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing dismisses through WWTBaseDialog and then shows the countdown, so the
                // countdown only starts after the user closes the announcement.
                WWTBaseDialog.dismiss(MenuGSAnnouncement);
                XBGSCountdown.getInstance().showCountdown();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void show() {
        super.show();
        // With an empty URL the dialog stays on screen but nothing is configured or loaded into
        // it.
        if (XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL.equals("")) {
            return;
        }
        WWTLogUtil.d("XBAnnouncementActivity, loadUrl: " + XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL);
        final String url = XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL;
        WebSettings setting = webAnnouncement.getSettings();
        setting.setUseWideViewPort(true);// 设置webview推荐使用的窗口，使html界面自适应屏幕
        //设置支持弹出窗
        setting.setSupportMultipleWindows(true);
        // 设置使用够执行JS脚本
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        // 用于呈现网页的优先级
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // HTML5 DOM存储
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Allow file read / 支持读取文件 file://
        setting.setAllowFileAccess(true);
        // Text zoom is a percentage, so page text is rendered at 350% of its normal size.
        setting.setTextZoom(350);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setting.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setting.setAllowFileAccessFromFileURLs(false);
        }
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Images load automatically only from KitKat up; on older versions they are not loaded
        // automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setting.setLoadsImagesAutomatically(true);
        } else {
            setting.setLoadsImagesAutomatically(false);
        }
        webAnnouncement.setWebViewClient(new MyWebViewClient());
        webAnnouncement.setWebChromeClient(new WebChromeClient());
        // A new plugin is created and initialised on every show(), even when the https check below
        // does not attach it.
        XBFloatJsPlugin xbFloatJsPlugin = new XBFloatJsPlugin();
        xbFloatJsPlugin.init(mCtx);
        // The bridge is given only to an https page.
        if (URLUtil.isHttpsUrl(url)) {
            webAnnouncement.addJavascriptInterface(xbFloatJsPlugin, "sdkopenapi");
        }
        // Only http and https URLs are loaded; anything else shows a toast and dismisses, which
        // also clears the singleton.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            webAnnouncement.loadUrl(url);
            if(!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG)){
               try{
                   File file = new File(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG);
                   if(file.exists()){
                       bmp = BitmapFactory.decodeFile(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG);
                       BitmapDrawable drawable = new BitmapDrawable(mCtx.getResources(), bmp);
                       webAnnouncement.setBackgroundColor(0);
                       webAnnouncement.setBackground(drawable);
                   }else{
                       returnBitMap(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG);
                   }
               }catch (Exception e){
                   e.printStackTrace();
               }
            }
            webAnnouncement.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            Toast.makeText(mCtx, "Top up link error", Toast.LENGTH_SHORT).show();
            dismiss();
        }


    }

    // Downloads the background image on a worker thread and hands it to mainHandler
    public void returnBitMap(final String bmUrl){
        // Each call starts its own thread. The result reaches the UI only through mainHandler,
        // because views must not be touched off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(bmUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed URL ends the thread silently, leaving the page without a background.
                if (url == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, and mainHandler then
                    // skips setting a background.
                    bmp = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    // dismiss() may clear mainHandler on the main thread at any moment
                    Handler handler = mainHandler;
                    if (handler == null) {
                        return;
                    }
                    // Posts message 0; if dismiss() runs after this, removeCallbacksAndMessages
                    // drops it before it is handled.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleanup runs only while instance is set, so a second dismiss() leaves the already-null
        // handler alone.
        if(instance != null) {
            instance = null;
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
    }

    final class MyWebViewClient extends WebViewClient {
        private boolean isAnnouncementHost(String url) {
            String host = Uri.parse(url).getHost();
            String announcementHost = Uri.parse(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL).getHost();
            return host != null && host.equalsIgnoreCase(announcementHost);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WWTLogUtil.d("shouldOverrideUrlLoading : " + url);

            // http(s) links to other hosts fall through to the external intent below, like tel:,
            // sms:, mailto:, geo:0,0?q= and maps: links.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (isAnnouncementHost(url)) {
                    // Plain http on the same host loads without the bridge.
                    if (!URLUtil.isHttpsUrl(url)) {
                        // Once removed, the bridge stays removed for later pages in this WebView,
                        // because only show() adds it.
                        view.removeJavascriptInterface("sdkopenapi");
                    }
                    // Returning the default lets the WebView load the same-host page itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else if (url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=")
                    || url.startsWith("maps:")) {
                // Otherwise allow the OS to handle things like tel, mailto, pages on other hosts, etc.
            } else {
                // Any other scheme is left to the WebView's default handling instead of an
                // external app.
                return super.shouldOverrideUrlLoading(view, url);
            }
            // For example, tel:123 becomes an ACTION_VIEW intent for a dialer; if no app handles
            // it, the failure is only logged.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mCtx.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                WWTLogUtil.d("Error opening external app " + url + ": " + anfe.toString());
            }
            // true tells the WebView not to load the URL itself, including when no external app
            // was found.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WWTLogUtil.d("onPageFinished : " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WWTLogUtil.d("onPageStarted : " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WWTLogUtil.d("onReceivedError : [errorCode: " + error.getErrorCode() + ", errorDes: " + error.getDescription() + "]");
            // Only the page itself failing shows the error panel, not a missing image or script.
            if (!request.isForMainFrame()) {
                return;
            }
            // Null checks allow for a callback that arrives when the views were never bound.
            if (webAnnouncement != null) {
                webAnnouncement.setVisibility(View.GONE);
            }
            if (llAnnouncementError != null) {
                llAnnouncementError.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, so any SSL error, even one from a
            // subresource, ends with the error panel in place of the page.
            super.onReceivedSslError(view, handler, error);
            WWTLogUtil.d("onReceivedSslError : " + error);
            if (webAnnouncement != null) {
                webAnnouncement.setVisibility(View.GONE);
            }
            if (llAnnouncementError != null) {
                llAnnouncementError.setVisibility(View.VISIBLE);
            }
        }
    }
}
