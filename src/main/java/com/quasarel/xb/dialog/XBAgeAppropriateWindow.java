/*
 * Loads the age-tip settings from the server into XBProxyConfig, then shows or removes the tip in
 * one of two ways. sendInit must finish before showHealthTip runs, because both show paths read
 * the values it stores, and so does AgeAppropriateFloatView's choice of icon.
 * JYSL_SDK_AGE_GAME_SHOW picks the mode: "0" uses AgeAppropriateFloatView inside the activity, and
 * anything else uses XBAgeAppropriateFloatWindow.
 */
package com.quasarel.xb.dialog;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class XBAgeAppropriateWindow {
    private static XBAgeAppropriateWindow _instance = null;
    private static byte[] lock = new byte[0];

    public static XBAgeAppropriateWindow getInstance() {
        if (_instance == null) {
            synchronized (lock) {
                if (_instance == null)
                    _instance = new XBAgeAppropriateWindow();
            }
        }
        return _instance;
    }

    public void sendInit(){
        WWTHttpUtil.getAgeAppropriateConfig(new WWTListener.onAgeAppropriateListener() {
            @Override
            public void onFinished(int resultCode, JSONObject jsobj) {
                WWTLogUtil.d("sendInit XBAgeAppropriateWindow, jsobj: "+jsobj);
                // 1 is the same value as XBProxyConfig.SUCCESS; any other code leaves the settings
                // untouched.
                if (resultCode == 1){
                    if (jsobj != null&&!jsobj.equals("")) {
                        try {
                            // A missing "data", or one that is not an object, gives null and
                            // keeps the earlier values.
                            JSONObject dataObj = jsobj.optJSONObject("data");
                            if (dataObj != null && !dataObj.equals("")) {
                                // Each key that is absent resets its field to a default rather
                                // than keeping the older value. Example:
                                // {"isShowSdkAge":1,"coordinate_x":20} gives ISSHOWSDKAGE 1, X 20,
                                // Y 0, inGameShow "0", and an empty icon and content.
                                // showHealthTip then puts the default drawable in the activity,
                                // and tapping it does nothing.
                                XBProxyConfig.JYSL_ISSHOWSDKAGE = dataObj.has("isShowSdkAge")?dataObj.optInt("isShowSdkAge"):0;
                                XBProxyConfig.JYSL_COORDINATE_X = dataObj.has("coordinate_x")?dataObj.optInt("coordinate_x"):0;
                                XBProxyConfig.JYSL_COORDINATE_Y = dataObj.has("coordinate_y")?dataObj.optInt("coordinate_y"):0;
                                XBProxyConfig.JYSL_SDK_AGE_GAME_SHOW = dataObj.has("inGameShow")?dataObj.optString("inGameShow"):"0";
                                XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON = dataObj.has("sdk_age_adaptation_icon")?dataObj.getString("sdk_age_adaptation_icon"):"";
                                XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT = dataObj.has("sdk_age_adaptation_content")?dataObj.getString("sdk_age_adaptation_content"):"";
                            }
                        } catch (JSONException e) {
                            // A malformed value is rethrown unchecked, so it escapes the HTTP
                            // callback.
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }

    public void closeHealthTip(){
        if (XBProxyConfig.JYSL_ISSHOWSDKAGE != 0) {
            if (XBProxyConfig.JYSL_SDK_AGE_GAME_SHOW.equals("0")){
                // Removal is posted to the main thread, and only the in-activity mode is removed
                // here.
                WDSdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AgeAppropriateFloatView.getInstance(WDSdk.getInstance().getActivity()).onDestroy();
                    }
                });
            }
        }
    }
    public void showHealthTip(){
        if (XBProxyConfig.JYSL_ISSHOWSDKAGE != 0) {
            WWTLogUtil.d("show XBAgeAppropriateWindow");
            if (XBProxyConfig.JYSL_SDK_AGE_GAME_SHOW.equals("0")){
                // Unlike closeHealthTip, this does not post to the main thread, so callers must
                // already be on it because show adds a view.
                AgeAppropriateFloatView.getInstance(WDSdk.getInstance().getActivity()).show();
            }else{
                XBAgeAppropriateFloatWindow.getInstance().onCreate(WDSdk.getInstance().getActivity());
                XBAgeAppropriateFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
            }
        }
    }
}
