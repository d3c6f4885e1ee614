/*
 * Holds at most one WapPayProgressDialog in a static field. showProgressBar creates and shows one
 * only when none is showing, and hideProgressBar dismisses it and clears the field.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

import com.galdevia.sdk.plugin.ui.WapPayProgressDialog;
import com.galdevia.sdk.plugin.util.ResourcesUtil;

/**
 * One shared loading indicator for the SDK's requests. It is not cancelable: only
 * hideProgressBar closes it.
 */
public class ProgressBarUtil {

    private static WapPayProgressDialog progressDialog = null;

    public static void showProgressBar(Context context) {
        // A second call while the dialog is visible does nothing, so overlapping requests share
        // one dialog and the first hide closes it.
        if (isShow()) {
            return;
        }
        progressDialog = new WapPayProgressDialog(context,
                ResourcesUtil.getStyleId(context, "WWDDPluginWP_Translucent_dialog"));
        progressDialog.setIsSecurityLoading(true);
        progressDialog.show();
    }

    /**
     * The context parameter is not used, and calling this with nothing shown does nothing.
     */
    public static void hideProgressBar(Context context) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static boolean isShow() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
