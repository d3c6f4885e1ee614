/*
 * Forwards store initialisation and purchase calls to per-store platform singletons for Google,
 * OneStore, Samsung and Huawei, and keeps no purchase state of its own. The four static proration
 * constants stay at -1 until oneStoreInit sets them to 1 through 4. Callers that pass them to
 * oneStorePay must therefore call oneStoreInit first. Huawei has an init method here but no pay
 * method.
 */
package com.quasarel.xb.sdk;

import android.app.Activity;

import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.platform.GooglePayPlatform;
import com.quasarel.xb.platform.HuaweiPayPlatform;
import com.quasarel.xb.platform.OneStorePayPlatform;
import com.quasarel.xb.platform.SamsungPayPlatform;

public class XBPay {


    private static XBPay instance;

    /**
     * A value of -1 means oneStoreInit has not run yet.
     */
    public static int IMMEDIATE_WITH_TIME_PRORATION=-1;
    public static int IMMEDIATE_AND_CHARGE_PRORATED_PRICE=-1;
    public static int IMMEDIATE_WITHOUT_PRORATION=-1;
    public static int DEFERRED=-1;

    /**
     * Creates the shared instance on first use. Because the constructor is public, other instances
     * can also exist, although all of them delegate to the same platform singletons.
     */
    public static XBPay getInstance() {
        if (instance == null) {
            synchronized (XBPay.class) {
                instance = new XBPay();
            }
        }
        return instance;
    }

    public XBPay(){

    }

    public void googleInit(Activity activity, GoogleInterface.GooglePayListener listener){
        GooglePayPlatform.getInstance().init(activity,listener);
    }

    public void googleQueryPurchase(){
        GooglePayPlatform.getInstance().queryPurchase();
    }

    public void oneStoreInit(Activity activity, String publicKey, OneStoreInterface.OneStorePayListener listener){
        // The constants are assigned before the platform init, so they are already valid when the
        // OneStore listener can fire.
        IMMEDIATE_WITH_TIME_PRORATION=1;
        IMMEDIATE_AND_CHARGE_PRORATED_PRICE=2;
        IMMEDIATE_WITHOUT_PRORATION=3;
        DEFERRED=4;
        OneStorePayPlatform.getInstance().init(activity,publicKey,listener);
    }

    public void samsungInit(Activity activity, SamsungPayPlatform.SamsungPayListener listener ){
        SamsungPayPlatform.getInstance().init(activity,listener);
    }


    public void huaweiInit(Activity activity, HuaweiInterface.HuaweiPayListener listener ){
        HuaweiPayPlatform.getInstance().init(activity,listener);
    }

    public void googlePay(String oid, final WDPayParam param) {

        GooglePayPlatform.getInstance().pay(oid,param);
    }

    public void oneStorePay(String oid, final WDPayParam param,int replaceSKUsProrationMode ) {

        // replaceSKUsProrationMode is passed through unchanged and is expected to hold one of the
        // constants set by oneStoreInit.
        OneStorePayPlatform.getInstance().pay(oid,param,replaceSKUsProrationMode);
    }

    public void samsungPay(String oid, final WDPayParam param) {

        SamsungPayPlatform.getInstance().pay(oid,param);
    }




}
