package com.garrenex.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnetia.framework.utilsweb.H5JsPlugin;
import com.obnetia.framework.utilsweb.H5WebViewManager;
import com.quasarel.stub.server.GameServer;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;
import com.quasarel.xb.sdk.XBFloatJsPlugin;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the app as its host would: the stand-in server on this machine, TSActivityWeb launched under
 * Robolectric, the main looper turned while requests run on their worker threads, and every result
 * that the SDK sends to the page read back from PageRecorder. Robolectric's WebView loads no page and runs no script, so
 * the harness reports a finished load of each page URL to the web view's client, as a renderer would.
 */
public class AppHarness {

    public static final int PORT = 18080;
    private static GameServer server;

    private static final String CALLBACK = "javascript:akresultcallback(";
    public ActivityController<TSActivityWeb> controller;
    public TSActivityWeb activity;
    private String finishedUrl;

    public static GameServer server() {
        if (server == null) {
            try {
                server = GameServer.start(PORT);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Launches the activity and runs until the game page has been loaded (result 1 seen). */
    public TSActivityWeb launch() {
        if (activity == null) {
            start();
        }
        if (!runUntil(() -> has(1) && finishedUrl != null, 20000)) {
            throw new AssertionError("the game page did not load; results: " + results());
        }
        return activity;
    }

    /** Starts the server and the activity, which then shows its splash. */
    public TSActivityWeb start() {
        server();
        controller = Robolectric.buildActivity(TSActivityWeb.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Turns the main looper until cond holds or ms pass; returns cond's last value. */
    public boolean runUntil(BooleanSupplier cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            step();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
    }

    /** Lets the app run for ms (requests, timers). */
    public void runFor(long ms) {
        runUntil(() -> false, ms);
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idle();
        finishPage();
    }

    private void finishPage() {
        View view = H5WebViewManager.getInstance().getView();
        if (!(view instanceof WebView)) {
            return;
        }
        WebView webView = (WebView) view;
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        if (url == null || url.startsWith("javascript:") || url.equals(finishedUrl)) {
            return;
        }
        finishedUrl = url;
        if (shadow.getWebViewClient() != null) {
            shadow.getWebViewClient().onPageFinished(webView, url);
        }
    }

    public String pageUrl() {
        return finishedUrl;
    }

    /** The bridge the game page calls. */
    public H5JsPlugin bridge() {
        return (H5JsPlugin) shadowOf((WebView) H5WebViewManager.getInstance().getView())
                .getJavascriptInterface(H5JsPlugin.ANDROIDJSPLUG);
    }

    /** Every result the SDK sent to the page, as "code,json" in order. */
    public static List<String> results() {
        List<String> results = new ArrayList<>();
        synchronized (PageRecorder.urls) {
            for (String url : PageRecorder.urls) {
                if (url.startsWith(CALLBACK)) {
                    results.add(url.substring(CALLBACK.length(), url.length() - 1));
                }
            }
        }
        return results;
    }

    public boolean has(int code) {
        return last(code) != null;
    }

    /** The payload of the last result with this code, or null when none came. */
    public JSONObject last(int code) {
        List<String> results = results();
        for (int i = results.size() - 1; i >= 0; i--) {
            String line = results.get(i);
            if (line.startsWith(code + ",")) {
                String json = line.substring(line.indexOf(',') + 1);
                try {
                    return json.isEmpty() ? new JSONObject() : new JSONObject(json);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /** Waits for a result with this code and returns its payload. */
    public JSONObject await(int code) {
        if (!runUntil(() -> has(code), 15000)) {
            throw new AssertionError("no result " + code + "; results: " + results());
        }
        return last(code);
    }

    // ---- windows ----

    /** Root views of all windows on screen, bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View v : (List<View>) views.get(instance)) {
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                    shown.add(v);
                }
            }
            return shown;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity or dialog that owns a window's root view. */
    public static Object owner(View root) {
        try {
            Field field = root.getClass().getDeclaredField("mWindow");
            field.setAccessible(true);
            Window window = (Window) field.get(root);
            return window == null ? null : window.getCallback();
        } catch (Exception e) {
            return null;
        }
    }

    /** The topmost dialog on screen, or null. */
    public static Dialog topDialog() {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            Object owner = owner(roots.get(i));
            if (owner instanceof Dialog) {
                return (Dialog) owner;
            }
        }
        return null;
    }

    /** The view with this resource name in the topmost window that has it, or null. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    public void tap(String idName) {
        View v = find(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on screen");
        }
        v.performClick();
        step();
    }

    public void type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof TextView)) {
            throw new AssertionError("no text field " + idName + " on screen");
        }
        ((TextView) v).setText(text);
        step();
    }

    /** Saves a PNG of every window on screen under target/screens, named after its owner. */
    public static List<File> shoot(String label) {
        List<File> files = new ArrayList<>();
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        for (View root : windows()) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                continue;
            }
            Object owner = owner(root);
            String name = owner == null ? "window" : owner.getClass().getSimpleName();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, label + "-" + (n++) + "-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            files.add(file);
        }
        return files;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- steps the tests share ----

    /** The resource id of a view, by its name. */
    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /** One of the app's strings, by its resource name. */
    public String str(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** How many results with this code the page has had. */
    public static int count(int code) {
        int n = 0;
        for (String r : results()) {
            if (r.startsWith(code + ",")) {
                n++;
            }
        }
        return n;
    }

    /** Waits for a result with this code that came after the first `after` results, and returns its payload. */
    public JSONObject awaitNew(int code, int after) {
        if (!runUntil(() -> {
            List<String> results = results();
            return results.size() > after && results.subList(after, results.size()).stream().anyMatch(r -> r.startsWith(code + ","));
        }, 15000)) {
            throw new AssertionError("no new result " + code + ": " + results());
        }
        return last(code);
    }

    /** How many times the game page (not a script) was loaded. */
    public static int pageLoads() {
        String page = server().baseUrl() + "/game/index.html";
        int n = 0;
        synchronized (PageRecorder.urls) {
            for (String url : PageRecorder.urls) {
                if (url.startsWith(page)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The page asks to log in; waits for the first login page. */
    public void firstLoginPage() {
        bridge().login();
        if (!runUntil(() -> find("xb_quick_login_btn") != null, 5000)) {
            throw new AssertionError("no first login page; windows: " + windows());
        }
    }

    /** The page asks to log in and the player taps guest login on the first login page; returns the new result 3. */
    public JSONObject guestLogin() {
        int before = results().size();
        firstLoginPage();
        tap("xb_quick_login_btn");
        return awaitNew(3, before);
    }

    /** The float ball: the window whose root is the xb_float_view ImageView, or null. */
    public static View ball() {
        for (View root : windows()) {
            if (root instanceof ImageView) {
                return root;
            }
        }
        return null;
    }

    /** The web view with this id in the topmost window that has it, or null. */
    public WebView webView(String idName) {
        return (WebView) find(idName);
    }

    /** The sdkopenapi bridge of the user-centre page (the float web dialog). */
    public XBFloatJsPlugin floatJs() {
        WebView view = webView("wwddpluginwp_pay_webview");
        if (view == null) {
            throw new AssertionError("the float web dialog is not on screen");
        }
        return (XBFloatJsPlugin) shadowOf(view).getJavascriptInterface(XBFloatJsPlugin.ANDROIDJSPLUG);
    }

    /** Taps the float ball, which must be on screen, and returns the bridge of the user-centre page it opens. */
    public XBFloatJsPlugin openUserCentre() {
        View ball = ball();
        if (ball == null) {
            throw new AssertionError("no float ball");
        }
        ball.performClick();
        runFor(300);
        if (!(topDialog() instanceof XBSdkWebViewDialog)) {
            throw new AssertionError("no user centre; top dialog: " + topDialog());
        }
        return floatJs();
    }

    /** A finger tap (down and up in place), as the floating windows get it. */
    public void touchTap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        runFor(300);
    }

    /** The first view, root included and depth first, that matches, or null. */
    public static View descendant(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = descendant(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Switches one of the app's settings (PlatformConfig's package-visible put) for this run. */
    public static void setting(String key, String value) {
        try {
            Method put = PlatformConfig.class.getDeclaredMethod("put", String.class, String.class);
            put.setAccessible(true);
            put.invoke(PlatformConfig.getInstance(), key, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
