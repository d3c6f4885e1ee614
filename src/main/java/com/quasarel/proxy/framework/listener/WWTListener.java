/*
 * Groups the result codes SUCCESS (1) and FAIL (-1) with a set of nested callback interfaces. Each
 * interface has one onFinished method that receives an int code plus a payload fitting its
 * operation: UserData, a JSONObject, a String, a platform name with a JSONObject, or nothing. A
 * caller implements the matching interface and the operation reports through it once it finishes.
 */
package com.quasarel.proxy.framework.listener;

import com.quasarel.proxy.framework.util.UserData;

import org.json.JSONObject;

public class WWTListener {
    //接口返回码，正确或者错误；
    public final static int SUCCESS = 1;
    /**
     * Negative, so a check of code > 0 separates SUCCESS from FAIL.
     */
    public final static int FAIL = -1;

    //注册的接口回调
    public interface onRegisterListener {
        /**
         * A single abstract method, so on Java 8 or newer targets a lambda can implement it.
         */
        void onFinished(int code, UserData userData);
    }

    /**
     * Same signature as onRegisterListener, but a separate type, so a register callback cannot be
     * passed where a login callback is expected.
     */
    public interface onLoginListener {
        void onFinished(int code, UserData userData);
    }

    //支付获取订单号回调
    public interface onOrderListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onCheckOrderListener {
        /**
         * Adds a platform string beside the JSONObject, so one listener can tell which platform
         * the order check came from.
         */
        void onFinished(int code, String platform, JSONObject jsonObject);
    }

    public interface onThirdLoginListener {
        void onFinished(int code, UserData userData);
    }

    public interface onBindThirdLoginListener {
        /**
         * Carries only the code, so the caller learns whether binding worked but receives no
         * account data.
         */
        void onFinished(int code);
    }

    public interface onForgetAccountListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onRegisterEmailListener {
        /**
         * The explicit public modifier changes nothing, because interface methods are public
         * anyway.
         */
        public void onFinished(int code, UserData userData);
    }

    public interface onGoodsIdGetSkuDetailListener {
        /**
         * The detail arrives as a raw String rather than a JSONObject, so any parsing is left to
         * the caller.
         */
        public void onFinished(int code, String data);
    }

    public interface onGooglePayListener {
        /**
         * The store-specific pay listeners all share this code-plus-JSONObject shape and differ
         * only in type.
         */
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onSamsungPayListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onOneStorePayListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onHuaweiPayListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onTsAccountListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onTsLoginHostListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onTsPayHostListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onAuthLoginListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onAuthOrderListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onGetBindEmailCodeListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onVerifyEmailCPListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onVerifyPhoneCodeListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onCustomerGetPointListener {
        public void onFinished(int code, JSONObject jsonObject);
    }

    public interface onVerifyAccountListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onActiveListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onAgeAppropriateListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onCustomerServiceListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onUserBindCheckListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onThirdPartyPayChannelListener {
        void onFinished(int code, JSONObject jsonObject);
    }

    public interface onGSCountdownListener {
        /**
         * The code uses the same 1 and -1 values as SUCCESS and FAIL above.
         */
        void onFinished(int code, JSONObject data); //-1表获取失败 1表获取成功
    }
}
