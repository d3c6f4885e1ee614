/*
 * Asks the user to confirm logging out of the account and then routes back to the login page. The
 * constructor binds a close icon, a cancel button and a confirm text to the one onClick handler.
 * The confirm path calls XBFirstLoginActivity.getInstance().show() before running the optional
 * CancelDialogListener.
 */
package com.quasarel.xb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.util.List;

public class CancelDialog extends Dialog implements View.OnClickListener {

    private TextView messageTextView;
    private Button ts_cancel_btn;
    private TextView ts_sure_btn;
    private ImageView ts_iv_close;
    private TextView xb_tv_title;

    public CancelDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "xb_cancel_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        ts_iv_close = this.findViewById(ResourcesUtil.getViewID(context,"ts_iv_close"));
        ts_iv_close.setVisibility(View.VISIBLE);
        ts_iv_close.setOnClickListener(this);
        xb_tv_title = findViewById(ResourcesUtil.getViewID(context, "xb_tv_title"));
        xb_tv_title.setText(ResourcesUtil.getStringFormResouse(context, "ts_logout_account"));
        messageTextView = findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
        ts_sure_btn = findViewById(ResourcesUtil.getViewID(context,"xb_tv_confirm_logout"));
        ts_sure_btn.setOnClickListener(this);
        ts_cancel_btn = findViewById(ResourcesUtil.getViewID(context,"cancel"));
        ts_cancel_btn.setOnClickListener(this);
    }

    public void setMessage(CharSequence message){
        messageTextView.setText(message);
    }

    /**
     * Replaces the title that the constructor took from ts_logout_account.
     */
    public void setTipsMsg(String msg) {
        xb_tv_title.setText(msg);
    }

    private CancelDialogListener listener;

    public interface CancelDialogListener{
        public void sure();
    }

    public void setDialogListener(CancelDialogListener listener){
        this.listener =listener;
    }

    @Override
    public void onClick(View view) {
        // Close and cancel behave the same. The dialog goes away, and the login page comes back
        // only when CANCEL_ACCOUNT_MODE is 0, so any other mode leaves it to the caller to decide
        // what to show.
        if(view == ts_iv_close || view == ts_cancel_btn){
            dismiss();
            if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 0) {
                XBFirstLoginActivity.getInstance().show();
            }
        }else if(view == ts_sure_btn){
            dismiss();
            // Confirm shows the login page whatever the mode, and does so before the listener
            // runs; a null listener is skipped.
            XBFirstLoginActivity.getInstance().show();
            if(listener!=null){
                listener.sure();
            }
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
