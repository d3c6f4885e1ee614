// Stand-in for Samsung IAP's HelperDefine: the operation mode of the helper.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION
    }
}
