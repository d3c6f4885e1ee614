/*
 * Shows a draggable icon in its own application window over the current activity and keeps it
 * pinned to a screen edge. The constructor places the window at the saved position or a default
 * one. show() attaches it and schedules an auto-hide that slides the icon partly past the nearest
 * edge. Touch-down cancels both timers and reveals the icon; a drag moves the window; touch-up
 * snaps it to a side through RunToSide, which steps the window on a Timer, then saves the position
 * and schedules the next auto-hide. The timer tasks and touch handling share location, animatorSet
 * and the isRunSide and isAutoHideRun flags, and they cast mContext to Activity to reach the UI
 * thread.
 */
package com.quasarel.proxy.framework.floatview.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.floatview.FloatManager;
import com.quasarel.proxy.framework.util.CommonUtils;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.utils.ScreenUtils;
import com.quasarel.proxy.openapi.WDSdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The listener is this view itself, so the whole window reacts to touches; the icon inside it only
 * moves through translation and rotation animations.
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Side codes used by the auto-hide and snap code: LEFT is 0, RIGHT is 1 and TOP is 3, and each
     * switch on a side handles only these three values.
     */
    private static final int TOP = 3;


    private static final int RIGHT = 1;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance;
     * destory resets it to null.
     */
    private static volatile FloatView instance = null;
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    private Context mContext = null;


    private int mFloatX;
    private int mFloatY;

    private int screenWidth;
    private int screenHeight;

    private ImageView mFloatIcon;

    /**
     * A shared scratch buffer for getLocationOnScreen. RunToSide reads whatever was stored there
     * last, so autoViewRunToSide fills it just before calling RunToSide.
     */
    private int[] location = new int[2];


    /**
     * Gesture state that lasts from one touch-down to the next touch-up or cancel, where all three
     * flags are reset.
     */
    private boolean isLongClick;
    private boolean hasEventDown;
    private boolean isScroll;
    /**
     * Touch point inside the view at touch-down. It is subtracted from raw move coordinates so the
     * finger stays on the same spot of the icon while dragging.
     */
    private float eventDownX;
    private float eventDownY;
    private float eventMoveX;
    private float eventMoveY;
    private float eventUpEndX;
    private float eventUpEndY;
    /**
     * Raw screen coordinates at touch-down, used to measure how far the finger has travelled.
     */
    private float eventDownStartX;
    private float eventDownStartY;


    /**
     * The only running hide or reveal animation. Any new one ends the current set first so that
     * two translations never fight over the icon.
     */
    private AnimatorSet animatorSet = null;

    /**
     * Pixels moved per 15 ms snap step; RunToSide sets it again on each call. timeValue counts the
     * steps left.
     */
    private int speed = 10;
    private int timeValue = 0;
    /**
     * Cancellation flags checked by the Timer tasks, both on the timer thread and again on the UI
     * thread, because a touch-down can clear them between the two checks.
     */
    private boolean isRunSide = false;
    private boolean isAutoHideRun = true;

    private Timer mTimer;
    private Timer autohideTimer = null;
    private Toast mToast = null;
    private int dpi;

    /**
     * Order matters: the screen size must be known before getStartPosition, which uses
     * screenHeight for its default y.
     */
    public FloatView(Context context) {
        super(context);
        mContext = context;
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        // Maps the density to a size bucket, for example 480 dpi gives 108.
        dpi = dpi(metrics.densityDpi);

        screenWidth = ScreenUtils.getHasVirtualWidth(mContext);
        screenHeight = ScreenUtils.getHasVirtualHight(mContext);

        wmParams = new WindowManager.LayoutParams();

        // An application window type with not-focusable and not-touch-modal flags. Keys stay with
        // the activity, and touches outside the icon pass through to the windows below.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Fills mFloatX and mFloatY, which become the window's first x and y.
        getStartPosition();
        wmParams.x = mFloatX;
        wmParams.y = mFloatY;

        // createView also measures its content, so mFloatIcon has a measured width before the
        // window is ever laid out.
        addView(createView(context));
        setOnTouchListener(this);
    }


    /**
     * Only the first call's context is used. Later calls get the same object until destory sets
     * instance back to null.
     */
    public static FloatView getInstance(Context context) {
        if (null == instance) {
            synchronized (FloatView.class) {
                if (null == instance) {
                    instance = new FloatView(context);
                }
            }
        }
        return instance;
    }


    // Restores the last saved position, stored as "x|y"
    private void getStartPosition() {
        String data = "";
        try {
            // If reading the preference throws, the outer catch leaves mFloatX and mFloatY at
            // whatever they held, which is 0 in a new view unless the defaults just below were set
            // first.
            data = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), 0, "data", "jyslpsdkfloatview", "");
            mFloatX = 0;
            mFloatY = screenHeight / 2;
            // A value without a "|" makes array[1] throw. The outer catch then keeps the parsed x
            // and the default y of screenHeight / 2. Bad numbers fall back to 0 and screenHeight /
            // 2.
            if (!data.equals("")) {
                String[] array = data.split("\\|");
                try {
                    mFloatX = Integer.parseInt(array[0]);
                    mFloatY = Integer.parseInt(array[1]);
                } catch (NumberFormatException e) {
                    mFloatX = 0;
                    mFloatY = screenHeight / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private View createView(Context context) {
        FrameLayout mContent = new FrameLayout(context);
        mFloatIcon = new ImageView(context);
        mFloatIcon.setImageResource(ResourcesUtil.getDrawableId(mContext, "wwt_image_float_logo"));
        // A 58 dp square icon; at density 3.0 this is 174 px, which gives the hide offset of 116
        // px, two thirds of the width.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CommonUtils.dip2px(context, 58), CommonUtils.dip2px(context, 58));
        mFloatIcon.setLayoutParams(lp);
        mContent.addView(mFloatIcon);
        // Measuring with UNSPECIFIED gives the icon its size before it is attached, so the hide
        // animations can work out their offsets right away.
        mContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        return mContent;
    }


    /**
     * show does nothing while the view is already shown, so repeated calls neither add the window
     * twice nor stack auto-hide timers.
     */
    public void show() {
        Log.d("WWTSDK", "开始显示悬浮窗");
        if (SupportAndroidVersion()) {
            Log.d("WWTSDK", "开始显示悬浮窗22222");
            if (!this.isShown()) {
                Log.d("WWTSDK", "开始显示悬浮窗3333");
                if (null != wm) {
                    wm.addView(this, wmParams);
                }

                // In portrait the side is the half that holds the icon's centre. For example, with
                // screenWidth 1080 and measured width 174, any x below 453 hides to the left.
                if (screenWidth < screenHeight) {
                    if (wmParams.x < (screenWidth / 2 - getMeasuredWidth() / 2)) {
                        autoHideViewToSide(LEFT, 3000);
                    } else {
                        autoHideViewToSide(RIGHT, 3000);
                    }
                } else {
                    // In landscape the outer quarters go left or right, the lower half splits at
                    // the middle, and the upper middle hides upward. For example, at 1920x1080, x
                    // 700 with y 200 goes to TOP, and x 700 with y 600 goes to LEFT.
                    if (wmParams.x <= (screenWidth / 4) || (wmParams.y >= (screenHeight / 2) && wmParams.x <= (screenWidth / 2))) {
                        autoHideViewToSide(LEFT, 3000);
                    } else if (wmParams.x >= (screenWidth * 3 / 4) || (wmParams.y >= (screenHeight / 2) && wmParams.x > (screenWidth / 2))) {
                        autoHideViewToSide(RIGHT, 3000);
                    } else {
                        autoHideViewToSide(TOP, 3000);
                    }
                }

            }
        }

    }

    public void destory() {
        // Stops the slide and the pending hide, as a touch-down does, before the view goes.
        if (null != mTimer) {
            isRunSide = false;
            mTimer.cancel();
            mTimer = null;
        }
        if (null != autohideTimer) {
            isAutoHideRun = false;
            autohideTimer.cancel();
            autohideTimer = null;
        }
        // The window is removed only while it is shown; instance is cleared in either case, so the
        // next getInstance builds a new view.
        if (this.isShown() && null != wm) {
            wm.removeViewImmediate(this);
        }
        instance = null;
    }

    /**
     * True from API level 14 upward; show does nothing below that.
     */
    public boolean SupportAndroidVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Every branch returns false, so this listener never reports the event as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Marks a gesture as started. Move and up events that arrive without a prior down
                // are ignored.
                hasEventDown = true;
                if (null != mTimer) {
                    isRunSide = false;
                    mTimer.cancel();
                    mTimer = null;
                }
                if (null != autohideTimer) {
                    isAutoHideRun = false;
                    autohideTimer.cancel();
                    autohideTimer = null;
                }

                // getX and getY are relative to the view, while getRawX and getRawY are screen
                // coordinates. Dragging needs both kinds.
                eventDownX = event.getX();
                eventDownY = event.getY();
                eventDownStartX = event.getRawX();
                eventDownStartY = event.getRawY();
                // Ends a hide animation that is still running, so that the reveal below starts
                // from a settled state.
                if (null != animatorSet && (animatorSet.isStarted() || animatorSet.isRunning())) {
                    animatorSet.end();
                    animatorSet.cancel();
                    animatorSet = null;
                }
                mFloatIcon.setAlpha(1f);
                ObjectAnimator translatedHideAnimator = null;
                v.getLocationOnScreen(location);
                // Bring the half-hidden icon back into view at once
                if (screenWidth < screenHeight) {
                    if (location[0] < (screenWidth / 2 - getMeasuredWidth() / 2)) {
                        // The reveal runs from the hidden offset of two thirds of the width back
                        // to 0, in the same direction as the hide that picked this side.
                        translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{(-(v.getMeasuredWidth() * 2 / 3)), 0f});
                    } else {
                        translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{((v.getMeasuredWidth() * 2 / 3)), 0f});
                    }
                } else {
                    if (location[0] <= (screenWidth / 4) || (location[1] >= (screenHeight / 2) && location[0] <= (screenWidth / 2))) {
                        translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{(-(v.getMeasuredWidth() * 2 / 3)), 0f});
                    } else if (location[0] >= (screenWidth * 3 / 4) || (location[1] >= (screenHeight / 2) && location[0] > (screenWidth / 2))) {
                        translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{((v.getMeasuredWidth() * 2 / 3)), 0f});
                    } else {
                        translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationY", new float[]{(-(v.getMeasuredWidth() * 2 / 3)), 0f});
                    }
                }
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(translatedHideAnimator);
                // Duration 0 makes the reveal take effect at once rather than animate.
                animatorSet.setDuration(0);
                animatorSet.start();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!hasEventDown) {
                    return false;
                }
                eventMoveX = event.getRawX();
                eventMoveY = event.getRawY();
                if (!isLongClick) {
                    // After 1000 ms held since the down event, the gesture counts as a drag even
                    // without movement, and it stays one until the touch ends.
                    isLongClick = isLongPressed(event.getDownTime(), event.getEventTime(), 1000L);
                }
                // A drag starts once the Manhattan distance reaches a third of width plus height.
                // For a 174x174 view that is 116 px, for example 80 px across plus 40 px down.
                if (isScroll || isLongClick || Math.abs(eventMoveX - eventDownStartX) + Math.abs(eventMoveY - eventDownStartY) >= ((v.getMeasuredWidth() + v.getMeasuredHeight()) / 3)) {
                    isScroll = true;
                    updateViewPosition();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!hasEventDown) {
                    return false;
                }
                eventUpEndX = event.getRawX();
                eventUpEndY = event.getRawY();
                v.getLocationOnScreen(location);
                // Both branches end with a snap to a side; they differ only in whether the tap
                // listener is called first.
                if (isScroll || Math.abs(eventUpEndX - eventDownStartX) + Math.abs(eventUpEndY - eventDownStartY) >= ((v.getMeasuredWidth() + v.getMeasuredHeight()) / 3)) {
                    autoViewRunToSide(v, 3000);
                } else {
                    // Treated as a click only when the view rests at a screen edge
                    v.getLocationOnScreen(location);
                    if (screenWidth < screenHeight) {
                        if (location[0] == 0 || location[0] == (screenWidth - this.getMeasuredWidth())) {
                            FloatManager.getInstance().getFloatViewListener().onFinished(0,"");
                        }
                    } else {
                        if ((location[0] == 0 || location[0] == (screenWidth - this.getMeasuredWidth()))
                                && (location[0] <= (screenWidth / 4) || (location[1] >= (screenHeight / 2) && location[0] <= (screenWidth / 2)))) {
                            FloatManager.getInstance().getFloatViewListener().onFinished(0,"");
                        } else if ((location[0] == 0 || location[0] == (screenWidth - this.getMeasuredWidth()))
                                && (location[0] >= (screenWidth * 3 / 4) || (location[1] >= (screenHeight / 2) && location[0] > (screenWidth / 2)))) {
                            FloatManager.getInstance().getFloatViewListener().onFinished(0,"");
                        } else if (location[1] == 0) {
                            FloatManager.getInstance().getFloatViewListener().onFinished(0,"");
                        }
                    }
                    // The snap also runs after a tap, so a window that was not at an edge still
                    // moves to one and schedules its auto-hide.
                    autoViewRunToSide(v, 3000);

                }
                // Resets the gesture so the next touch-down starts clean.
                isScroll = false;
                isLongClick = false;
                hasEventDown = false;

                break;
        }

        return false;
    }


    /**
     * The window's top-left is set so the touch-down point under the finger follows the finger. It
     * runs on every move event, with no clamping to the screen.
     */
    private void updateViewPosition() {
        wmParams.x = (int) (eventMoveX - eventDownX);
        wmParams.y = (int) (eventMoveY - eventDownY);
        wm.updateViewLayout(FloatView.this, wmParams);
    }


    /**
     * Uses the same side rules as show, but measured on the view's current screen position.
     * RunToSide then reads that position from location.
     */
    private void autoViewRunToSide(View v, int autohideTime) {
        if (v == null) {
            return;

        }
        v.getLocationOnScreen(location);
        if (screenWidth < screenHeight) {
            if (location[0] < (screenWidth / 2 - v.getMeasuredWidth() / 2)) {
                RunToSide(LEFT, autohideTime);
            } else {
                RunToSide(RIGHT, autohideTime);
            }
        } else {
            if (location[0] <= (screenWidth / 4) || (location[1] >= (screenHeight / 2) && location[0] <= (screenWidth / 2))) {
                RunToSide(LEFT, autohideTime);
            } else if (location[0] >= (screenWidth * 3 / 4) || (location[1] >= (screenHeight / 2) && location[0] > (screenWidth / 2))) {
                RunToSide(RIGHT, autohideTime);
            } else {
                RunToSide(TOP, autohideTime);
            }
        }

    }

    /**
     * After the delay, the icon fades to 0.7 alpha, slides two thirds of its width past the given
     * edge, and spins for 1000 ms.
     */
    private void autoHideViewToSide(final int side, final int autohideTime) {
        TimerTask autoHideTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. If a touch-down has cleared the flag, the task stops
                // its own timer and does nothing.
                if (!isAutoHideRun) {
                    if (null != autohideTimer) {
                        autohideTimer.cancel();
                        autohideTimer = null;
                    }
                    this.cancel();
                    return;
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A second check on the UI thread catches a touch-down that arrived after
                        // the timer fired but before this runnable ran.
                        if (!isAutoHideRun) {
                            return;
                        }
                        mFloatIcon.setAlpha(0.7f);
                        ObjectAnimator translatedHideAnimator = null;
                        ObjectAnimator rotationHideAnimator = null;
                        if (null != animatorSet && (animatorSet.isStarted() || animatorSet.isRunning())) {
                            animatorSet.end();
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        switch (side) {
                            case LEFT:
                                // Two thirds of the icon's width past the chosen edge, with a full
                                // turn; TOP also uses the width for its vertical offset.
                                translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{0, (-mFloatIcon.getMeasuredWidth() * 2 / 3)});
                                rotationHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "rotation", new float[]{0f, -360f});
                                break;

                            case RIGHT:
                                translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{0, (mFloatIcon.getMeasuredWidth() * 2 / 3)});
                                rotationHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "rotation", new float[]{0f, 360f});
                                break;

                            case TOP:
                                translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationY", new float[]{0, (-mFloatIcon.getMeasuredWidth() * 2 / 3)});
                                rotationHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "rotation", new float[]{0f, -360f});
                                break;
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translatedHideAnimator, rotationHideAnimator);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                });
            }
        };

        // The flag is set before the timer starts, so the first run of the task sees the hide as
        // active.
        isAutoHideRun = true;
        autohideTimer = new Timer();
        autohideTimer.schedule(autoHideTask, autohideTime);
    }

    /**
     * Moves the window from its position in location to the given edge in steps of speed pixels
     * every 15 ms. It then pins the window exactly, saves the position, and schedules the
     * auto-hide after autohideTime ms.
     */
    public void RunToSide(final int side, final int autohideTime) {

        // Landscape side runs move 15 px per step; top runs and portrait or square screens move
        // 10.
        if (side == TOP || screenWidth <= screenHeight) {
            speed = 10;
        } else {
            speed = 15;
        }

        // Distance to the target edge in pixels. Despite its name, this is what decides the number
        // of steps.
        int sideTime = 0;
        switch (side) {
            case LEFT:
                sideTime = location[0];
                break;

            case RIGHT:
                sideTime = screenWidth - getMeasuredWidth() - location[0];
                break;

            case TOP:
                sideTime = location[1];
                break;
        }

        // Integer division drops the remainder. For example, 305 px at speed 10 gives 30 steps, so
        // the first step jumps to 290 and the final branch closes the gap at 0.
        timeValue = sideTime / speed;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isRunSide) {
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    this.cancel();
                    return;
                }
                // timeValue is decremented before use. Starting from 30, the x values go 290, 280
                // and on down to 0, and the 31st tick reaches -1 and finishes, about 465 ms in
                // all.
                timeValue--;
                // timeValue and wmParams are changed on the timer thread. Only updateViewLayout is
                // posted to the UI thread.
                if (timeValue >= 0) {
                    switch (side) {
                        case LEFT:
                            wmParams.x = timeValue * speed;
                            break;

                        case RIGHT:
                            // This mirrors the left run: the distance left to cover shrinks toward
                            // the resting x at the right edge, which the final branch sets exactly.
                            wmParams.x = screenWidth - getMeasuredWidth() - timeValue * speed;
                            break;

                        case TOP:
                            wmParams.y = timeValue * speed;
                            break;
                    }


                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRunSide) {
                                return;
                            }
                            wm.updateViewLayout(FloatView.this, wmParams);
                        }
                    });

                } else {
                    // Clearing isRunSide makes any step update still waiting on the UI thread skip
                    // itself before the final layout below is applied.
                    isRunSide = false;
                    if (null != mTimer) {
                        mTimer.cancel();
                    }

                    switch (side) {
                        case LEFT:
                            wmParams.x = 0;
                            break;

                        case RIGHT:
                            wmParams.x = screenWidth - getMeasuredWidth();
                            break;

                        case TOP:
                            wmParams.y = 0;
                            break;
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wm.updateViewLayout(FloatView.this, wmParams);
                            // The saved "x|y" string is what getStartPosition parses when the next
                            // view is created.
                            SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "data", "jyslpsdkfloatview", wmParams.x+"|"+wmParams.y);
                        }
                    });

                    // The same hide behaviour as autoHideViewToSide, scheduled once the window has
                    // settled at the edge.
                    TimerTask autoHideTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!isAutoHideRun) {
                                if (null != autohideTimer) {
                                    autohideTimer.cancel();
                                    autohideTimer = null;
                                }
                                this.cancel();
                                return;
                            }


                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAutoHideRun) {
                                        return;
                                    }
                                    mFloatIcon.setAlpha(0.7f);
                                    ObjectAnimator translatedHideAnimator = null;
                                    ObjectAnimator rotationHideAnimator = null;
                                    // Unlike the other hide path, the old set is not set to null
                                    // here, since it is replaced a few lines below.
                                    if (null != animatorSet && (animatorSet.isStarted() || animatorSet.isRunning())) {
                                        animatorSet.end();
                                        animatorSet.cancel();
                                    }
                                    switch (side) {
                                        case LEFT:
                                            translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{0, (-mFloatIcon.getMeasuredWidth() * 2 / 3)});
                                            rotationHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "rotation", new float[]{0f, -360f});
                                            break;

                                        case RIGHT:
                                            translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationX", new float[]{0, (mFloatIcon.getMeasuredWidth() * 2 / 3)});
                                            rotationHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "rotation", new float[]{0f, 360f});
                                            break;

                                        case TOP:
                                            translatedHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "translationY", new float[]{0, (-mFloatIcon.getMeasuredWidth() * 2 / 3)});
                                            rotationHideAnimator = ObjectAnimator.ofFloat(mFloatIcon, "rotation", new float[]{0f, -360f});
                                            break;
                                    }
                                    animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(translatedHideAnimator, rotationHideAnimator);
                                    animatorSet.setDuration(1000);
                                    animatorSet.start();
                                }
                            });

                        }
                    };

                    // A new autohideTimer replaces the field; a touch-down cancels whichever timer
                    // the field holds.
                    isAutoHideRun = true;
                    autohideTimer = new Timer();
                    autohideTimer.schedule(autoHideTask, autohideTime);
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        };

        // The first tick runs at once, and later ticks follow every 15 ms until the count runs out
        // or a touch-down clears isRunSide.
        isRunSide = true;
        mTimer = new Timer();
        mTimer.schedule(task, 0, 15);
    }

    private static final int LEFT = 0;
    private static final int BUTTOM = 4;

    /**
     * Steps densityDpi into five buckets, with each bound inclusive: 120 gives 36, 160 gives 48,
     * 240 gives 72, 320 gives 96 and anything above gives 108.
     */
    private int dpi(int dpi) {
        if (dpi <= 120) {
            return 36;
        } else if (dpi <= 160) {
            return 48;
        } else if (dpi <= 240) {
            return 72;
        } else if (dpi <= 320) {
            return 96;
        } else {
            return 108;
        }
    }


    /**
     * True once the time since the down event reaches longPressTime, for example 1000 ms or more
     * after the down.
     */
    private boolean isLongPressed(long lastDown, long thisEventTime, long longPressTime) {
        long intervalTime = thisEventTime - lastDown;
        if (intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

}
