/*
 * Sends form requests to the SDK backend through HttpURLConnection on a shared thread pool and
 * delivers the parsed body to an IHttpRequestJsonCallBack. sendForm is the core: it runs request
 * on a worker thread, then either only logs the result or posts it to the main looper. request
 * opens the connection, writes the body built by formBody for POST, accepts only status 200 and
 * parses the trimmed body as an array or an object.
 */
package com.quasarel.proxy.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.util.base.WWTLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP client of the SDK backend. Each JSONObject key goes as one form field
 * (application/x-www-form-urlencoded); the request runs on a worker thread and the callback on
 * the main thread. Any failure (network, HTTP status, body that is not JSON) gives an empty
 * JSONObject, which callers read as a network error.
 */
public class WWTHttpApi {

    public enum ProxySdkHttpMethod {
        POST, GET
    }

    /**
     * Used for both connect and read, so a silent server fails the request after about 15 seconds
     * in either phase.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * A cached pool makes new threads as needed and reuses idle ones, so concurrent requests do
     * not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public WWTHttpApi() {
    }

    /**
     * @param isLog true for the log reports: fire and forget, the result is only logged and the
     *              callback is not called
     */
    public void sendForm(final ProxySdkHttpMethod method, final String url, final JSONObject params,
                         final boolean isLog, final IHttpRequestJsonCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // request catches every Exception and returns an empty JSONObject instead, so
                // result here is a JSONObject or a JSONArray.
                final Object result = request(method, url, params);
                if (isLog) {
                    WWTLogUtil.d("WWTHttpApi: " + url + " -> " + result);
                    return;
                }
                // A new Handler on the main looper moves the delivery to the UI thread; callBack
                // must be non-null whenever isLog is false.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The overload is picked by runtime type: a body starting with "[" reaches
                        // the JSONArray one, every other outcome, failures included, the
                        // JSONObject one.
                        if (result instanceof JSONArray) {
                            callBack.callBack((JSONArray) result);
                        } else {
                            callBack.callBack((JSONObject) result);
                        }
                    }
                });
            }
        });
    }

    public void sendForm(ProxySdkHttpMethod method, String url, IHttpRequestJsonCallBack callBack) {
        // No params; they are read only for POST, so this form suits GET.
        sendForm(method, url, null, false, callBack);
    }

    public void postResult(String url, JSONObject params, IHttpRequestJsonCallBack callBack) {
        sendForm(ProxySdkHttpMethod.POST, url, params, false, callBack);
    }

    /**
     * Returns the JSONObject or JSONArray of the body, or an empty JSONObject on any failure.
     */
    private static Object request(ProxySdkHttpMethod method, String url, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            // Any exception from here on, a malformed URL included, ends in the catch below and
            // yields an empty JSONObject.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // GET sends no body; any query must already be part of url.
            conn.setRequestMethod(method.name());
            if (method == ProxySdkHttpMethod.POST) {
                byte[] body = formBody(params).getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request and waits for the status line.
            int status = conn.getResponseCode();
            // Only 200 counts as success; any other status, even another 2xx, yields an empty
            // object.
            if (status != HttpURLConnection.HTTP_OK) {
                WWTLogUtil.e("WWTHttpApi: " + url + " HTTP " + status);
                return new JSONObject();
            }
            String text;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                // Trimming lets a body with leading whitespace or a trailing newline still be
                // recognised as an array by its first character.
                text = buf.toString("UTF-8").trim();
            }
            if (text.startsWith("[")) {
                return new JSONArray(text);
            }
            // A body that is valid JSON of neither kind throws JSONException here, which the catch
            // below turns into an empty object.
            return new JSONObject(text);
        } catch (Exception e) {
            WWTLogUtil.e("WWTHttpApi: " + url + " failed: " + e);
            return new JSONObject();
        } finally {
            if (conn != null) {
                // Runs on every path, success or failure, once a connection was opened.
                conn.disconnect();
            }
        }
    }

    /**
     * Joins each key=value pair with &, both URL-encoded as UTF-8: {"name":"a b","n":1} gives
     * name=a+b&n=1; a JSONObject.NULL value becomes the text null and an empty object gives an
     * empty body.
     */
    private static String formBody(JSONObject params) throws Exception {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
        }
        return sb.toString();
    }
}
