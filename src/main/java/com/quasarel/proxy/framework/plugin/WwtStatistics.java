/*
 * Fans each analytics call out to every statistics plugin named in the configuration. init empties
 * the shared list, splits WWTProxyConfig.getPluginDA() on '|', builds each named class through
 * SDKFactory, and keeps the ones that are not null. Every other method walks that list in
 * configuration order, forwards the same arguments to each plugin and writes a debug log line.
 * Until init runs, the list is empty and every call does nothing. initStatisticsSDK supplies the
 * key and channel from the configuration.
 */
package com.quasarel.proxy.framework.plugin;

import android.content.Context;
import android.os.Bundle;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.factory.SDKFactory;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;
import java.util.Map;

public class WwtStatistics {

    /**
     * Event-name constants the game passes to setEvent; the strings themselves are what the
     * plugins receive.
     */
    public static final String REGISTRATION = "Registration";

    public static final String BIND_ACCOUNT =  "bind_account";

    public static final String FINISH_GUIDE =  "newRole_finishguide";
    public static final String PAY_1th_old =  "newRole_pack";
    /**
     * PAY_ANY_old and PAY_1th hold the same string, so plugins cannot tell those two events apart
     * by name.
     */
    public static final String PAY_ANY_old =  "ActiveNew";
    public static final String PAY_1th =  "ActiveNew";

    /**
     * Login-milestone event names for the first, second, third and seventh day.
     */
    public static final String LOGIN_DAY_1th =  "1_day_login";
    public static final String LOGIN_DAY_2th =  "next_day_login";
    public static final String LOGIN_DAY_3th =  "3_days_login";
    public static final String LOGIN_DAY_7th =  "7_days_login";

    /**
     * Filled only by init, in the order the names appear in the configuration; the same plugin
     * name listed twice yields two entries that each get every call.
     */
    private ArrayList<IStatistics> list = new ArrayList<IStatistics>();

    private static WwtStatistics instance;
    private WwtStatistics() {}

    /**
     * Returns the one shared instance, created on first use; the private constructor blocks any
     * other way to build one.
     */
    public static WwtStatistics getInstance() {
        if(instance == null) {
            synchronized (WwtStatistics.class){
                instance = new WwtStatistics();
            }
        }

        return instance;
    }


    public void init(Context context) {
        // Clearing first makes a repeated init replace the plugin set rather than append to it,
        // and an empty config leaves no plugins at all.
        list.clear();

        String[] pluginNames;
        String config = WWTProxyConfig.getPluginDA();
        if (config == null || config.equals(""))
            return;
        // '|' is a regex operator, so it is escaped; "A|B" gives ["A","B"], and "A|" gives ["A"]
        // because split drops trailing empty strings.
        pluginNames= config.split("\\|");
        for (int i = 0; i < pluginNames.length; i++) {
            // The cast throws ClassCastException if the factory returns an object that does not
            // implement IStatistics, which aborts the rest of the loop.
            IStatistics plugin = (IStatistics)SDKFactory.newPluginNoParam(pluginNames[i]);
            if(plugin != null) {
                list.add(plugin);
            }
        }
        WWTLogUtil.d("WWTStatistics init");
    }


    public void initStatisticsSDK(Context context) {
        // Uses the game id as the app key and the ad channel as the channel, both read from
        // WWTProxyConfig at call time.
        initWithKeyAndChannelId(context,WWTProxyConfig.getGameId(), WWTProxyConfig.getAdChannel());
    }

    public void initWithKeyAndChannelId(Context context,String appKey,String channel) {
        // Every plugin receives the same context, key and channel, one after another on the
        // caller's thread.
        for(IStatistics item : list) {
            if(item != null) {
                item.initWithKeyAndChannelId(context,appKey,channel);
            } else {
                WWTLogUtil.d("initWithKeyAndChannelId no instance for plugin");
            }
        }
    }

    /**
     * 注册事件;
     * @param accountID 注册用户 ID
     */
    public void setRegisterWithAccountID(String accountID) {
        for(IStatistics item : list) {
            if(item != null) {
                item.setRegisterWithAccountID(accountID);
            } else {
                WWTLogUtil.d("setRegisterWithAccountID no instance for plugin");
            }
        }
    }

    /**
     * 登录事件;
     * @param UserID 登录用户 ID
     */
    public void setLoginSuccessBusiness(String UserID) {
        for(IStatistics item : list) {
            if(item != null) {
                item.setLoginSuccessBusiness(UserID);
                // Logs once per plugin, so with three plugins one login writes three lines.
                WWTLogUtil.d("WWTStatistics:setLoginSuccessBusiness:"+UserID);
            } else {
                WWTLogUtil.d("setLoginSuccessBusiness no instance for plugin");
            }
        }
    }

    public void setPaymentStart(String orderID, String oid,String name,String revenue,String currency,String paymentType) {
        for(IStatistics item : list) {
            if(item != null) {
                // Revenue and currency are passed through as strings without parsing, so each
                // plugin handles their format itself.
                item.setPaymentStart(orderID,oid,name,revenue,currency,paymentType);
                WWTLogUtil.d("WWTStatistics:setPaymentStart:"+name+":"+revenue+":"+currency+":"+paymentType);
            } else {
                WWTLogUtil.d("setPaymentStart no instance for plugin");
            }
        }
    }

    public void setPayment(String orderID, String oid,String name,String revenue,String currency,String paymentType,Map<String, String> params) {
        for(IStatistics item : list) {
            if(item != null) {
                // The extra params are String-to-String, unlike the String-to-Object map that
                // setEvent accepts.
                item.setPayment(orderID,oid,name,revenue,currency,paymentType,params);
                WWTLogUtil.d("WWTStatistics:setPayment:"+name+":"+revenue+":"+currency+":"+paymentType);
            } else {
                WWTLogUtil.d("setPayment no instance for plugin");
            }
        }
    }

    /**
     * 行为事件
     * @param eventName
     */
    public void setEvent(String eventName) {
        for(IStatistics item : list) {
            if(item != null) {
                item.setEvent(eventName);
                WWTLogUtil.d("WWTStatistics:setEvent:"+eventName);
            } else {
                WWTLogUtil.d("setEvent no instance for plugin");
            }
        }
    }

    /**
     * 带参数的行为事件
     * @param eventName
     * @param params
     */
    public void setEvent(String eventName, Map<String, Object> params) {
        for(IStatistics item : list) {
            if(item != null) {
                item.setEvent(eventName,params);
                // The params map is logged through its toString, once per plugin.
                WWTLogUtil.d("WWTStatistics:setEvent:"+eventName+", param: "+ params);
            } else {
                WWTLogUtil.d("setEvent no instance for plugin");
            }
        }
    }

    public void exitSdk() {
        for(IStatistics item : list) {
            if(item != null) {
                // The list is not cleared, so plugins still receive any later calls after exitSdk.
                item.exitSdk();
                WWTLogUtil.d("WWTStatistics:exitSdk");
            } else {
                WWTLogUtil.d("exitSdk no instance for plugin");
            }
        }
    }

    public void onStop() {
        for(IStatistics item : list) {
            if(item != null) {
                // The lifecycle forwards below must be called from the matching Activity
                // callbacks; each one reaches the plugins in list order.
                item.onStop();
                WWTLogUtil.d("WWTStatistics:onStop");
            } else {
                WWTLogUtil.d("onStop no instance for plugin");
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for(IStatistics item : list) {
            if(item != null) {
                item.onCreate(savedInstanceState);
                WWTLogUtil.d("WWTStatistics:onCreate");
            } else {
                WWTLogUtil.d("onCreate no instance for plugin");
            }
        }
    }

    public void onStart() {
        for(IStatistics item : list) {
            if(item != null) {
                item.onStart();
                WWTLogUtil.d("WWTStatistics:onStart");
            } else {
                WWTLogUtil.d("onStart no instance for plugin");
            }
        }
    }

    public void onPause() {
        for(IStatistics item : list) {
            if(item != null) {
                item.onPause();
                WWTLogUtil.d("WWTStatistics:onPause");
            } else {
                WWTLogUtil.d("onPause no instance for plugin");
            }
        }
    }

    public void onResume() {
        for(IStatistics item : list) {
            if(item != null) {
                item.onResume();
                WWTLogUtil.d("WWTStatistics:onResume");
            } else {
                WWTLogUtil.d("onResume no instance for plugin");
            }
        }
    }

    public void onDestroy() {
        for(IStatistics item : list) {
            if(item != null) {
                item.onDestroy();
                WWTLogUtil.d("WWTStatistics:onDestroy");
            } else {
                WWTLogUtil.d("onDestroy no instance for plugin");
            }
        }
    }


    public void onRestart() {
        for(IStatistics item : list) {
            if(item != null) {
                // onRestart follows the same per-plugin forwarding, so plugins see it between
                // onStop and the next onStart only if the host calls it there.
                item.onRestart();
                WWTLogUtil.d("WWTStatistics:onRestart");
            } else {
                WWTLogUtil.d("onRestart no instance for plugin");
            }
        }
    }
}
