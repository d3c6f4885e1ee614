/*
 * Shows one of two alerts after login, chosen by WWTProxyConfig.IsbindEmail. With an email bound
 * it shows a success message and lets a tap on the body close it; without one it shows a warning
 * with a button that opens the bind platform dialog. A single instance is created on demand
 * through getInstance, and dismiss drops it, so the next call builds a fresh dialog that reads
 * IsbindEmail again.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

/**
 * 绑定邮箱成功或没有绑定提示
 */
public class WwtBindEmailAlertActivity extends WWTBaseDialogAct {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built dialog across
     * threads.
     */
    private static volatile WwtBindEmailAlertActivity instance = null;
    private ImageView ts_iv_alert, ts_iv_alert_close;
    private Button ts_btn_goto_bind_email;
    private TextView ts_tv_bind_email_success_title, ts_tv_bind_email_alert_msg;
    private LinearLayout ts_ll_bind_email_alert;

    public static WwtBindEmailAlertActivity getInstance() {
        if (null == instance) {
            synchronized (WwtBindEmailAlertActivity.class) {
                if (null == instance) {
                    // Built with the shared mCtx, so that context must be set before the first
                    // call.
                    instance = new WwtBindEmailAlertActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public WwtBindEmailAlertActivity(Context context) {
        super(context);
    }

    public WwtBindEmailAlertActivity(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_bind_email_alert_v2"));

    }

    @Override
    protected void findViewById() {
        ts_iv_alert = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_alert"));
        ts_iv_alert_close = (ImageView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_alert_close"));
        ts_btn_goto_bind_email = (Button) findViewById(ResourcesUtil.getViewID(mCtx, "ts_btn_goto_bind_email"));
        ts_tv_bind_email_success_title = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_bind_email_success_title"));
        ts_tv_bind_email_alert_msg = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_bind_email_alert_msg"));
        ts_ll_bind_email_alert = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_bind_email_alert"));
        // IsbindEmail is read once, when the view is built. Both branches show the message, with
        // two full-width spaces in front as a first-line indent; only the icon, title and bind
        // button differ.
        if (WWTProxyConfig.IsbindEmail) {
            ts_iv_alert.setVisibility(View.GONE);
            ts_btn_goto_bind_email.setVisibility(View.GONE);
            ts_tv_bind_email_success_title.setVisibility( View.VISIBLE);
            ts_tv_bind_email_alert_msg.setVisibility( View.VISIBLE);
            ts_tv_bind_email_alert_msg.setText("　　" +  ResourcesUtil.getStringFormResouse(mCtx,"ts_bind_success_email_alert"));
        }else {
            ts_iv_alert.setVisibility(View.VISIBLE);
            ts_btn_goto_bind_email.setVisibility( View.VISIBLE);
            ts_tv_bind_email_success_title.setVisibility( View.GONE);
            ts_tv_bind_email_alert_msg.setVisibility( View.VISIBLE);
            ts_tv_bind_email_alert_msg.setText("　　" +  ResourcesUtil.getStringFormResouse(mCtx,"ts_no_bind_email_alert"));

        }
    }

    @Override
    protected void setListener() {
        ts_iv_alert_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When review is 0 the floating window is shown and sendGift is called with the
                // current uid. mCtx must be an Activity for the cast.
                if (WWTProxyConfig.review == 0) { // 显示浮标
                    XBFloatWindow.getInstance().onCreate(mCtx);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    String uid = WDSdk.getInstance().getUserData().getUid();
                    WWTHttpUtil.sendGift((Activity)mCtx,uid);
                }
                dismiss();
            }
        });
        ts_btn_goto_bind_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears IS_GAME_TO_BIND so the bind flow is marked as started from this alert,
                // then swaps this alert for the bind platform dialog.
                WWTProxyConfig.IS_GAME_TO_BIND = false;
                WWTBaseDialog.show(MenuBindPlatform);
                dismiss();

            }
        });
        // A tap anywhere on the alert body closes it only in the bound state; that path sends no
        // gift.
        if (WWTProxyConfig.IsbindEmail) {
            ts_ll_bind_email_alert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WWTProxyConfig.review == 0) { // 显示浮标
                        XBFloatWindow.getInstance().onCreate(mCtx);
                        XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != instance) {
            // Clearing the singleton makes getInstance build a new alert, with a new view, next
            // time.
            instance = null;
        }
    }
}
