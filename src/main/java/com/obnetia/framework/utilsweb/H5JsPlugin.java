/*
 * Exposes SDK actions to the page's JavaScript. Each method logs the call, and the ones that carry
 * role or payment data first parse that JSON into a WDPayParam or WDRoleParam. The WDSdk call
 * itself is wrapped in a Runnable and handed to WDSdk.runOnMainThread, so the bridge method
 * returns to the page at once. When parsing fails, the helper returns null and the method ends
 * after logging the error, without reaching WDSdk. The class keeps no state of its own; each
 * Runnable reads the WDSdk singleton at the moment it runs.
 */
package com.obnetia.framework.utilsweb;

import android.webkit.JavascriptInterface;

import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game page's bridge to the SDK (H5WebViewManager's WebView). Every call is posted to the
 * main thread; results come back through akresultcallback(code, data).
 */
public class H5JsPlugin {
    // The page calls it as window.akopenapi, e.g. akopenapi.pay(JSON.stringify({...})).
    public final static String ANDROIDJSPLUG = "akopenapi";
    private static final String TAG = "H5JsPlugin";

    /**
     * Only methods carrying this annotation are reachable from the page, so a new bridge method
     * without it is invisible to JavaScript.
     */
    @JavascriptInterface
    public void login() {
        WWTLogUtil.d(TAG, "login start.");
        // WebView runs bridge methods on its own background thread, not the UI thread, so the SDK
        // call is posted rather than made here.
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().login();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        WWTLogUtil.d(TAG, "logout start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().logout();
            }
        });
    }

    @JavascriptInterface
    public void pay(String payJson) {
        WWTLogUtil.d(TAG, "pay start. payJson: " + payJson);
        // Parsing happens on the bridge thread before anything is posted, so a malformed string
        // stops the call before WDSdk sees it. The local is final so the Runnable can capture it.
        final WDPayParam param = toPayParam(payJson);
        // Null means the JSON could not be parsed; toPayParam has already logged the error.
        if (param == null) {
            return;
        }
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().pay(param);
            }
        });
    }

    @JavascriptInterface
    public void createRole(String roleJson) {
        WWTLogUtil.d(TAG, "createRole start. roleJson: " + roleJson);
        // createRole, enterGame and roleUpLevel all go through toRoleParam, so the six role keys
        // it reads apply to all three.
        final WDRoleParam role = toRoleParam(roleJson);
        if (role == null) {
            return;
        }
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().createRole(role);
            }
        });
    }

    @JavascriptInterface
    public void enterGame(String roleJson) {
        WWTLogUtil.d(TAG, "enterGame start. roleJson: " + roleJson);
        final WDRoleParam role = toRoleParam(roleJson);
        // Same early return as in createRole: a bad string ends the call with only the error log.
        if (role == null) {
            return;
        }
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().enterGame(role);
            }
        });
    }

    @JavascriptInterface
    public void roleUpLevel(String roleJson) {
        WWTLogUtil.d(TAG, "roleUpLevel start. roleJson: " + roleJson);
        final WDRoleParam role = toRoleParam(roleJson);
        if (role == null) {
            return;
        }
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().roleUpLevel(role);
            }
        });
    }

    @JavascriptInterface
    public void accountCancel(final String uid) {
        WWTLogUtil.d(TAG, "accountCancel start. uid: " + uid);
        // The uid is passed on as received, unchecked; it is final so the Runnable can read it.
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().accountCancel(uid);
            }
        });
    }

    @JavascriptInterface
    public void toPay(final String url) {
        WWTLogUtil.d(TAG, "toPay start. url: " + url);
        // The url is handed to WDSdk.toPay unchanged; nothing here checks its form.
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().toPay(url);
            }
        });
    }

    @JavascriptInterface
    public void googleReview() {
        WWTLogUtil.d(TAG, "googleReview start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().googleReview();
            }
        });
    }

    @JavascriptInterface
    public void openCustomerService() {
        WWTLogUtil.d(TAG, "openCustomerService start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().openCustomerService();
            }
        });
    }

    @JavascriptInterface
    public void userBindCheck() {
        WWTLogUtil.d(TAG, "userBindCheck start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().userBindCheck();
            }
        });
    }

    @JavascriptInterface
    public void userBind() {
        WWTLogUtil.d(TAG, "userBind start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().userBind();
            }
        });
    }

    @JavascriptInterface
    public void startHome() {
        WWTLogUtil.d(TAG, "startHome start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().startHome();
            }
        });
    }

    @JavascriptInterface
    public void openStore() {
        WWTLogUtil.d(TAG, "openStore start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().openStore();
            }
        });
    }

    @JavascriptInterface
    public void gameSupportLanguages() {
        WWTLogUtil.d(TAG, "gameSupportLanguages start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().gameSupportLanguages();
            }
        });
    }

    @JavascriptInterface
    public void onGameLanguage(final String language) {
        WWTLogUtil.d(TAG, "onGameLanguage start. language: " + language);
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().onGameLanguage(language);
            }
        });
    }

    @JavascriptInterface
    public void onExitGame() {
        WWTLogUtil.d(TAG, "onExitGame start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().onExitGame();
            }
        });
    }

    @JavascriptInterface
    public void requestOpenPermissions(final int type) {
        WWTLogUtil.d(TAG, "requestOpenPermissions start. type: " + type);
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().requestOpenPermissions(type);
            }
        });
    }

    @JavascriptInterface
    public void onLoginSuccess(final String user) {
        WWTLogUtil.d(TAG, "onLoginSuccess start.");
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().onLoginSuccess(user);
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        WWTLogUtil.d(TAG, "openUrl start. url: " + url);
        // As with toPay, the url string reaches WDSdk.openUrl without any check here.
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().openUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void setIsCpExitGame(final boolean isCpExitGame) {
        WWTLogUtil.d(TAG, "setIsCpExitGame start. isCpExitGame: " + isCpExitGame);
        WDSdk.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WDSdk.getInstance().setIsCpExitGame(isCpExitGame);
            }
        });
    }

    // 页面传来的支付参数(JSON), 解析失败返回 null
    private static WDPayParam toPayParam(String payJson) {
        // new JSONObject throws JSONException for text that is not a JSON object, such as a JSON
        // array or plain words, and a null string surfaces as NullPointerException; both are
        // caught below and turn into null.
        try {
            JSONObject json = new JSONObject(payJson);
            WDPayParam param = new WDPayParam();
            // optString gives an empty string for a missing key and the text form of any other
            // value. So {"productId":"p1","price":4.99} yields productId "p1", price "4.99" and ""
            // for the twelve other fields, and keys beyond these fourteen are ignored.
            param.setProductId(json.optString("productId"));
            param.setProductName(json.optString("productName"));
            param.setProductDesc(json.optString("productDesc"));
            param.setPrice(json.optString("price"));
            param.setRoleId(json.optString("roleId"));
            param.setRoleName(json.optString("roleName"));
            param.setRoleLevel(json.optString("roleLevel"));
            param.setServerId(json.optString("serverId"));
            param.setServerName(json.optString("serverName"));
            param.setExtension(json.optString("extension"));
            param.setGameOrderId(json.optString("gameOrderId"));
            param.setPayNotifyUrl(json.optString("payNotifyUrl"));
            param.setPayWalletName(json.optString("payWalletName"));
            param.setApplePrdId(json.optString("applePrdId"));
            // Returned even when every field is empty: only a parse failure yields null, and no
            // field is required at this point.
            return param;
        } catch (JSONException | NullPointerException e) {
            WWTLogUtil.e(TAG, "pay param is not JSON: " + payJson);
            return null;
        }
    }

    // 页面传来的角色信息(JSON), 解析失败返回 null
    private static WDRoleParam toRoleParam(String roleJson) {
        try {
            // Reads six keys whose names match the role and notify keys of toPayParam. A roleLevel
            // sent as the number 12 becomes "12".
            JSONObject json = new JSONObject(roleJson);
            WDRoleParam role = new WDRoleParam();
            role.setRoleId(json.optString("roleId"));
            role.setRoleName(json.optString("roleName"));
            role.setRoleLevel(json.optString("roleLevel"));
            role.setServerId(json.optString("serverId"));
            role.setServerName(json.optString("serverName"));
            role.setPayNotifyUrl(json.optString("payNotifyUrl"));
            return role;
        } catch (JSONException | NullPointerException e) {
            WWTLogUtil.e(TAG, "role param is not JSON: " + roleJson);
            return null;
        }
    }
}
