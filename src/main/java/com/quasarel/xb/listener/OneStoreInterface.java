package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * ONE store login and pay callbacks. Login code 0 is success.
 */
public interface OneStoreInterface {

    interface OneStoreLoginListener {
        void loginResult(int code, String message);

        void logoutResult(int code, String message);
    }

    interface OneStorePayListener {
        void success(WDPayParam param);

        void failed(int errorCode, String result);
    }
}
