package com.quasarel.sdk.activity;

import android.content.Context;

/**
 * 服务条款 (menu 6), opened over the account login page. Its close button is the base one
 * (ts_iv_close, a plain dismiss), which leaves the page under it as it was.
 */
public class WwtServiceContentActivity extends WWTBaseDialogAct {
    private static volatile WwtServiceContentActivity instance;

    public static WwtServiceContentActivity getInstance() {
        if (instance == null) {
            synchronized (WwtServiceContentActivity.class) {
                if (instance == null) {
                    instance = new WwtServiceContentActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public WwtServiceContentActivity(Context context) {
        super(context);
    }

    public WwtServiceContentActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void loadViewLayout() {
        setContentLayout("xb_activity_service_content");
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (instance != null) {
            instance = null;
        }
    }
}
