/*
 * A two-button confirmation dialog built in one of two modes, exit game or save user info, chosen
 * by the type passed to the constructor. The mode sets the texts and decides which button gets the
 * highlighted background. pageType remembers the save mode so that onClick calls
 * XBGSCountdown.showCountdown from either button. What confirm actually does is left to the caller
 * through HintDialogListener.
 */
package com.quasarel.xb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.sdk.XBGSCountdown;

import java.util.List;

/**
 * 退出游戏、保存用户数据
 */
public class XBHintDialog extends Dialog implements View.OnClickListener{

    private TextView title_tv;
    private TextView message_tv;
    private Button cancel_btn;
    private Button sure_btn;

    private HintDialogListener listener;
    public static final int EXIT_GAME = 1;
    public static final int SAVE_USER_INFO = 2;
    /**
     * Per dialog; only the type-2 branch writes it.
     */
    public int pageType;

    public XBHintDialog(Context context, int type) {
        super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "xb_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        title_tv = findViewById(ResourcesUtil.getViewID(context,"xb_tv_dialog_title"));
        message_tv = findViewById(ResourcesUtil.getViewID(context,"xb_tv_dialog_message"));
        cancel_btn = findViewById(ResourcesUtil.getViewID(context,"xb_btn_dialog_cancel"));
        sure_btn = findViewById(ResourcesUtil.getViewID(context,"xb_btn_dialog_sure"));

        int normal_btn_id = ResourcesUtil.getDrawableId(context, "ts_login_btn_blue_bg_v2");
        // Both drawables are loaded for every type, then given to the buttons according to the
        // mode.
        Drawable normal_btn_drawable = context.getResources().getDrawable(normal_btn_id);

        int btn_not_selected_id = ResourcesUtil.getDrawableId(context, "ts_canclick_no_bg_v2");
        Drawable btn_not_selected_drawable = context.getResources().getDrawable(btn_not_selected_id);

        // Exit mode highlights cancel and dims confirm, and save mode does the reverse. Any other
        // type sets no text or backgrounds and keeps the layout's defaults.
        if (type == EXIT_GAME){
            title_tv.setText(ResourcesUtil.getStringId(context, "xb_exit_game"));
            message_tv.setText(ResourcesUtil.getStringId(context, "xb_exit_game_message"));
            cancel_btn.setBackground(normal_btn_drawable);
            sure_btn.setBackground(btn_not_selected_drawable);
        }else if (type == SAVE_USER_INFO){
            pageType = SAVE_USER_INFO;
            title_tv.setText(ResourcesUtil.getStringId(context, "ts_kind_tips"));
            message_tv.setText(ResourcesUtil.getStringId(context, "xb_save_user_message"));
            cancel_btn.setBackground(btn_not_selected_drawable);
            sure_btn.setBackground(normal_btn_drawable);
        }

        cancel_btn.setOnClickListener(this);
        sure_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // In exit mode pageType stays 0, so cancel only dismisses. In save mode showCountdown is
        // called first.
        if (view == cancel_btn){
            if (pageType == SAVE_USER_INFO) {
                XBGSCountdown.getInstance().showCountdown();
            }
            this.dismiss();
        } else if (view == sure_btn){
            // Confirm does not dismiss the dialog here in either mode. A listener that wants it
            // gone must dismiss it, and with no listener set the dialog stays open.
            if (pageType == SAVE_USER_INFO){
                XBGSCountdown.getInstance().showCountdown();
            }
            if(listener!=null) {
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

    public interface HintDialogListener{
        void sure();
    }

    public void setDialogListener(HintDialogListener listener){
        this.listener = listener;
    }
}
