package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * Google login and pay callbacks. Login code 0 is success, with a JSON string as msg.
 */
public interface GoogleInterface {

    interface GoogleLoginListener {
        void loginResult(int code, String msg);

        void logoutResult(int code, String message);
    }

    interface GooglePayListener {
        void success(int resultCode, WDPayParam param);

        void failed(int errorCode, String msg);
    }
}
