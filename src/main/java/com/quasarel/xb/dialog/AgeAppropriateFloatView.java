/*
 * Shows a small age-tip icon over the current activity and, when it is tapped, a tips dialog with
 * the configured text. A lazily created single instance owns one NetImageView; show attaches it to
 * the activity's content layout and hide removes it. The static IS_SHOW flag turns repeated show
 * or hide calls into no-ops. The icon source is read from XBProxyConfig once, in the constructor,
 * so sendInit's values must be in place before the first getInstance.
 */
package com.quasarel.xb.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quasarel.proxy.framework.util.CommonUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.view.NetImageView;

import java.util.concurrent.atomic.AtomicBoolean;

public class AgeAppropriateFloatView extends RelativeLayout implements View.OnClickListener {

    private ViewGroup contentView = null;

    private Context mContext;
    private int defaultResourceId;

    private NetImageView imageView;

    private static AgeAppropriateFloatView instance = null;

    /**
     * The context from the first call is kept; later contexts are ignored until onDestroy clears
     * the instance.
     */
    public static AgeAppropriateFloatView getInstance(Context con) {
        if (instance == null) {
            synchronized (AgeAppropriateFloatView.class) {
                if (instance == null) {
                    instance = new AgeAppropriateFloatView(con);
                }
            }
        }
        return instance;
    }

    public AgeAppropriateFloatView(Context context) {
        super(context);
        mContext = context;
        defaultResourceId = ResourcesUtil.getDrawableId(context, "dcsdk_health_tips");
        imageView = new NetImageView(context, null);
        imageView.setOnClickListener(this);
        // An empty icon URL falls back to the bundled dcsdk_health_tips drawable.
        if (!TextUtils.isEmpty(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON)) {
            imageView.setImageUrl(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_ICON);
        } else {
            imageView.setImageResource(defaultResourceId);
        }
    }

    /**
     * Static, so it outlives the instance; onDestroy calls hide before dropping the instance so
     * the next instance starts with the flag cleared.
     */
    private static final AtomicBoolean IS_SHOW = new AtomicBoolean();

    public void show() {
        if (IS_SHOW.get()) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        contentView = WDSdk.getInstance().getActivity().findViewById(android.R.id.content);
        // The icon goes into the first child of the content frame, which must exist and be a
        // ViewGroup or this cast fails.
        contentView = (ViewGroup) contentView.getChildAt(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        // The MATCH_PARENT size given above is replaced here by a fixed 40dp square.
        params.height = CommonUtils.dip2px(mContext,40f);
        params.width = CommonUtils.dip2px(mContext,40f);
        imageView.setY(XBProxyConfig.JYSL_COORDINATE_Y);
        imageView.setX(XBProxyConfig.JYSL_COORDINATE_X);
        // Only imageView is attached here; this layout itself is not added to the content view.
        contentView.addView(imageView, params);
        IS_SHOW.set(true);
    }

    public void hide() {
        if (!IS_SHOW.get()) {
            return;
        }
        if (contentView != null) {
            contentView.removeView(imageView);
        }
        IS_SHOW.set(false);
    }

    @Override
    public void onClick(final View v) {
        if (XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT != null && !XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT.equals("")) {
            // Clicking is turned off while the dialog is up and turned back on from the dialog's
            // button, so further taps are ignored until then. With empty content a tap does
            // nothing.
            v.setClickable(false);
            DcLimitsTipsDailog.initTipsDialog(WDSdk.getInstance().getActivity());
            DcLimitsTipsDailog.replaceResource(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_kind_tips"), ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_sure"));
            DcLimitsTipsDailog.setMessage(XBProxyConfig.JYSL_SDK_AGE_ADAPTATION_CONTENT);
            DcLimitsTipsDailog.setDialogListener(new DcLimitsTipsDailog.TipsDialogListener() {
                @Override
                public void onclick() {
                    DcLimitsTipsDailog.closeTipsDialog();
                    v.setClickable(true);
                }
            });
            DcLimitsTipsDailog.showTipsDialog();
        }
    }

    public void onDestroy() {
        try {

            if (imageView != null) {
                hide();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
        }
    }


}
