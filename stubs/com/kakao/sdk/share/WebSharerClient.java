// Stand-in for Kakao SDK's WebSharerClient: builds the web sharer's URL for a scrap of a page or
// for a default template (serialised as Kakao's template JSON), with the app key and the server
// callback arguments.
package com.kakao.sdk.share;

import android.net.Uri;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.template.model.DefaultTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class WebSharerClient {
    private static final WebSharerClient INSTANCE = new WebSharerClient();

    private WebSharerClient() {
    }

    public static WebSharerClient getInstance() {
        return INSTANCE;
    }

    public Uri makeScrapUrl(String url) {
        return sharingUri("https://sharer.kakao.com/picker/link", "scrap", "request_url", url, null);
    }

    public Uri makeDefaultUrl(DefaultTemplate template, Map<String, String> serverCallbackArgs) {
        return sharingUri("https://sharer.kakao.com/picker/link", "default", "template_object",
                templateJson(template), serverCallbackArgs);
    }

    static Object templateJson(DefaultTemplate template) {
        String json = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().toJson(template);
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static Uri sharingUri(String base, String action, String paramName, Object paramValue,
                          Map<String, String> serverCallbackArgs) {
        JSONObject params = new JSONObject();
        try {
            params.put(paramName, paramValue);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Uri.Builder b = Uri.parse(base).buildUpon()
                .appendQueryParameter("app_key", KakaoSdk.getAppKey())
                .appendQueryParameter("validation_action", action)
                .appendQueryParameter("validation_params", params.toString());
        if (serverCallbackArgs != null) {
            b.appendQueryParameter("lcba", new JSONObject(serverCallbackArgs).toString());
        }
        return b.build();
    }
}
