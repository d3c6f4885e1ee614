/*
 * Shows a small draggable overlay window with an age-rating icon and optional text, adds it to the
 * host activity through WindowManager, and saves its position in shared preferences as "x|y".
 * onCreate must run first: it builds the layout params, inflates the view, wires touch handling
 * and starts notch detection and orientation callbacks. showFloatingWindow then adds the view,
 * hide removes it, and onDestroy tears it all down. A drag moves the window by raw-coordinate
 * deltas, and on release a short ValueAnimator snaps it horizontally to a screen edge or, in
 * landscape, flush beside a display cutout, saving each frame's position. One shared instance
 * holds all state, including IS_SHOW, which gates every WindowManager update.
 */
package com.quasarel.xb.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.utils.ScreenUtils;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.ScreenOrientationUtils;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;
import com.quasarel.xb.utils.ImageUtils;
import com.quasarel.xb.utils.NotchUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class XBAgeAppropriateFloatWindow {

    /**
     * Created lazily by getInstance; every caller shares the same window, view and drag state.
     */
    private static XBAgeAppropriateFloatWindow instance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatRootView;
    private TextView textView;
    private Context mContext;
    private Activity mActivity;
    private int defaultSlop;
    private int mFloatX;
    private int mFloatY;
    private int screenWidth;
    private int screenHeight;
    //Snaps the float button to its end position after a drag
    private ValueAnimator animator;
    /**
     * Window x and y captured at touch down and again at release; drag positions are these values
     * plus the finger's movement since lastX/lastY.
     */
    private int floatIconX;
    private int floatIconY;
    /**
     * True while the window is expanded to 180dp with its text shown; clicks toggle it only when
     * WWTProxyConfig.IS_BAN_SHU_PKG is false.
     */
    private boolean isOpenFloat = false;

    //Notch screen parameters
    int mOrientation = 0;
    boolean mIsNotch = false;

    /**
     * Cutout rectangles reported by NotchUtils; every loop over them keeps only the last
     * rectangle's edges.
     */
    List<Rect> rects = null;

    private CountDownTimer countDownTimer;
    /**
     * True from the moment the view is added to the window manager until hide removes it;
     * updateView and hide do nothing while it is false.
     */
    private AtomicBoolean IS_SHOW = new AtomicBoolean();
    /**
     * Used as the snap animation's duration in milliseconds.
     */
    public static final int CHANGE_TIPS_TIMER_INTERVAL = 200;
    /**
     * Bound to the main looper, so posted window changes run on the UI thread whichever thread
     * calls showFloatingWindow.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());


    /**
     * Double-checked locking creates the instance at most once under the class lock; later calls
     * skip the lock.
     */
    public static XBAgeAppropriateFloatWindow getInstance() {
        if (instance == null) {
            synchronized (XBAgeAppropriateFloatWindow.class) {
                if (instance == null) {
                    instance = new XBAgeAppropriateFloatWindow();
                }
            }
        }
        return instance;
    }


    /**
     * The context must be an Activity, or the cast throws. mContext is set here and cleared by
     * onDestroy, so later calls return early until the activity is destroyed.
     */
    public void onCreate(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context;
        mActivity = (Activity) context;
        // The params are built only once, so a later onCreate after onDestroy reuses them with
        // their last width and position.
        if (layoutParams == null) {
            layoutParams = getLayoutParams(dip2px(context, 180),
                    dip2px(context, 40), 0, 0);
        }
        //Use the highest application window type
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // Loads the saved or configured start position into mFloatX/mFloatY before it is copied
        // into the params.
        getStartPosition();
        layoutParams.x = mFloatX;
        layoutParams.y = mFloatY;

        // Starting screen size; getNotchConstants may replace it with the view size measured by
        // NotchUtils.
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Touch slop in pixels; handleUp treats a release that stays within this distance of the
        // press on both axes as a click.
        defaultSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        //Detect the notch
        getNotchConstants();
        // Must run before the view lookups below, because it inflates floatRootView and attaches
        // the touch and click listeners.
        onTouchListener();

        // Each orientation change re-runs notch detection, which refreshes the cutout rectangles
        // and screen size and may move the window beside the cutout.
        ScreenOrientationUtils.getInstance(mContext).setOnOrientationChangedListener(new ScreenOrientationUtils.OnOrientationChangeListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                DcLogUtil.d("FloatView. ScreenOrientationUtils, setOnOrientationChangedListener callback orientation=" + orientation);
                mOrientation = orientation;
                getNotchConstants();

            }
        });
        // Callbacks begin only after enable; onDestroy disables them again.
        ScreenOrientationUtils.getInstance(mContext).enable();
        textView = floatRootView.findViewById(ResourcesUtil.getViewID(mContext, "tv_age_floatview"));
        textView.setText(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
        // When this flag is false, the window starts collapsed to a 40dp icon with the text
        // hidden, and a click expands it; when it is true, the window stays at 180dp with the text
        // shown.
        if (!WWTProxyConfig.IS_BAN_SHU_PKG) {
            layoutParams.width = dip2px(mContext, 40);
            textView.setText(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
            textView.setVisibility(View.GONE);
        }

        int drawableid = ResourcesUtil.getDrawableId(mContext, "dcsdk_health_tips");
        ImageView imageView = floatRootView.findViewById(ResourcesUtil.getViewID(mContext, "iv_age_floatview"));
        Drawable draw = mContext.getResources().getDrawable(drawableid);
        // A configured icon URL is loaded into the image view; otherwise the bundled
        // dcsdk_health_tips drawable becomes its background.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON)) {
            setImageUrl(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON, imageView);
        } else {
            imageView.setBackground(draw);
        }
    }

    ImageUtils imageUtils;

    /**
     * Cancels any still-running earlier load, then starts a fresh ImageUtils task that uses the
     * imageCache folder under getCacheDir().
     */
    public void setImageUrl(final String url, ImageView imageView) {
        if (imageUtils != null && !imageUtils.isCancelled()) {
            imageUtils.cancel(false);
        }
        File cacheFolder = new File(getCacheDir(), "imageCache");
        imageUtils = new ImageUtils(cacheFolder.getAbsolutePath(), imageView);
        imageUtils.execute(url);
    }

    /**
     * Picks the external cache directory when external storage is mounted or is not removable, and
     * the internal cache directory otherwise.
     */
    public static File getCacheDir() {
        // If external storage is mounted or cannot be removed, use getExternalCacheDir()
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return x.app().getExternalCacheDir();
        }

        // Use the internal storage directory
        return x.app().getCacheDir();
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 180dp at density 2.625 gives
     * 472.5 + 0.5 = 473.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * @param width the width of the window, ignored when 0
     */
    static WindowManager.LayoutParams getLayoutParams(int width, int height, int x, int y) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        //Do not take focus, let touches outside pass through, lay out over the whole screen
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.format = PixelFormat.RGBA_8888;
        if (width != 0) {
            params.width = width;
        }
        params.height = height;
        //Set the starting position of the coordinates of the widget position
        params.x = x;
        params.y = y;

        params.gravity = Gravity.LEFT | Gravity.CENTER;
        return params;
    }

    /**
     * Inflates the float view, attaches both the drag listener and the click listener, and obtains
     * the window manager, so it must run before showFloatingWindow or hide use either one.
     */
    void onTouchListener() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        floatRootView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "xb_age_float_view"), null);
        floatRootView.setOnTouchListener(itemViewTouchListener(layoutParams, windowManager, floatRootView, false));
        floatRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running snap animation before toggling; handleUp starts a new one
                // right after performClick returns.
                release();
                if (XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT != null && !XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT.equals("") && textView != null) {
                    if (WWTProxyConfig.IS_BAN_SHU_PKG){

                        return;
                    }
                    // The new width is only written to the params here; it reaches the window at
                    // the next updateViewLayout, which the snap animation started by handleUp
                    // performs on each frame.
                    if (isOpenFloat) {
                        isOpenFloat = false;
                        layoutParams.width = dip2px(mContext, 40);
                        textView.setVisibility(View.GONE);
                    } else {
                        isOpenFloat = true;
                        layoutParams.width = dip2px(mContext, 180);
                        textView.setText(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
                        textView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
    }

    /**
     * mainThreadHandler is assigned at construction, so runnables are posted to the main looper;
     * the activity fallback applies only if the handler is null.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * Display floating Window
     */
    public void showFloatingWindow(XBFloatingWindowState xbFloatingWindowState) {
        // Re-reads the persisted position on each call, so the window reappears where the last
        // snap left it.
        getStartPosition();
        layoutParams.x = mFloatX;
        layoutParams.y = mFloatY;
        switch (xbFloatingWindowState) {
            case ORIGINAL_STATE:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A second show while the view is already added only makes it visible
                        // again, instead of adding the same view twice, which the window manager
                        // rejects.
                        if (IS_SHOW.get()) {
                            floatRootView.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (windowManager != null) {
                            windowManager.addView(floatRootView, layoutParams);
                        }
                        IS_SHOW.set(true);
                    }
                });

                break;
            default:
                break;
        }
    }


    /**
     * Returns true for every event, so the view's own click handling never runs; clicks reach the
     * click listener only through performClick in handleUp.
     */
    View.OnTouchListener itemViewTouchListener(final WindowManager.LayoutParams params, final WindowManager windowManager, final View floatRootView, final boolean isMove) {
        return new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Cancelling the snap first stops it from rewriting layoutParams.x while
                        // the new drag reads that value as its starting point.
                        release();
                        // Raw screen coordinates are used because the window itself moves during
                        // the drag, which would shift view-relative coordinates.
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        floatIconX = layoutParams.x;
                        floatIconY = layoutParams.y;

                        if (floatRootView != null) {
                            floatRootView.setAlpha(1.0f);
                            floatRootView.setTranslationX(0f);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        setFloatScope(event.getRawX(), event.getRawY());
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // Records the final drag position; terminalPointOfLeft and
                        // terminalPointOfRight read floatIconY as the release height.
                        floatIconX = layoutParams.x;
                        floatIconY = layoutParams.y;
                        if (floatRootView != null) {
                            floatRootView.setAlpha(1.0f);
                            floatRootView.setTranslationX(0f);
                        }

                        handleUp(event.getRawX(), event.getRawY());
                        break;
                    default:
                        break;

                }
                return true;
            }
        };
    }

    int lastX;
    int lastY;

    /**
     * When a cutout and its rectangles are known, positions are clamped for each requested
     * orientation and kept beside the cutout; otherwise the window simply follows the finger.
     */
    private void setFloatScope(final float x, final float y) {
        //On notch screens keep the float button clear of the cutout
        if (mIsNotch && rects != null) {
            //The width of the float button
            int floatWidth = floatRootView.getWidth();
            //The height coordinates of the press
            int mH = (int) (floatIconY + (Math.abs(y) - Math.abs(lastY)));
            //Press the X axis coordinates
            int mW = (int) (floatIconX + (Math.abs(x) - Math.abs(lastX)));

            int top = 0;
            int right = 0;
            int bottom = 0;
            int left = 0;
            for (Rect rect : rects) {
                left = rect.left;
                right = rect.right;
                top = rect.top;
                bottom = rect.bottom;
            }
            // For fixed landscape and reverse landscape, the cutout side comes from the requested
            // orientation and overrides the sensor value; sensor landscape keeps the value from
            // the orientation callback.
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mOrientation = 0;
            } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mOrientation = 90;
            }

            switch (mActivity.getRequestedOrientation()) {
                //Horizontal screen
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:

                    // Keeps y within half a button width of the top and bottom: with screenHeight
                    // 1080 and floatWidth 120 the limits are ±480, so an mH of 600 becomes 480.
                    int halfHeight = screenHeight / 2;
                    if (mH >= halfHeight - floatWidth / 2) {
                        layoutParams.y = halfHeight - floatWidth / 2;
                    } else if (mH <= -halfHeight + floatWidth / 2) {
                        layoutParams.y = -halfHeight + floatWidth / 2;
                    } else {
                        layoutParams.y = mH;
                    }

                    // Cutout on the left: inside the cutout's vertical band (its edges widened by
                    // a fifth of the button width), a drag closer than half a button to the
                    // cutout's right edge pins x at that edge, and the break skips the edge clamp
                    // below.
                    if (mOrientation == 0 || mOrientation == 270) {
                        if (mW <= right + floatWidth / 2) {
                            if (mH >= halfHeight - bottom - floatWidth / 5
                                    && mH <= halfHeight - top + floatWidth / 5) {
                                //Snap beside the cutout
                                layoutParams.x = right;
                                break;
                            }
                        }

                        // Otherwise x is clamped to the range 0 to screenWidth - floatWidth.
                        if (mW >= screenWidth - floatWidth) {
                            layoutParams.x = screenWidth - floatWidth;
                        } else if (mW <= 0) {
                            layoutParams.x = 0;
                        } else {
                            layoutParams.x = mW;
                        }
                    } else if (mOrientation == 90) {
                        //Cutout on the right side
                        int cutoutWidth = Math.abs(right - left);
                        // Mirrors the left case: x stops one button width short of the cutout,
                        // whose width is measured in from the right edge.
                        if (mW >= screenWidth - cutoutWidth - floatWidth) {
                            if (mH <= halfHeight - top + floatWidth / 5
                                    && mH >= halfHeight - bottom - floatWidth / 5) {
                                layoutParams.x = screenWidth - cutoutWidth - floatWidth;
                                break;
                            }
                        }
                        if (mW >= screenWidth - floatWidth) {
                            layoutParams.x = screenWidth - floatWidth;
                        } else if (mW <= 0) {
                            layoutParams.x = 0;
                        } else {
                            layoutParams.x = mW;
                        }

                    }

                    break;
                //Vertical screen
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:

                    int halfHeight1 = screenHeight / 2;

                    int bottom1 = 0;
                    int right1 = 0;
                    int left1 = 0;

                    for (Rect rect : rects) {
                        left1 = rect.left;
                        right1 = rect.right;
                        bottom1 = rect.bottom;
                    }

                    // Near the top and horizontally over the cutout, y is pinned so the button
                    // sits below the cutout's bottom edge; otherwise y is clamped as in landscape.
                    // Example: screenHeight 2400, bottom 100 and floatWidth 120 give a pinned y of
                    // -1200 + 100 + 60 = -1040.
                    if (mH <= -halfHeight1 + bottom1 + floatWidth / 2
                            && mW >= left1 - floatWidth / 2 - floatWidth / 5
                            && mW <= right1 - floatWidth / 2 + floatWidth / 5) {
                        //Snap below the cutout
                        layoutParams.y = -halfHeight1 + bottom1 + floatWidth / 2;
                    } else if (mH >= halfHeight1 - floatWidth / 2) {
                        layoutParams.y = halfHeight1 - floatWidth / 2;
                    } else if (mH <= -halfHeight1 + floatWidth / 2) {
                        layoutParams.y = -halfHeight1 + floatWidth / 2;
                    } else {
                        layoutParams.y = mH;
                    }

                    if (mW >= screenWidth - floatWidth) {
                        layoutParams.x = screenWidth - floatWidth;
                    } else if (mW <= 0) {
                        layoutParams.x = 0;
                    } else {
                        layoutParams.x = mW;
                    }
                    break;
                default:
                    break;
            }
            // Also reached for orientations not listed, where the position is left unchanged but
            // still pushed to the window.
            updateView();
            return;
        }

        // Replaces the flags, this time without FLAG_LAYOUT_NO_LIMITS; they reach the window with
        // the layout update in handleMove.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        handleMove(x, y);
    }

    /**
     * Offsets the position captured at touch down by the finger's travel: starting at x 0 and
     * dragging from raw x 50 to 350 puts the window at x 300.
     */
    private void handleMove(float x, float y) {
        layoutParams.x = (int) (floatIconX + (x - lastX));
        layoutParams.y = (int) (floatIconY + (y - lastY));
        updateView();
    }

    /**
     * updateViewLayout needs the view to be attached, so moves made before show or after hide only
     * change the params.
     */
    private void updateView() {
        if (!IS_SHOW.get()) {
            return;
        }

        windowManager.updateViewLayout(floatRootView, layoutParams);
    }

    /**
     * Cancels any animation first, so no later frame updates the removed view.
     */
    public void hide() {
        if (!(IS_SHOW.get())) {
            return;
        }
        release();

        if (windowManager != null) {
            windowManager.removeView(floatRootView);
        }
        IS_SHOW.set(false);
    }

    /**
     * Handle the visual and behavioral aspects of the float button at the end of the touch event.
     */
    private void handleUp(float x, float y) {

        // A release within the touch slop on both axes counts as a tap: with a slop of 24, a
        // 10-pixel wobble still performs a click, and the snap below still runs afterward.
        if (Math.abs(x - lastX) < defaultSlop && Math.abs(y - lastY) < defaultSlop) {
            floatRootView.performClick();
        }
        //The width of the float button
        int floatWidth = floatRootView.getWidth();
        // The unsigned shift halves the free horizontal space, giving the x beyond which the
        // button counts as on the right half; a 2400-wide screen and a 120-wide button give 1140.
        int halfWidth = (screenWidth - floatWidth) >>> 1;

        int top = 0;
        int right = 0;
        int bottom = 0;
        int left = 0;
        // Stays 0 unless a cutout is known and the requested orientation is landscape, so in every
        // other case a release snaps the window back to the left edge.
        int targetX = 0;

        if (mIsNotch && rects != null) {

            for (Rect rect : rects) {
                left = rect.left;
                right = rect.right;
                top = rect.top;
                bottom = rect.bottom;
            }

            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    targetX = terminalPointOfLeft(top, bottom, right, halfWidth, floatWidth);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    if (mOrientation == 0 || mOrientation == 270) {
                        targetX = terminalPointOfLeft(top, bottom, right, halfWidth, floatWidth);
                    } else if (mOrientation == 90) {
                        targetX = terminalPointOfRight(top, bottom, left, halfWidth, floatWidth);
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    targetX = terminalPointOfRight(top, bottom, left, halfWidth, floatWidth);
                    break;
                default:
                    break;
            }
        }

        // The animator and its listeners are built once; later releases only reset its start and
        // end values before restarting it.
        if (animator == null) {
            animator = ValueAnimator.ofInt(layoutParams.x, targetX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame also saves the position in the "x|y" form that getStartPosition
                    // parses: an x beyond screenWidth minus the notch height is stored as that
                    // limit, a negative x as 0, and y is stored unchanged.
                    layoutParams.x = (Integer) animation.getAnimatedValue();

                    if (layoutParams.x > screenWidth - NotchUtils.getInstance().getNotchHeight()) {
                        int x = screenWidth - NotchUtils.getInstance().getNotchHeight();
                        SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "ageData", "agefloatview", x + "|" + layoutParams.y);
                    } else if (layoutParams.x < 0) {
                        SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "ageData", "agefloatview", 0 + "|" + layoutParams.y);
                    } else {
                        SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "ageData", "agefloatview", layoutParams.x + "|" + layoutParams.y);
                    }

                    updateView();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            animator.setDuration(CHANGE_TIPS_TIMER_INTERVAL);
        } else {
            animator.setIntValues(layoutParams.x, targetX);
        }
        animator.start();
    }

    /**
     * Returns screenWidth - floatWidth on the right half; on the left half it returns the cutout's
     * right edge when the release height lies in the cutout band, and 0 otherwise. Example:
     * screenWidth 2400, floatWidth 120 and a release x of 1500 give 2280.
     */
    private int terminalPointOfLeft(int top, int bottom, int right, int halfWidth, int floatWidth) {

        int offset = 0;
        int offsetY = floatIconY;

        if (offsetY >= screenHeight / 2 - bottom - floatWidth / 5
                && offsetY <= screenHeight / 2 - top + floatWidth / 5) {
            offset = right;
        }

        if (layoutParams.x > halfWidth) {
            return screenWidth - floatWidth;
        }
        return offset;

    }

    /**
     * Cutout on the right: on the right half, a release height inside the cutout band snaps to one
     * button width left of the cutout's left edge, and any other height snaps to screenWidth -
     * floatWidth; the left half always gives 0.
     */
    private int terminalPointOfRight(int top, int bottom, int left, int halfWidth, int floatWidth) {

        int offset = 0;

        int offsetY = floatIconY;

        if (offsetY >= screenHeight / 2 - bottom - floatWidth / 5
                && offsetY <= screenHeight / 2 - top + floatWidth / 5) {
            if (layoutParams.x > halfWidth) {
                offset = left - floatWidth;
            }
        } else {
            if (layoutParams.x > halfWidth) {
                offset = screenWidth - floatWidth;
            }
        }

        return offset;

    }

    /**
     * NotchUtils reports through the listener; the result replaces mIsNotch and rects, swaps in
     * the measured view size when its height is positive, and then re-aligns the window.
     */
    private void getNotchConstants() {
        NotchUtils.getInstance().checkIsHasNotch(mContext, new NotchUtils.NotchListener() {
            @Override
            public void onResult(boolean hasNotch, List<Rect> rectList) {
                mIsNotch = hasNotch;
                rects = rectList;
                if (mIsNotch) {
                    if (NotchUtils.getInstance().getScreenViewHeight() > 0) {
                        screenWidth = NotchUtils.getInstance().getScreenViewWidth();
                        screenHeight = NotchUtils.getInstance().getScreenViewHeight();
                    }
                }
                adjustingPositionOfFloat();
            }

        });
    }


    /**
     * Runs after each notch check; in landscape, a window whose y lies in the cutout band is moved
     * flush with the cutout, and mFloatX is updated along with it.
     */
    private void adjustingPositionOfFloat() {
        if (mIsNotch && rects != null) {
            //The width of the float button
            int floatWidth = floatRootView.getWidth();

            int top = 0;
            int right = 0;
            int bottom = 0;
            int left = 0;

            for (Rect rect : rects) {
                left = rect.left;
                right = rect.right;
                top = rect.top;
                bottom = rect.bottom;
            }

            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    if (mOrientation == 0 || mOrientation == 270) {
                        if (layoutParams.y >= screenHeight / 2 - bottom - floatWidth / 5
                                && layoutParams.y <= screenHeight / 2 - top + floatWidth / 5) {
                            // Within half a button of the cutout on the left side, the window is
                            // pinned to the cutout's right edge; either of the two exact x values
                            // on the far side moves it to screenWidth.
                            if (layoutParams.x <= right + floatWidth / 2) {
                                mFloatX = right;
                                layoutParams.x = right;
                            } else if (layoutParams.x == screenWidth - left || layoutParams.x == screenWidth - left - floatWidth / 2) {
                                mFloatX = screenWidth;
                                layoutParams.x = screenWidth;
                            }
                        }
                    } else if (mOrientation == 90) {
                        if (layoutParams.y <= screenHeight / 2 - top + floatWidth / 5 && layoutParams.y >= screenHeight / 2 - bottom - floatWidth / 5) {
                            int cutoutWidth = Math.abs(right - left);
                            // Cutout on the right: the window stops one button width plus the
                            // cutout width from the right edge, or moves to x 0 at either listed
                            // left-side value.
                            if (layoutParams.x >= screenWidth - cutoutWidth - floatWidth) {
                                mFloatX = screenWidth - cutoutWidth - floatWidth;
                                layoutParams.x = screenWidth - cutoutWidth - floatWidth;
                            } else if (layoutParams.x == cutoutWidth || layoutParams.x == right + floatWidth / 2) {
                                mFloatX = 0;
                                layoutParams.x = 0;
                            }
                        }
                    }
                    // Runs for every landscape request, even when nothing changed.
                    updateView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts from the configured coordinates and overrides them with a saved "x|y" string; for
     * example, "120|-300" gives x 120 and y -300.
     */
    private void getStartPosition() {
        try {
            String persistLocation = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), 0, "ageData", "agefloatview", "");
            mFloatX = XBProxyConfig.JYSL_COORDINATE_X;
            mFloatY = XBProxyConfig.JYSL_COORDINATE_Y;

            if (!persistLocation.equals("")) {
                String[] xyData = persistLocation.split("\\|");
                try {
                    mFloatX = Integer.parseInt(xyData[0]);
                    mFloatY = Integer.parseInt(xyData[1]);
                } catch (NumberFormatException e) {
                    mFloatX = NotchUtils.getInstance().getNotchHeight();
                    mFloatY = screenHeight / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called on touch down, on click and from hide; cancels the snap animation and countDownTimer
     * when they exist.
     */
    private void release() {
        if (animator != null) {
            animator.cancel();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * This method needs to be called in Activity onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the web view dialog for this activity; ignored before onCreate and
        // after onDestroy.
        if (mContext == null) {
            return;
        }
        XBSdkWebViewDialog.getInstance( mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method needs to be called from Activity's onDestroy
     */
    public void onDestroy() {
        if (mContext == null) {
            return;
        }
        // Reset so the next activity starts from 0 until its own orientation callback reports.
        mOrientation = 0;
        // Stops orientation callbacks and removes the window. mContext is cleared, so the next
        // onCreate initialises again with its activity.
        ScreenOrientationUtils.getInstance(mContext).disable();
        hide();
        mContext = null;
        mActivity = null;
    }

}
