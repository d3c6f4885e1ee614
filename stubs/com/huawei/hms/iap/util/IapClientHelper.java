// Stand-in for HMS IAP's IapClientHelper: reads the return code out of an IAP page's result intent.
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        // -1 is OrderStatusCode.ORDER_STATE_FAILED
        return intent.getIntExtra("returnCode", -1);
    }
}
