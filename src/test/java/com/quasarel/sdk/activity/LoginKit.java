package com.quasarel.sdk.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garrenex.web.AppHarness;
import com.garrenex.web.PageRecorder;
import com.quasarel.stub.server.GameServer;

import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Helpers of the sign-in tests: accounts made on the stand-in server, the login pages opened as a player does. */
final class LoginKit {

    private LoginKit() {
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Makes an account (with a bound e-mail when not empty) on the server with a signed /sdk/register request, as an earlier install would have. */
    static GameServer.Account account(String name, String password) throws Exception {
        return account(name, password, "");
    }

    static GameServer.Account account(String name, String password, String email) throws Exception {
        GameServer s = AppHarness.server();
        String time = String.valueOf(System.currentTimeMillis());
        String sign = md5(s.gameId + "yah$" + name + "yah$" + time + "@" + s.secretKey);
        String body = "gameid=" + s.gameId + "&username=" + URLEncoder.encode(name, "UTF-8")
                + "&password=" + md5(password) + "&email=" + URLEncoder.encode(email, "UTF-8") + "&time=" + time + "&sign=" + sign;
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "/sdk/register").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
        return s.findAccount(name);
    }

    /** Launches the app, lets the page call login() and goes from the first login page to the account login page ("账号登录"). */
    static void accountLoginPage(AppHarness app) {
        app.launch();
        app.firstLoginPage();
        app.tap("ts_ll_bottom_login_guest");
        if (app.find("xb_login_btn_login") == null) {
            throw new AssertionError("no account login page");
        }
    }

    static void login(AppHarness app, String account, String password) {
        app.type("xb_login_et_account", account);
        app.type("xb_login_et_password", password);
        app.tap("xb_login_btn_login");
    }

    /** Forgets the results the page got so far, so await() sees only the next ones. */
    static void clearResults() {
        synchronized (PageRecorder.urls) {
            PageRecorder.urls.clear();
        }
    }

    /**
     * Forgets the results so far and taps a login button of another platform on the first login
     * page; for Google the player then finishes Google's sign-in sheet.
     */
    static void tapProvider(AppHarness app, String button, boolean google) {
        clearResults();
        app.tap(button);
        if (google) {
            app.runFor(300);
            finishGoogleSignIn(app);
        }
    }

    /** The player finishes Google's sign-in sheet: its result comes back to the activity. */
    static void finishGoogleSignIn(AppHarness app) {
        ShadowActivity.IntentSenderRequest request = shadowOf(app.activity).getLastIntentSenderRequest();
        Intent data = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        shadowOf(app.activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
    }

    /** Pictures saved to the gallery (Robolectric's media store). */
    static int pictures(AppHarness app) {
        try (Cursor c = app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            return c.getCount();
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
