/*
 * Shows one floating ball window over the current Activity and drives its touch, snap and dim
 * behaviour. onCreate binds the instance to an Activity, builds the layout params, reads the saved
 * position and cutout data, inflates the view and listens for rotation; showFloatingWindow then
 * adds the view to the WindowManager. A drag moves the ball through setFloatScope, and release
 * goes to handleUp, which either treats the gesture as a tap that opens a web dialog or animates
 * the ball to a side while saving each x|y to shared preferences. When that animation ends, a
 * two-second timer slides the ball partly off its edge and halves its alpha, and the next touch
 * restores it. The fields layoutParams, IS_SHOW, animator and countDownTimer are shared by all
 * these paths, and onDestroy removes the view and unbinds the Activity so onCreate can run again.
 */
package com.quasarel.xb.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.SharedPreferencesHelper;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.utils.ScreenUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.ScreenOrientationUtils;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.utils.DcLogUtil;
import com.quasarel.xb.utils.NotchUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 悬浮球 view
 */
public class XBFloatWindow {

    public static final int CHANGE_TIPS_TIMER_INTERVAL = 200;
    /**
     * Lazily created singleton; getInstance uses double-checked locking on the class object.
     */
    private static XBFloatWindow instance;
    private View floatRootView;
    /**
     * Set on every ACTION_DOWN from the ball's alpha; the click listener opens the dialog only
     * while this is true.
     */
    private boolean isOpenFloat = true;

    /**
     * Built on the first onCreate and reused for later Activities. Because gravity is
     * LEFT|CENTER_VERTICAL, x is pixels from the left edge and y is an offset from the vertical
     * centre, roughly -screenHeight/2 to +screenHeight/2.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Taken from ScreenUtils in onCreate, then replaced by the NotchUtils screen view size when a
     * cutout is reported with a positive height.
     */
    private int screenWidth;
    private int screenHeight;
    private WindowManager windowManager;
    private Context mContext;
    private Activity mActivity;
    /**
     * Window position captured on ACTION_DOWN and again on ACTION_UP; drag deltas are added to it,
     * and the terminal-point methods read floatIconY.
     */
    private int floatIconX;
    private int floatIconY;
    /**
     * Touch slop in pixels; a release that moved less than this on both axes counts as a tap.
     */
    private int defaultSlop;
    private CountDownTimer countDownTimer;
    private ValueAnimator animator;
    /**
     * Position read by getStartPosition and copied into layoutParams; adjustingPositionOfFloat
     * also updates it when it re-docks the ball.
     */
    private int mFloatX;
    private int mFloatY;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, the origin of every drag delta.
     */
    int lastX;
    int lastY;
    /**
     * Rotation in degrees from the orientation listener; setFloatScope forces it to 0 or 90 when
     * the Activity requests fixed or reverse landscape.
     */
    int mOrientation = 0;
    /**
     * True once NotchUtils reports a cutout; together with a non-null rects it switches dragging
     * and snapping to the cutout-aware branches.
     */
    boolean mIsNotch = false;

    // 是否显示在屏幕中
    private AtomicBoolean IS_SHOW = new AtomicBoolean();

    /**
     * Only the first call creates the instance; later calls return the same object.
     */
    public static XBFloatWindow getInstance() {
        if (instance == null) {
            synchronized (XBFloatWindow.class) {
                if (instance == null) {
                    instance = new XBFloatWindow();
                }
            }
        }
        return instance;
    }

    public void onCreate(Context context) {
        // This runs once per Activity: onDestroy clears mContext, so the next onCreate binds the
        // instance to the new Activity. The context must be an Activity or the cast throws.
        if (mContext != null) {
            return;
        }
        mContext = context;
        mActivity = (Activity)context;
        // Created only if absent, so the 150 by 150 pixel size and any earlier position carry over
        // between Activities.
        if (layoutParams == null) {
            layoutParams = getLayoutParams(150, 150, 0, 0);
        }
        // Replaces the TYPE_APPLICATION set in getLayoutParams.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // Reads the saved x|y into mFloatX and mFloatY before they are copied into layoutParams.
        getStartPosition();
        layoutParams.x = mFloatX;
        layoutParams.y = mFloatY;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Scaled for this display's density, so the tap threshold stays the same physical
        // distance.
        defaultSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        getNotchConstants();
        // Inflates the view and installs its listeners; this must happen before showFloatingWindow
        // adds the view.
        onTouchListener();
        // Every rotation re-reads cutout data, and that callback may move the ball against the
        // cutout.
        ScreenOrientationUtils.getInstance(mContext).setOnOrientationChangedListener(
            new ScreenOrientationUtils.OnOrientationChangeListener() {
                @Override
                public void onOrientationChanged(int degrees) {
                    DcLogUtil.d("FloatView. ScreenOrientationUtils, setOnOrientationChangedListener callback orientation=" + degrees);
                    mOrientation = degrees;
                    getNotchConstants();
                }
            }
        );
        ScreenOrientationUtils.getInstance(mContext).enable();
    }

    /**
     * dp 转像素
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to nearest by adding 0.5 before truncating: 10 dp at density 1.5 is 15.0 + 0.5 =
        // 15.5, which becomes 15 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Builds params for a non-focusable, non-touch-modal window, so the ball never takes key focus
     * and touches outside it reach the Activity behind.
     */
    static WindowManager.LayoutParams getLayoutParams(int width, int height, int x, int y) {
        // 布局参数
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // 窗口类型：应用Window
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // 设置标记
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 窗口的宽高
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    /**
     * Gets the WindowManager, inflates the ball layout looked up by resource name, and attaches
     * the drag and click listeners.
     */
    void onTouchListener() {
        windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        floatRootView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "xb_float_view"), null);
        floatRootView.setOnTouchListener(itemViewTouchListener(layoutParams, windowManager, floatRootView, false));
        // The touch listener consumes every event, so this runs only when handleUp calls
        // performClick after a tap.
        floatRootView.setOnClickListener((View view) -> {
            // Stops the snap animation and hide timer before deciding whether to open the dialog.
            release();
            if (!isOpenFloat) {
                return;
            }
            UserData userData = WWTProxyConfig.getInstance().getUserData();
            // With no signed-in user data there is nothing to put in the URL, so no dialog opens.
            if (userData == null) {
                WWTLogUtil.d("XBSdkWebViewDialog show. userData is " + userData);
                return;
            }
            String appid = WWTProxyConfig.getGameId();
            // Reads an id from a config file with an empty default, so uuid is at least the
            // "afid_" prefix.
            String uuid = "afid_" + AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
            String ts_partner_id = PlatformConfig.getInstance().getData("Ts_Partner", "");
            String ts_partner_type = PlatformConfig.getInstance().getData("Ts_Partner_Type", "");
            // Nickname and email go through Uri.encode because they can hold reserved characters;
            // the other values are inserted as they are, in the same order as the placeholders.
            String URLdata = XBProxyConfig.H5_FLOAT_VIEW_URL + String.format("?gameid=%s&uid=%s&uuid=%s&partnerId=%s&partnerType=%s&country=%s&currency=%s&language=%s&nickName=%s&accountType=%s&email=%s&token=%s&sdk_token=%s",
                    appid, userData.getUid(), uuid, ts_partner_id, ts_partner_type, com.quasarel.xb.utils.AppUtil.getLocalCountry(), com.quasarel.xb.utils.AppUtil.getLocalCurrency(),
                    WWTProxyConfig.GAME_LANGUAGE, Uri.encode(userData.getNickname()), userData.getAccountType(), Uri.encode(userData.getEmail()),userData.getSessionid(),userData.getSdkToken()) ;
            XBSdkWebViewDialog.getInstance(mContext).setWapurl(URLdata);
            // When the dialog closes, the hide timer restarts so the ball dims again.
            XBSdkWebViewDialog.getInstance(mContext).setCloseListener(
                new XBSdkWebViewDialog.CloseListener() {
                    @Override
                    public void onClose() {
                        startHide();
                    }
                });
            XBSdkWebViewDialog.getInstance(mContext).show();

        });
    }

    /**
     * Built from the main Looper at construction, so posted work runs on the UI thread whatever
     * thread calls runOnMainThread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * 显示悬浮球
     *
     * @param xbFloatingWindowState ORIGINAL_STATE: 悬浮球在上次的位置显示
     */
    public void showFloatingWindow(XBFloatingWindowState xbFloatingWindowState) {
        // Re-reads the saved position on every call, so the ball reappears where the last snap
        // animation left it.
        getStartPosition();
        layoutParams.x = mFloatX;
        layoutParams.y = mFloatY;
        // Only ORIGINAL_STATE acts; any other state leaves the window untouched.
        switch (xbFloatingWindowState) {
            case ORIGINAL_STATE:
                runOnMainThread(new Runnable() {
                    public void run() {
                        // If the view is already attached, it is only made visible again, because
                        // adding an attached view a second time fails.
                        if (IS_SHOW.get()) {
                            floatRootView.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (windowManager != null) {
                            windowManager.addView(floatRootView, layoutParams);
                        }
                        IS_SHOW.set(true);
                        // Starts the countdown that dims the ball against its edge.
                        startHide();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reads and writes the instance's layoutParams through XBFloatWindow.this and uses the
     * floatRootView argument for alpha and translation.
     */
    View.OnTouchListener itemViewTouchListener(WindowManager.LayoutParams layoutParams, WindowManager windowManager, View floatRootView, boolean isMove) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancels any snap animation and hide countdown so the ball stays under
                        // the finger.
                        release();
                        // Raw coordinates are relative to the screen, so they do not shift as the
                        // window moves under the finger.
                        lastX = (int)event.getRawX();
                        lastY = (int)event.getRawY();
                        floatIconX = XBFloatWindow.this.layoutParams.x;
                        floatIconY = XBFloatWindow.this.layoutParams.y;
                        if (floatRootView != null) {
                            // A ball dimmed by hideAtEdge has alpha 0.5. A tap on it only brings it
                            // back. The click listener opens the dialog only when the touch began
                            // at full alpha. This must run on ACTION_DOWN, before handleUp calls
                            // performClick.
                            if (floatRootView.getAlpha() <= 0.5f) {
                                isOpenFloat = false;
                            } else {
                                isOpenFloat = true;
                            }
                            // Undoes hideAtEdge's half-alpha and translation so the whole ball
                            // shows while it is touched.
                            floatRootView.setAlpha(1f);
                            floatRootView.setTranslationX(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();
                        setFloatScope(moveX, moveY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Captured again so handleUp and the terminal-point methods see where the
                        // drag ended.
                        floatIconX = XBFloatWindow.this.layoutParams.x;
                        floatIconY = XBFloatWindow.this.layoutParams.y;
                        if (floatRootView != null) {
                            floatRootView.setAlpha(1f);
                            floatRootView.setTranslationX(0);
                        }
                        handleUp(event.getRawX(), event.getRawY());
                        break;
                }
                // Consuming every event keeps the system from treating the touch as a click;
                // handleUp decides that itself.
                return true;
            }
        };
    }

    /**
     * With cutout data, clamps the dragged position by the requested orientation so the ball
     * cannot sit over the cutout; without it, the ball follows the finger.
     */
    private void setFloatScope(final float moveX, final float moveY) {
        if (mIsNotch && rects != null) {
            int floatWidth = floatRootView.getWidth();
            // Start position plus finger delta: floatIconY -100, lastY 500 and moveY 620 give
            // moveY1 = -100 + 120 = 20.
            int moveY1 = (int)(floatIconY + (Math.abs(moveY) - Math.abs(lastY)));
            int moveX1 = (int)(floatIconX + (Math.abs(moveX) - Math.abs(lastX)));
            int rectLeft = 0;
            int rectRight = 0;
            int rectTop = 0;
            int rectBottom = 0;
            // Each pass overwrites the edges, so only the last rectangle in the list is used.
            for (Rect rect : rects) {
                rectLeft = rect.left;
                rectRight = rect.right;
                rectTop = rect.top;
                rectBottom = rect.bottom;
            }
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mOrientation = 0;
            } else if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mOrientation = 90;
            }
            switch (mActivity.getRequestedOrientation()) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                    // In portrait, rectTop takes the cutout's bottom edge, so the top limit near
                    // the cutout is just below it.
                    for (Rect rect : rects) {
                        rectLeft = rect.left;
                        rectRight = rect.right;
                        rectTop = rect.bottom;
                    }

                    // With screenHeight 2000, cutout bottom 80 and width 150, the limit is -1000 +
                    // 80 + 75 = -845; it applies only while x is within the cutout span shifted
                    // left by half the ball and widened by 30 px (150/5) on each side.
                    if (moveY1 <= -screenHeight / 2 + rectTop + floatWidth / 2 &&
                        (moveX1 >= (rectLeft - floatWidth / 2) - floatWidth / 5) &&
                        (moveX1 <= (rectRight - floatWidth / 2) + floatWidth / 5)) {
                        layoutParams.y = -screenHeight / 2 + rectTop + floatWidth / 2;
                    } else if (moveY1 >= screenHeight / 2 - floatWidth / 2) {
                        layoutParams.y = screenHeight / 2 - floatWidth / 2;
                    } else if (moveY1 <= -screenHeight / 2 + floatWidth / 2) {
                        layoutParams.y = -screenHeight / 2 + floatWidth / 2;
                    } else {
                        layoutParams.y = moveY1;
                    }
                    // Keeps the ball's left edge between 0 and screenWidth minus its width.
                    if (moveX1 >= screenWidth - floatWidth) {
                        layoutParams.x = screenWidth - floatWidth;
                    } else if (moveX1 <= 0) {
                        layoutParams.x = 0;
                    } else {
                        layoutParams.x = moveX1;
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    if (moveY1 >= screenHeight / 2 - floatWidth / 2) {
                        layoutParams.y = screenHeight / 2 - floatWidth / 2;
                    } else if (moveY1 <= -screenHeight / 2 + floatWidth / 2) {
                        layoutParams.y = -screenHeight / 2 + floatWidth / 2;
                    } else {
                        layoutParams.y = moveY1;
                    }
                    // Rotation 0 or 270 puts the cutout on the left: inside the cutout's vertical
                    // band, widened by a fifth of the ball, x cannot go left of rectRight plus
                    // half the ball and snaps to rectRight.
                    if (mOrientation == 0 || mOrientation == 270) {
                        if (moveX1 <= rectRight + floatWidth / 2 && moveY1 >= (screenHeight / 2 - rectBottom) - floatWidth / 5 && moveY1 <= screenHeight / 2 - rectTop + floatWidth / 5) {
                            layoutParams.x = rectRight;
                        } else if (moveX1 >= screenWidth - floatWidth) {
                            layoutParams.x = screenWidth - floatWidth;
                        } else if (moveX1 <= 0) {
                            layoutParams.x = 0;
                        } else {
                            layoutParams.x = moveX1;
                        }
                    } else if (mOrientation == 90) {
                        int distance = Math.abs(rectRight - rectLeft);
                        if (moveX1 >= (screenWidth - distance) - floatWidth && moveY1 <= screenHeight / 2 - rectTop + floatWidth / 5 && moveY1 >= (screenHeight / 2 - rectBottom) - floatWidth / 5) {
                            layoutParams.x = (screenWidth - distance) - floatWidth;
                        } else if (moveX1 >= screenWidth - floatWidth) {
                            layoutParams.x = screenWidth - floatWidth;
                        } else if (moveX1 <= 0) {
                            layoutParams.x = 0;
                        } else {
                            layoutParams.x = moveX1;
                        }
                    }
                    break;
                // For any other requested orientation, the notch branch leaves the position where
                // it was during the drag.
                default:
            }
            updateView();
        } else {
            // Drops FLAG_LAYOUT_NO_LIMITS from the flags set in getLayoutParams, so the system
            // keeps the window within the screen; the new flags take effect on the next
            // updateViewLayout.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            handleMove(moveX, moveY);
        }
    }

    private void handleMove(float moveX, float moveY) {
        // Plain offset: floatIconX 0, lastX 40 and moveX 140 give x = 100.
        layoutParams.x = (int)(floatIconX + (moveX - lastX));
        layoutParams.y = (int)(floatIconY + (moveY - lastY));
        // 更新浮标位置
        updateView();
    }

    private void updateView() {
        // Updating a view that was never added or was removed fails in WindowManager, so nothing
        // happens until IS_SHOW is set.
        if (!IS_SHOW.get()) {
            return;
        }
        windowManager.updateViewLayout(floatRootView, layoutParams);
    }

    /**
     * Cancels motion and timers before removing the view; clearing IS_SHOW lets a later show add
     * it again.
     */
    public void hide() {
        if (!IS_SHOW.get()) {
            return;
        }
        release();
        if (windowManager != null) {
            windowManager.removeView(floatRootView);
        }
        IS_SHOW.set(false);

    }

    /**
     * After the tap check, the ball is always snapped to a side, so a tap also starts the snap
     * animation and its hide timer.
     */
    private void handleUp(float moveX, float moveY) {
        // 判断点击还是拖动
        if (Math.abs(moveX - lastX) < defaultSlop && Math.abs(moveY - lastY) < defaultSlop) {
            floatRootView.performClick();
        }
        int floatViewRadius = floatRootView.getWidth();

        // 获取布局的中线
        int middleScreen = (screenWidth - floatViewRadius) >>> 1;
        int destinationPoint = 0;
        // Under the cutout rules destinationPoint starts at 0, the left edge, unless a case below
        // moves it.
        if (mIsNotch && rects != null) {
            int rectLeft = 0;// 刘海屏 最偏左的一个珍贵数据
            int rectRight = 0;// 刘海屏 最偏右的一个珍贵数据
            int rectTop = 0;// 刘海屏 最上面的一个珍贵数据
            int rectBottom = 0;// 刘海屏 最底下的一个珍贵数据
            for (Rect rect : rects) {
                rectLeft = rect.left;
                rectRight = rect.right;
                rectTop = rect.top;
                rectBottom = rect.bottom;
            }
            switch (mActivity.getRequestedOrientation()) {
                // 横屏时.刘海屏在左边
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    destinationPoint = terminalPointOfLeft(rectBottom, rectTop, rectRight, middleScreen, floatViewRadius);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    if (mOrientation == 0 || mOrientation == 270) {
                        destinationPoint = terminalPointOfLeft(rectBottom, rectTop, rectRight, middleScreen, floatViewRadius);
                    } else if (mOrientation == 90) {// 横屏时.刘海屏在右边
                        destinationPoint = terminalPointOfRight(rectBottom, rectTop, rectLeft, middleScreen, floatViewRadius);
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:// 反向横屏时.刘海屏在右边
                    destinationPoint = terminalPointOfRight(rectBottom, rectTop, rectLeft, middleScreen, floatViewRadius);
                    break;
                // Only plain portrait sends the ball to the right half; other portrait values fall
                // to default and go to x 0.
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    if (layoutParams.x > middleScreen) {
                        destinationPoint = screenWidth - floatViewRadius;
                    }
                    break;
                default:
                    break;
            }

        } else {
            // Without cutout data, the ball goes to whichever side its left edge is nearer to the
            // centre line.
            if (layoutParams.x < middleScreen) {
                destinationPoint = 0;
            } else {
                destinationPoint = screenWidth - floatViewRadius;
            }
        }
        // The animator and its two listeners are created once; later releases only change its
        // start and end values.
        if (animator == null) {
            animator = ValueAnimator.ofInt(layoutParams.x, destinationPoint);
            animator.addUpdateListener((ValueAnimator animation) -> {
                // Each frame saves the position as "x|y", with x held between 0 and screenWidth
                // minus the notch height, while the window itself uses the unclamped x.
                layoutParams.x = (int)animation.getAnimatedValue();
                if (layoutParams.x > screenWidth - NotchUtils.getInstance().getNotchHeight()) {
                    int maxX = screenWidth - NotchUtils.getInstance().getNotchHeight();
                    SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "data", "dcgamefloatview", maxX + "|" + layoutParams.y);
                } else if (layoutParams.x < 0) {
                    SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "data", "dcgamefloatview", 0 + "|" + layoutParams.y);
                } else {
                    SharedPreferencesHelper.getInstance().setCommonPreferences(WDSdk.getInstance().getActivity(), 0, "data", "dcgamefloatview", layoutParams.x + "|" + layoutParams.y);
                }
                // 更新浮标位置
                updateView();
            });
            // An Animator cancelled by release still reaches onAnimationEnd, so this also restarts
            // the hide timer, which release then cancels.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 开启倒计时隐藏
                    startHide();
                }
            });
            animator.setDuration(200);
        } else {
            animator.setIntValues(layoutParams.x, destinationPoint);
        }
        animator.start();
    }

    /**
     * 终值点:左
     *
     * @param rectBottom   刘海屏 最底下的一个珍贵数据
     * @param rectTop      刘海屏 最上面的一个珍贵数据
     * @param rectRight    刘海屏 最偏右的一个珍贵数据
     * @param middleScreen 布局的中线
     * @param floatWidth   球的宽度
     * @return destinationPoint 终值点
     */
    private int terminalPointOfLeft(int rectBottom, int rectTop, int rectRight, int middleScreen, int floatWidth) {
        // If the ball's saved y is inside the left cutout's band, the target becomes rectRight; a
        // ball right of centre is sent to the right edge, and that check wins over the band check.
        int destinationPoint = 0;
        if (floatIconY >= ((screenHeight / 2 - rectBottom) - floatWidth / 5)
            && floatIconY <= screenHeight / 2 - rectTop + floatWidth / 5) {
            destinationPoint = rectRight;
        }
        if (layoutParams.x > middleScreen) {
            destinationPoint = screenWidth - floatWidth;
        }
        return destinationPoint;
    }

    /**
     * 终值点:右
     *
     * @param rectBottom   刘海屏 最底下的一个珍贵数据
     * @param rectTop      刘海屏 最上面的一个珍贵数据
     * @param rectLeft     刘海屏 最偏左的一个珍贵数据
     * @param middleScreen 布局的中线
     * @param floatWidth   球的宽度
     * @return destinationPoint 终值点
     */
    private int terminalPointOfRight(int rectBottom, int rectTop, int rectLeft, int middleScreen, int floatWidth) {
        // In the right half, a ball inside the cutout's band stops just left of it at rectLeft
        // minus its width, and any other right-half ball goes to the right edge; the left half
        // always gives 0.
        int destinationPoint = 0;
        if (floatIconY >= ((screenHeight / 2 - rectBottom) - floatWidth / 5)
            && floatIconY <= screenHeight / 2 - rectTop + floatWidth / 5) {
            if (layoutParams.x > middleScreen) {
                destinationPoint = rectLeft - floatWidth;
            }
        } else {
            if (layoutParams.x > middleScreen) {
                destinationPoint = screenWidth - floatWidth;
            }
        }
        return destinationPoint;
    }

    /**
     * 开启倒计时AlphaView
     */
    private void startHide() {
        // The timer is created once and restarted; starting it again resets the 2000 ms countdown,
        // and onTick does nothing.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onFinish() {
                    int distanceRight;
                    int distanceLeft;
                    // Unsigned shift halves the width: 150 gives 75.
                    distanceRight = layoutParams.width >>> 1;
                    // With width 150 that gives 75 and -75. Only the sign reaches hideAtEdge.
                    distanceLeft = -distanceRight;
                    // Only a ball at exactly x 0, or at exactly the notch height, hides to the
                    // left; any other x hides to the right.
                    int direction = layoutParams.x == 0 ? distanceLeft : distanceRight;
                    if (layoutParams.x == NotchUtils.getInstance().getNotchHeight()) {
                        direction = distanceLeft;
                    }
                    hideAtEdge(direction);
                }

                @Override
                public void onTick(long millisUntilFinished) {}
            };
        }
        countDownTimer.start();
    }

    /**
     * 执行隐藏
     *
     * @param direction 小于0时向左隐藏,否则向右隐藏
     */
    private void hideAtEdge(int direction) {
        // Integer arithmetic on the measured width: for 150 px, left moves by -150 * 2 / 4 = -75
        // and right by 150 * 2 / 5 = 60.
        long value = 0;
        if (direction < 0) {
            value = -floatRootView.getMeasuredWidth() * 2 / 4;
        } else {
            value = floatRootView.getMeasuredWidth() * 2 / 5;
        }
        // Moves the content inside the window rather than the window, so layoutParams.x and the
        // saved position stay the same.
        ObjectAnimator animator = ObjectAnimator.ofFloat(floatRootView, "translationX", 0, value);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (floatRootView != null) {
                    // Half alpha marks the dimmed state that ACTION_DOWN checks to stop a tap from
                    // opening the dialog.
                    floatRootView.setAlpha(0.5f);
                }
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    /**
     * 获取刘海屏信息
     */
    private void getNotchConstants() {
        // The callback stores the cutout flag and rectangles, may replace the screen size, then
        // re-docks the ball for the new layout.
        NotchUtils.getInstance().checkIsHasNotch(mContext, new NotchUtils.NotchListener() {
            @Override
            public void onResult(boolean hasNotch, List<Rect> rects) {
                mIsNotch = hasNotch;
                XBFloatWindow.this.rects = rects;
                if (mIsNotch && NotchUtils.getInstance().getScreenViewHeight() > 0) {
                    screenWidth = NotchUtils.getInstance().getScreenViewWidth();
                    screenHeight = NotchUtils.getInstance().getScreenViewHeight();
                }
                adjustingPositionOfFloat();
            }
        });
    }

    /**
     * Cutout rectangles from the last NotchUtils result; null until a result arrives, which keeps
     * every notch branch off.
     */
    List<Rect> rects = null;

    /**
     * 屏幕旋转时,浮标跟随刘海屏一起旋转
     */
    private void adjustingPositionOfFloat() {
        if (mIsNotch == false || rects == null) {
            return;
        }
        // The ball's width, used as its size for the snap limits.
        int floatViewRadius = floatRootView.getWidth();
        int rectLeft = 0;// 刘海屏 最偏左的一个珍贵数据
        int rectRight = 0;// 刘海屏 最偏右的一个珍贵数据
        int rectTop = 0;// 刘海屏 最上面的一个珍贵数据
        int rectBottom = 0;// 刘海屏 最底下的一个珍贵数据
        for (Rect rect : rects) {
            rectLeft = rect.left;
            rectRight = rect.right;
            rectTop = rect.top;
            rectBottom = rect.bottom;
        }
        // Only landscape requests are adjusted, and updateView runs for all of them even when
        // nothing moved.
        switch (mActivity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                // 横屏时.刘海屏在左边
                if (mOrientation == 0 || mOrientation == 270) {
                    // 浮标处于刘海的高度范围内时,贴靠刘海边缘或移到屏幕右边
                    if (layoutParams.y >= screenHeight / 2 - rectBottom - floatViewRadius / 5
                        && layoutParams.y <= screenHeight / 2 - rectTop + floatViewRadius / 5) {
                        // A ball near the left cutout docks against it. Otherwise only exact known
                        // x values send it to the right edge.
                        if (layoutParams.x <= rectRight + floatViewRadius / 2) {
                            layoutParams.x = rectRight;
                            mFloatX = rectRight;
                        } else {
                            if (layoutParams.x == screenWidth - rectLeft
                                || layoutParams.x == (screenWidth - rectLeft) - floatViewRadius / 2) {
                                layoutParams.x = screenWidth - floatViewRadius;
                                mFloatX = screenWidth - floatViewRadius;
                            }
                        }
                    }
                }
                // 横屏时.刘海屏在右边
                if (mOrientation == 90) {
                    // 浮标处于刘海的高度范围内时,贴靠刘海边缘或移到屏幕左边
                    if (layoutParams.y <= screenHeight / 2 - rectTop + floatViewRadius / 5
                        && layoutParams.y >= screenHeight / 2 - rectBottom - floatViewRadius / 5) {
                        int far = Math.abs(rectRight - rectLeft);
                        // Inside the band, a ball past the cutout's left edge is pulled back:
                        // width 2400, cutout 80 and ball 150 give x 2170.
                        if (layoutParams.x >= (screenWidth - far) - floatViewRadius) {
                            layoutParams.x = (screenWidth - far) - floatViewRadius;
                            mFloatX = (screenWidth - far) - floatViewRadius;
                        } else {
                            // Otherwise only these exact x values, positions the ball can hold
                            // after a rotation, send it to the left edge.
                            if (layoutParams.x == far || layoutParams.x == rectRight + floatViewRadius / 2) {
                                layoutParams.x = 0;
                                mFloatX = 0;
                            }
                        }
                    }
                }
                updateView();
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                break;
            default:
                break;
        }
    }

    /**
     * 获取上次浮球位置
     */
    private void getStartPosition() {
        // Reads the "x|y" string written during snap animations; an empty or missing value leaves
        // both at 0.
        try {
            String commonPreferences = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), 0, "data",
                "dcgamefloatview", "");
            mFloatX = 0;
            mFloatY = 0;
            if (!commonPreferences.equals("")) {
                // A value with no separator parses x, then fails on position[1]; the outer catch
                // keeps that x, so "120" gives x 120 and y 0.
                String[] position = commonPreferences.split("\\|");
                try {
                    mFloatX = Integer.parseInt(position[0]);
                    mFloatY = Integer.parseInt(position[1]);
                } catch (NumberFormatException e) {
                    // Non-numeric parts fall back to the notch height for x and half the screen
                    // height for y.
                    mFloatX = NotchUtils.getInstance().getNotchHeight();
                    mFloatY = screenHeight / 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    private void release() {
        // The animator is cancelled first because its end callback restarts the hide timer;
        // cancelling the timer afterwards stops it again.
        if (animator != null) {
            animator.cancel();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the web dialog only while an Activity is bound.
        if (mContext == null) {
            return;
        }
        XBSdkWebViewDialog.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 销毁浮标
     */
    public void onDestroy() {
        // Does nothing if onCreate never ran or onDestroy already ran.
        if (mContext == null) {
            return;
        }
        // The orientation listener is turned off and the ball removed. mContext is cleared, so a
        // later onCreate initialises again.
        mOrientation = 0;
        ScreenOrientationUtils.getInstance(mContext).disable();
        hide();
        mContext = null;
        mActivity = null;
    }

}
