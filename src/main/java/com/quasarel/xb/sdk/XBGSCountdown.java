/*
 * Fetches a game-server countdown configuration over HTTP on a new background thread. It copies
 * the response fields into static XBProxyConfig fields and, when the duration is positive, shows
 * the countdown dialog on the UI thread of the SDK's current activity. closeCountdown dismisses
 * that same dialog by its menu id. The only state this class holds is the singleton itself.
 */
package com.quasarel.xb.sdk;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class XBGSCountdown {
    private static XBGSCountdown _instance;
    /**
     * The zero-length array serves only as the monitor for lazily creating the singleton.
     */
    private static byte[] lock = new byte[0];

    public static XBGSCountdown getInstance() {
        if (_instance == null) {
            synchronized (lock) {
                if (_instance == null)
                    _instance = new XBGSCountdown();
            }
        }
        return _instance;
    }

    /**
     * 计时开次时间获取
     */
    public void showCountdown() {
        // Every call starts a new thread, so repeated calls issue parallel requests, and each of
        // them overwrites the same static config.
        new Thread(new Runnable() {
            @Override
            public void run() {
                XBGSCountdown.getInstance().bindShowCountdown();
            }
        }).start();
    }

    /**
     * 计时开次时间获取之后显示
     */
    private void bindShowCountdown() {
        WWTHttpUtil.getGSCountdownConfig(new WWTListener.onGSCountdownListener() {
            @Override
            public void onFinished(int errorCode, JSONObject jsobj) {
                WWTLogUtil.d("sendInit XBGSCountdown, jsobj: " + jsobj);
                // Only errorCode 1 is processed; any other code ends the callback with nothing
                // stored or shown.
                if (errorCode == 1) {
                    if (jsobj == null || jsobj.equals("")) {
                        return;
                    }
                    JSONObject data = null;
                    try {
                        // If the "data" key is absent, data stays null and the method returns
                        // below. If "data" holds something other than an object, such as an array,
                        // getJSONObject throws a JSONException.
                        if (jsobj.has("data")) {
                            data = jsobj.getJSONObject("data");
                        }
                        if (data == null || data.equals("") || data.equals("[]")) {
                            WWTLogUtil.d("sendInit XBGSCountdown, data: " + data);
                            return;
                        }
                        WWTLogUtil.d("sendInit XBGSCountdown, after data: " + data);
                        // Both values are read as strings and parsed with Long.valueOf, and a
                        // missing key defaults to "0". For example, "countdown_time":120 gives
                        // optString "120" and then 120L. Non-numeric text throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        XBProxyConfig.JYSL_COUNTDOWN_TIME = Long.valueOf(data.has("countdown_time") ? data.optString("countdown_time") : "0");
                        XBProxyConfig.JYSL_DURATION_TIME = Long.valueOf(data.has("duration") ? data.optString("duration") : "0");
                        XBProxyConfig.JYSL_COUNTDOWN_BG = data.has("countdown_page_bg") ? data.optString("countdown_page_bg") : "";
                        XBProxyConfig.JYSL_GS_ANNOUNCEMENT_ICON = data.has("check_notice_btn_pic") ? data.optString("check_notice_btn_pic") : "";
                        XBProxyConfig.JYSL_GS_COMMUNITY_ICON = data.has("join_community_btn_pic") ? data.optString("join_community_btn_pic") : "";
                        // The has() guard prevents getString from throwing for a missing key. A
                        // key that is present but null still throws.
                        XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG = data.has("notice_page_bg") ? data.getString("notice_page_bg") : "";
                        XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG = data.has("notice_page_title_bg") ? data.getString("notice_page_title_bg") : "";
                        XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL = data.has("notice_page_content_url") ? data.getString("notice_page_content_url") : "";
                        XBProxyConfig.JYSL_GS_ANNOUNCEMENT_URL = data.has("join_community_url") ? data.getString("join_community_url") : "";
                        // A duration of 0, including a missing key, stores the config but shows no
                        // dialog. A duration such as 30 shows the dialog.
                        if (XBProxyConfig.JYSL_DURATION_TIME > 0) {
                            WDSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WWTBaseDialog.show(WWTBaseDialog.MenuGameServerCountdown);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // JSON errors are rethrown unchecked on whichever thread runs this
                        // listener.
                        throw new RuntimeException(e);
                    }
                }
            }
        });


    }

    public void closeCountdown() {
        WWTBaseDialog.dismiss(WWTBaseDialog.MenuGameServerCountdown);
    }
}
