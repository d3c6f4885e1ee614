/*
 * Static shortcuts that build a WapPayAlertDailog, set its message, listener and cancel-button
 * visibility, and show it at once; the second one also replaces the confirm button text. The
 * dialog is not returned, so callers can react only through the listener.
 */
package com.galdevia.sdk.plugin.ui;

import android.content.Context;

public class WapPayDialogHelper {

	/**
	 * 显示提示框，可选择是否显示取消按钮
	 */
	public static void createGameDialog(Context context, CharSequence message,
			boolean canBackCancel,
			WapPayAlertDailog.GameDialogListener listener) {
		WapPayAlertDailog customDialog = new WapPayAlertDailog(context);
		customDialog.setMessage(message);
		customDialog.setDialogListener(listener);
		customDialog.setCancelButtonShow(canBackCancel);
		customDialog.show();
	}

	/**
	 * 显示带自定义确定按钮文字的提示框
	 */
	public static void createCustomCancelDialog(Context context,
			String message, boolean canBackCancel, String sureText,
			WapPayAlertDailog.GameDialogListener listener) {
		WapPayAlertDailog customDialog = new WapPayAlertDailog(context);
		customDialog.setMessage(message);
		customDialog.setDialogListener(listener);
		customDialog.setCancelButtonShow(canBackCancel);
		customDialog.setCommitButtonMsg(sureText);
		customDialog.show();
	}

}
