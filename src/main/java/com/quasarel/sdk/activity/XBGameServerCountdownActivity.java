/*
 * Shows a full-screen countdown to the server opening and closes itself when the time runs out.
 * show() copies XBProxyConfig.JYSL_COUNTDOWN_TIME into remainSeconds, draws it and schedules one
 * message. The main-thread handler then decrements the value once per second and redraws while it
 * stays above zero; at zero it dismisses the menu. dismiss() removes pending ticks and clears the
 * static instance, so the next getInstance() builds a fresh dialog. The notice button swaps this
 * page for the announcement menu, and the community button is hidden when its URL is empty.
 */
package com.quasarel.sdk.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.view.NetImageView;

import java.util.Locale;

/**
 * 区服倒计时 (menu 11), full screen. XBGSCountdown fills the XBProxyConfig values and opens it;
 * JYSL_COUNTDOWN_TIME is the number of seconds left until the server opens. At 0 the page closes
 * itself. "Check notice" swaps it for the announcement (whose close fetches the countdown again),
 * "join community" opens JYSL_GS_ANNOUNCEMENT_URL.
 */
public class XBGameServerCountdownActivity extends WWTBaseDialogAct {
    /**
     * Cleared by dismiss(), so reopening after a close gets a new object with new views.
     */
    private static volatile XBGameServerCountdownActivity instance;
    private NetImageView xb_countdown_iv_bg, xb_countdown_iv_notice, xb_countdown_iv_community;
    private TextView xb_countdown_tv_time, xb_countdown_tv_notice, xb_countdown_tv_community;
    private View xb_countdown_fl_notice, xb_countdown_fl_community;
    /**
     * Seconds still to count. It is set from the server value in show() and changed only by
     * timeHandler. It can go below zero: with a server value of 0 the first tick makes it -1 and
     * ends the page.
     */
    private long remainSeconds;

    /**
     * Double-checked lazy creation from the shared mCtx; the volatile field makes the created
     * reference visible to other threads.
     */
    public static XBGameServerCountdownActivity getInstance() {
        if (instance == null) {
            synchronized (XBGameServerCountdownActivity.class) {
                if (instance == null) {
                    instance = new XBGameServerCountdownActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public XBGameServerCountdownActivity(Context context) {
        super(context);
    }

    public XBGameServerCountdownActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    // Ticks once a second on the main thread
    private Handler timeHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The decrement comes before the test. With a start value of 1, show() draws 00:00:01
            // and the first tick, one second later, closes the page.
            remainSeconds--;
            if (remainSeconds > 0) {
                showTime();
                timeHandler.sendEmptyMessageDelayed(0, 1000L);
            } else {
                WWTLogUtil.d("XBGameServerCountdownActivity: countdown finished");
                // No new message is posted on this branch, which ends the per-second loop.
                WWTBaseDialog.dismiss(MenuGameServerCountdown);
            }
            return true;
        }
    });

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_game_server_countdown"));
        // Stretches the window to the whole screen instead of the size the dialog theme would give
        // it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void findViewById() {
        xb_countdown_iv_bg = (NetImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_iv_bg"));
        xb_countdown_tv_time = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_tv_time"));
        xb_countdown_fl_notice = findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_fl_notice"));
        xb_countdown_iv_notice = (NetImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_iv_notice"));
        xb_countdown_tv_notice = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_tv_notice"));
        xb_countdown_fl_community = findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_fl_community"));
        xb_countdown_iv_community = (NetImageView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_iv_community"));
        xb_countdown_tv_community = (TextView) findViewById(ResourcesUtil.getViewID(mCtx, "xb_countdown_tv_community"));
    }

    @Override
    protected void setListener() {
        xb_countdown_fl_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this page first, so only the announcement remains on screen.
                WWTBaseDialog.dismiss(MenuGameServerCountdown);
                WWTBaseDialog.show(MenuGSAnnouncement);
            }
        });
        xb_countdown_fl_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WDSdk.getInstance().openUrl(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_URL);
            }
        });
    }

    @Override
    protected void processLogic() {
        // Server images replace the plain background and the buttons' words when they are set.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_COUNTDOWN_BG)) {
            xb_countdown_iv_bg.setImageUrl(XBProxyConfig.JYSL_COUNTDOWN_BG);
        }
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_ICON)) {
            xb_countdown_iv_notice.setImageUrl(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_ICON);
            xb_countdown_tv_notice.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_GS_COMMUNITY_ICON)) {
            xb_countdown_iv_community.setImageUrl(XBProxyConfig.JYSL_GS_COMMUNITY_ICON);
            xb_countdown_tv_community.setVisibility(View.GONE);
        }
        // A missing link hides the whole community button, since its click would have nothing to
        // open.
        if (TextUtils.isEmpty(XBProxyConfig.JYSL_GS_ANNOUNCEMENT_URL)) {
            xb_countdown_fl_community.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Every show (one per fetch) restarts from the latest server value.
        remainSeconds = XBProxyConfig.JYSL_COUNTDOWN_TIME;
        WWTLogUtil.d("XBGameServerCountdownActivity: show. countdown_time: " + remainSeconds + ", duration: " + XBProxyConfig.JYSL_DURATION_TIME);
        showTime();
        // Removing any pending tick first keeps a single message in the queue. Without it, a
        // second show() while visible would run two loops and count down twice per second.
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessageDelayed(0, 1000L);
    }

    private void showTime() {
        // Clamped so that a negative value draws 00:00:00 instead of negative fields.
        long seconds = Math.max(remainSeconds, 0);
        // Example: 3725 seconds give 3725 / 3600 = 1 hour, 3725 % 3600 / 60 = 2 minutes and 3725 %
        // 60 = 5 seconds, shown as 01:02:05. Hours are not capped, so 360000 seconds show as
        // 100:00:00. Locale.US keeps ASCII digits whatever the device language.
        xb_countdown_tv_time.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null token removes every pending tick, so a closed page no longer decrements or
        // dismisses the menu again.
        timeHandler.removeCallbacksAndMessages(null);
        if (instance != null) {
            instance = null;
        }
    }
}
