/*
 * Sends a first-purchase analytics event for a role whose first payment the server confirms.
 * checkIsRoleFirstPay compares the role id with ids stored in RoleFirstPayData.cfg and sets
 * isRoleFirstPay. sendFirstPayEvent checks that flag before asking the server, so the check must
 * come first; the flag starts false. A success reply records the role id, so later checks for that
 * role turn the flag off.
 */
package com.quasarel.xb.platform;

import android.content.Context;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyzePlatform {

    private static FirebaseAnalyzePlatform instance;

    /**
     * Set only by the first getInstance call; contexts passed later are ignored.
     */
    static Context mContext;

    public FirebaseAnalyzePlatform() {
    }

    /**
     * One flag for the whole singleton holding the result for the last checked role, so check and
     * send must be paired for the same role.
     */
    boolean isRoleFirstPay = false;

    public static FirebaseAnalyzePlatform getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalyzePlatform.class) {
                if (instance == null) {
                    mContext = context;
                    instance = new FirebaseAnalyzePlatform();
                }
            }
        }
        return instance;
    }

    /**
     * Starts from true and flips to false on an exact match: with stored ids r1 and r2, roleId r2
     * gives false, while a null or empty list gives true.
     */
    public void checkIsRoleFirstPay(String roleId) {
        ArrayList arrayList = AppUtil.getInstance(mContext).getArrayDataFromFile("RoleFirstPayData.cfg");
        isRoleFirstPay = true;

        WWTLogUtil.d("checkIsRoleFirstPay, arrayList = " + arrayList);
        if (arrayList != null && arrayList.size() >= 1) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != null && ((String) arrayList.get(i)).equals(roleId)) {
                    isRoleFirstPay = false;
                    break;
                }
            }
        }
    }

    public void sendFirstPayEvent(String productId, String productName, String orderId, String payChannel
            , String currencyType, float currencyAmount, String uid, String roleId) {
        if (!isRoleFirstPay) {
            return;
        }

        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRoleOrder();
        WWTLogUtil.d("sendFirstPayEvent, currencyType = " + currencyType + ", productId = " + productId);
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, WWTHttpUtil.checkRoleFirstPayParams(uid, roleId),
                false, new IHttpRequestJsonCallBack() {
                    @Override
                    public void callBack(JSONArray jsArray) {

                    }

                    @Override
                    public void callBack(JSONObject jsObj) {
                        WWTLogUtil.d("sendFirstPayEvent, jsObj = " + jsObj.toString());
                        // Sentinel kept only when reading code throws: a code field that cannot be
                        // read as a number leaves -100000000, which then appears in the error tip;
                        // a missing code gives -1002.
                        int resCode = -100000000;
                        try {
                            resCode = jsObj.has("code") ? jsObj.getInt("code") : -1002;
                            String msg = jsObj.has("msg") ? jsObj.getString("msg") : null;

                            // The event needs both a success code and rolePayNum exactly 1;
                            // currencyAmount is boxed as a Float.
                            if (resCode == 1 && jsObj.has("rolePayNum") && jsObj.getInt("rolePayNum") == 1) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("productId", productId);
                                params.put("productName", productName);
                                params.put("orderId", orderId);
                                params.put("payChannel", payChannel);
                                params.put("currencyType", currencyType);
                                params.put("currencyAmount", currencyAmount);

                                WwtStatistics.getInstance().setEvent(XBProxyConfig.EVENT_FIRST_PURCHASE, params);

                            }

                            // Any code 1 reply records the role even without rolePayNum 1, so the
                            // next check for it stops further requests; other codes are shown to
                            // the user and leave the role unrecorded, so a later send asks again.
                            if (resCode == 1) {
                                AppUtil.getInstance(mContext).saveArrayData("RoleFirstPayData.cfg", roleId);
                            } else {
                                WWTHttpUtil.showTips(resCode, msg);
                            }
                        } catch (JSONException e) {
                            // A malformed field is reported with code -1003 and the localized
                            // unknown-error text.
                            WWTHttpUtil.showTips(-1003,
                                    ResourcesUtil.getStringFormResouse(mContext, "ts_unknownerror") + ", code: " + resCode);
                            e.printStackTrace();
                        }
                    }
                });
    }

}
