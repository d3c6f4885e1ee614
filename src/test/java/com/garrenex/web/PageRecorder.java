package com.garrenex.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shadow of the WebView (set in robolectric.properties) that keeps every URL the app loads, so the
 * results the SDK sends to the page (javascript:akresultcallback(code,json)) can be read back.
 */
@Implements(WebView.class)
public class PageRecorder extends ShadowWebView {

    public static final List<String> urls = new ArrayList<>();
    public static boolean print;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        synchronized (urls) {
            urls.add(url);
        }
        if (print) {
            System.out.println(url.startsWith("javascript:") ? "RESULT " + url.substring(11) : "PAGE " + url);
        }
        super.loadUrl(url);
    }
}
