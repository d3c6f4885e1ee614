package com.quasarel.sdk.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;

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
        LinearLayout layout = new LinearLayout(mCtx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        View v = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_service_content"), null, false);
        layout.addView(v);
        setContentView(layout);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 325);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);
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
