/*
 * A non-cancelable tips dialog with a title, a message and one confirm button, driven mostly
 * through static methods on one shared instance. Callers use initTipsDialog, then replaceResource,
 * setMessage and setDialogListener, then showTipsDialog. The listener must call closeTipsDialog,
 * which dismisses and forgets the instance so the next init builds a fresh one. The view fields
 * are static and rebound by each construction, so the static setters act on the views of the most
 * recently built dialog and fail on a null reference if none has been built yet.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;

public class DcLimitsTipsDailog extends Dialog implements View.OnClickListener{
    private static Button commintBtn;//确定按钮
    private static LinearLayout buttonLayout;
    private static TextView messageTextView;//提示消息
    private static TextView title_tv;
    private Context mContext;

    public DcLimitsTipsDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context,"DcSdk_ProgressDialog"));
        mContext = context;
        setContentView(ResourcesUtil.getLayoutId(context,"xb_sdk_limits_tips_dialog_v3"));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        buttonLayout = findViewById(ResourcesUtil.getViewID(context, "game_dialog_layout"));
        messageTextView = findViewById(ResourcesUtil.getViewID(context,"dialog_message"));
        title_tv = findViewById(ResourcesUtil.getViewID(context,"tv_logo"));
        commintBtn = buttonLayout.findViewById(ResourcesUtil.getViewID(context, "sure"));
        commintBtn.setOnClickListener(this);
        this.setCanceledOnTouchOutside(false);
        // With outside touches ignored and the back key consumed by the listener below, the
        // confirm button is the only way to leave the dialog.
        this.setCancelable(false);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回true不消失
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public static void replaceResource(String tip, String sure){
        title_tv.setText(tip);
        commintBtn.setText(sure);
    }

    //设置提示消息
    public static void setMessage(String mssage){
        // Null or empty text hides the message view instead of leaving a blank line.
        if(mssage!=null&&mssage.length()>0) {
            messageTextView.setVisibility(View.VISIBLE);
            messageTextView.setText(mssage);
            // Alignment needs the laid-out line count, so it is chosen just before drawing: one
            // line is centred, and more lines are left-aligned. Returning true lets the draw go
            // ahead. Each call adds another listener that applies the same rule.
            messageTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (messageTextView.getLineCount() <= 1) {
                        messageTextView.setGravity(Gravity.CENTER);
                    }else{
                        messageTextView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    }
                    return true;
                }
            });

        }else{
            messageTextView.setVisibility(View.GONE);
        }
    }

    public void setTextMsgColor(String color){
        // The cast requires the dialog to have been built with an Activity context; the same holds
        // for setCommitButtonMsgColor.
        messageTextView.setTextColor(ResourcesUtil.getColorState((Activity) mContext,color));
    }

    //确定按钮
    public void setCommitButtonMsg(String msg) {
        commintBtn.setText(msg);
    }

    public void setCommitButtonMsgColor(String color){
        commintBtn.setTextColor(ResourcesUtil.getColorState((Activity) mContext,color));
    }

    public interface TipsDialogListener{
        void onclick();
    }

    /**
     * Static, so it survives closeTipsDialog and is shared by every dialog until it is replaced.
     */
    private static TipsDialogListener dialoglistener;

    public static void setDialogListener(TipsDialogListener listener){
        dialoglistener = listener;
    }


    @Override
    public void onClick(View v) {
        // The button does not dismiss the dialog itself; the listener has to do that.
        if(v.getId() == commintBtn.getId()){
            if(dialoglistener!=null){
                dialoglistener.onclick();
            }
        }
    }


    private static  DcLimitsTipsDailog glimitsTipsDailog;


    public static void initTipsDialog(Context con){
        // An existing dialog is reused and the new context is ignored, so the same instance keeps
        // being returned until closeTipsDialog runs.
        if (glimitsTipsDailog == null) {
            glimitsTipsDailog = new DcLimitsTipsDailog(con);
        }
    }
    public static void showTipsDialog(){
        if(glimitsTipsDailog!=null){
            glimitsTipsDailog.show();
        }
    }
    public static void closeTipsDialog(){
        if(glimitsTipsDailog!=null){
            glimitsTipsDailog.dismiss();
            glimitsTipsDailog =null;
        }
    }

    public static boolean isDialogShowing(){
        return glimitsTipsDailog!=null && glimitsTipsDailog.isShowing();
    }

}
