/*
 * Modal loading dialog with a looping frame animation and an optional message. The constructor
 * makes it uncancelable, inflates its layout by name, centres the window and builds the animation.
 * show starts the animation, and setMessage sets the text when that view exists.
 */
package com.quasarel.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;

public class ProgressDialog extends Dialog {

    private TextView tvMsg = null;
    private ImageView imageView = null;
    private AnimationDrawable animationDrawable = null;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(ResourcesUtil.getLayoutId(context, "progress_dialog"));
        getWindow().getAttributes().gravity = Gravity.CENTER;

        this.initLoadingView();
    }

    /**
     * Builds the dialog with the style that ResourcesUtil resolves by name.
     */
    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context, ResourcesUtil.getStyleId(context, "ProgressDialog"));
    }

    private void initLoadingView() {
        tvMsg = (TextView) findViewById(ResourcesUtil.getViewID(getContext(), "id_tv_loadingmsg"));
        imageView = (ImageView) findViewById(ResourcesUtil.getViewID(getContext(), "loadingImageView"));
        if (imageView != null) {
            // 获取包含所有动画帧的Drawable对象
            Drawable bgImg = ResourcesUtil.getDrawable("loading_1");
            Drawable bgImg2 = ResourcesUtil.getDrawable("loading_2");
            Drawable bgImg3 = ResourcesUtil.getDrawable("loading_3");
            // All three frames must be found. They loop at 100 ms each, which gives a 300 ms
            // cycle.
            if (bgImg != null && bgImg2 != null && bgImg3 != null) {
                AnimationDrawable bgAnimationDrawable = new AnimationDrawable();
                bgAnimationDrawable.setOneShot(false);
                bgAnimationDrawable.addFrame(bgImg, 100);
                bgAnimationDrawable.addFrame(bgImg2, 100);
                bgAnimationDrawable.addFrame(bgImg3, 100);
                imageView.setBackgroundDrawable(bgAnimationDrawable);
            }
            // Without all three frames, the layout's own background is used. It must then be an
            // AnimationDrawable or null, or the cast throws.
            animationDrawable = (AnimationDrawable) imageView.getBackground();
        }
    }

    @Override
    public void show() {
        // The animation starts only after the dialog is shown, and is skipped when none was
        // resolved.
        super.show();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void setMessage(String strMessage) {
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }
}
