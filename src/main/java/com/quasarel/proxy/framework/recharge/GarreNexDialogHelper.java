/*
 * Static shortcuts that each configure and show one of the SDK's dialogs in a single call, passing
 * the caller's listener straight through.
 */
package com.quasarel.proxy.framework.recharge;

import android.app.Activity;
import android.content.Context;

import com.quasarel.proxy.framework.dialog.TipsAlertDailog;
import com.quasarel.xb.dialog.CancelDialog;

public class GarreNexDialogHelper {

    /**
     * 显示只有一个按钮的提示框
     */
    public static void createTipsDialog(Context context, String message, String buttonText,
            TipsAlertDailog.TipsDialogListener listener) {
        // Each call builds and shows a new dialog.
        TipsAlertDailog tipsDialog = new TipsAlertDailog(context);
        tipsDialog.setMessage(message);
        tipsDialog.setCommitButtonMsg(buttonText);
        tipsDialog.setDialogListener(listener);
        tipsDialog.show();
    }

    /**
     * 显示删号确认框
     */
    public static void createCancelDialog(Activity activity, String title, String message,
            CancelDialog.CancelDialogListener listener) {
        // As with the tip dialog, each call creates a new CancelDialog. Nothing here keeps a
        // reference to it, so closing it is left to the dialog and its listener.
        CancelDialog cancelDialog = new CancelDialog(activity);
        // The title argument fills the dialog's tips message, and the message argument fills its
        // body.
        cancelDialog.setTipsMsg(title);
        cancelDialog.setMessage(message);
        cancelDialog.setDialogListener(listener);
        cancelDialog.show();
    }
}
