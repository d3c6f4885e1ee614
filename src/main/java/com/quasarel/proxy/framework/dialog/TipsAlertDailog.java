/*
 * Shows a centred tip dialog whose style and layout are looked up by resource name at runtime.
 * Callers set the message, the button text and an optional listener before showing it. Tapping the
 * button closes the dialog and then notifies the listener.
 */
package com.quasarel.proxy.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;

/**
 * @Description: 提示弹窗
 */
public class TipsAlertDailog extends Dialog implements View.OnClickListener{

    public interface TipsDialogListener {
         void onclick();
    }


    private TextView messageTextView;
    private RelativeLayout ts_tips_btn;
    private TextView ts_tips_btn_tv;
    private Context mContext;
    private TextView title_tv;
    private TipsDialogListener listener;
    public TipsAlertDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context,"ts_ProgressDialog"));
        // The layout must be set before the findViewById lookups below, or they would find no
        // views.
        setContentView(ResourcesUtil.getLayoutId(context,"xb_tips_dialog_v2"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        mContext = context;
        messageTextView = findViewById(ResourcesUtil.getViewID(mContext,"dialog_message"));

        //提交按钮
        ts_tips_btn = findViewById(ResourcesUtil.getViewID(mContext,"ts_tips_btn"));
        // The dialog itself handles the click, and onClick checks the view id to tell which view
        // was tapped.
        ts_tips_btn.setOnClickListener(this);
        ts_tips_btn_tv  = findViewById(ResourcesUtil.getViewID(mContext,"ts_tips_btn_tv"));
    }


    /**
     * The views are bound in the constructor, so this and setCommitButtonMsg work before or after
     * show.
     */
    public void setMessage(CharSequence message) {
        messageTextView.setText(message);

    }


    public void setCommitButtonMsg(String buttonMsg){
        ts_tips_btn_tv.setText(buttonMsg);
    }


    /**
     * 设置监听
     * @param listener
     */
    public void setDialogListener(TipsDialogListener listener){
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == ts_tips_btn.getId()){
            // The dialog is dismissed before the listener runs. With no listener set, the button
            // only closes the dialog.
            dismiss();
            if(listener != null){
                listener.onclick();
            }
        }
    }
}
