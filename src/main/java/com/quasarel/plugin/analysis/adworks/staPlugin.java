/*
 * Implements the statistics-plugin interface for the adworks analysis channel. In the shown code,
 * every reporting method ends by writing a debug line through WWTLogUtil. initWithKeyAndChannelId
 * stores the context and copies the conversion id, label and value from WWTProxyConfig into
 * fields. onResume then replaces the conversion id with the "AK_ADWORDS_ID" entry from
 * PlatformConfig. The payment methods build a parameter map and setEvent picks a numbered event
 * name before logging. Lifecycle callbacks other than onResume are empty.
 */
package com.quasarel.plugin.analysis.adworks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.IStatistics;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class staPlugin implements IStatistics {

    private boolean isActive = true;

    private Context mContext = null;
    /**
     * These fields start empty and are filled by initWithKeyAndChannelId. CONVERSION_ID is
     * overwritten again on every onResume.
     */
    String CONVERSION_ID = "";
    String AdWorksLabel = "";
    String AdWorksValue = "";

    /**
     * Both constructors leave every field at its default value; the Activity argument is ignored.
     */
    public staPlugin(Activity helper) {

    }

    public staPlugin() {
    }

    @Override
    public void initWithKeyAndChannelId(Context context, String key, String value) {

        // key and value appear only in the log line below, while the channel settings come from
        // WWTProxyConfig.
        mContext = context;

        CONVERSION_ID = WWTProxyConfig.getAdwordsId();
        AdWorksLabel = WWTProxyConfig.getAdwordsLabel();
        AdWorksValue = WWTProxyConfig.getAdwordsValue();

        WWTLogUtil.d("AdworksstaPlugin:initWithKeyAndChannelId:" + key + ":" + value);

    }

    @Override
    public void setRegisterWithAccountID(String userId) {
        WWTLogUtil.d("AdworksstaPlugin:setRegisterWithAccountID:" + userId);
    }

    @Override
    public void setLoginSuccessBusiness(String userId) {
        WWTLogUtil.d("AdworksstaPlugin:setLoginSuccessBusiness:" + userId);
    }


    @Override
    public void setPaymentStart(String products_id, String products_name, String money,
                                String price, String currencyType,String userInfo) {
        // products_id is stored under product_category, products_name under product_id, and
        // userInfo as value.
        Map<String, Object> pram = new HashMap<String, Object>();
        pram.put("action_type", "page_view");
        pram.put("product_category", products_id);
        pram.put("value", userInfo);
        pram.put("product_id", products_name);
        WWTLogUtil.d("AdworksstaPlugin:setPaymentStart:" + money + ":" + price + ":" + currencyType + ":" + userInfo);


    }

    @Override
    public void setPayment(String products_id, String products_name, String money,
                           String price, String currencyType, String payChannel,Map<String, String> mapInfo) {
        Map<String, Object> pram = new HashMap<String, Object>();
        pram.put("action_type", "page_view");
        pram.put("product_category", products_id);
        pram.put("value", payChannel);
        pram.put("product_id", products_name);
        WWTLogUtil.d("AdworksstaPlugin:setPayment:" + money + ":" + price + ":" + currencyType + ":" + payChannel);


    }

    /**
     * Each id is compared with a separate if, and the ids differ, so at most one matches. For
     * example, "createRole" gives event_1, "enterGame" gives event_2 and "roleUpLevel" gives
     * event_3. Any other id keeps event_4. event_id must be non-null because equals is called on
     * it.
     */
    @Override
    public void setEvent(String event_id) {
        //保留参数
        String eventName = "event_4";
        if (event_id.equals("createRole")) {
            //创建角色
            eventName = "event_1";
        }

        if (event_id.equals("enterGame")) {
            eventName = "event_2";
        }
        if (event_id.equals("roleUpLevel")) {
            //角色升级
            eventName = "event_3";
        }

        WWTLogUtil.d("AdworksstaPlugin:setEvent:" + eventName);

    }

    /**
     * With an empty body, events that carry parameters are dropped by this channel.
     */
    @Override
    public void setEvent(String event_id, Map<String, Object> pram) {

    }

    @Override
    public void exitSdk() {
        WWTLogUtil.d("AdworksstaPlugin:exitSdk:");

    }


    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // On each resume the conversion id is reloaded from PlatformConfig, replacing the value
        // that init took from WWTProxyConfig. A missing key yields "".
        CONVERSION_ID = PlatformConfig.getInstance().getData("AK_ADWORDS_ID", "");
        WWTLogUtil.d("AdworksstaPlugin:onResume:");
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRestart() {

    }


    public void upDateProgram() {

    }

}
