package com.quasarel.xb.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.List;

/**
 * Display-cutout (notch) helper. The cutout is read from the window insets once the decor view is
 * attached, so the listener is called later on the main thread. Sizes stay 0 until a notch is found.
 */
public class NotchUtils {

    private static NotchUtils instance;

    private int notchHeight = 0;
    private int screenViewWidth = 0;
    private int screenViewHeight = 0;

    public interface NotchListener {
        void onResult(boolean hasNotch, List<Rect> rects);
    }

    public static NotchUtils getInstance() {
        if (instance == null) {
            instance = new NotchUtils();
        }
        return instance;
    }

    /**
     * context must be an Activity. Cutouts need API 28; below that the result is (false, null).
     */
    public void checkIsHasNotch(Context context, final NotchListener listener) {
        final View decorView = ((Activity) context).getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout cutout = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets != null) {
                        cutout = insets.getDisplayCutout();
                    }
                }
                if (cutout == null || cutout.getBoundingRects().isEmpty()) {
                    notchHeight = 0;
                    DcLogUtil.d("NotchUtils: no notch");
                    listener.onResult(false, null);
                    return;
                }
                // The depth of the cutout on whichever edge it sits.
                notchHeight = Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                        Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()));
                screenViewWidth = decorView.getWidth();
                screenViewHeight = decorView.getHeight();
                DcLogUtil.d("NotchUtils: notchHeight " + notchHeight + ", view " + screenViewWidth + "x" + screenViewHeight);
                listener.onResult(true, cutout.getBoundingRects());
            }
        });
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getScreenViewWidth() {
        return screenViewWidth;
    }

    public int getScreenViewHeight() {
        return screenViewHeight;
    }
}
