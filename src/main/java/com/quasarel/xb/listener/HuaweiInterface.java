package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * Huawei login and pay callbacks. Login code 0 is success, with a JSON string as msg.
 */
public interface HuaweiInterface {

    interface HuaweiLoginListener {
        void loginResult(int code, String msg);

        void logoutResult(int code, String message);
    }

    interface HuaweiPayListener {
        void success(int code, WDPayParam param);

        void failed(int errorCode, String msg);
    }
}
