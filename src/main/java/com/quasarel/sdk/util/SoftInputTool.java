package com.quasarel.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 根据屏幕高度自动调整虚拟键盘
 */
public class SoftInputTool {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;
    private View mShowView;
    private int viewHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private static volatile SoftInputTool instance = null;

    public static SoftInputTool getInstance() {
        if (instance == null) {
            synchronized (SoftInputTool.class) {
                if (instance == null) {
                    instance = new SoftInputTool();
                }
            }
        }
        return instance;
    }

    /**
     * Resizes the given view whenever the visible area of the content view
     * changes, e.g. when the soft keyboard is shown or hidden.
     */
    public void resizeView(Activity activity, View showView) {
        mShowView = showView;
        // showView must already have layout params, i.e. sit in a parent. Its current height is
        // restored when the keyboard hides.
        frameLayoutParams = showView.getLayoutParams();
        viewHeight = frameLayoutParams.height;

        // Content must be a FrameLayout with a child; that child's visible frame is measured.
        // The listener of an earlier call is removed, so only the latest view is followed.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        mChildOfContent = content.getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                resizeView2ChildOfContent();
            }
        };
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 虚拟键盘弹起-键盘收起
     */
    private void resizeView2ChildOfContent() {
        int usableHeightNow = computeChildOfContentViewHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always applies a height.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // A gap over a quarter of the root counts as the keyboard: root 2000, visible 1200,
            // gap 800 > 500, so the view becomes 1200 tall.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = viewHeight;
            }
            mShowView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    // ----------使输入框高度自适应键盘
    private int computeChildOfContentViewHeight() {

        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;

    }
}
