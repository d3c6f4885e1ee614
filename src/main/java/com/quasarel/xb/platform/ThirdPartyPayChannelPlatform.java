/*
 * Opens a third-party payment page for a URL and tells the caller through ThirdPartyPayListener
 * when it is done. init must supply the activity and listener first. pay chooses between the SDK
 * web view dialog and the external browser by partner name.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.dialog.XBSdkPayWebViewDialog;

/**
 * 第三方支付渠道
 */
public class ThirdPartyPayChannelPlatform {

    private static ThirdPartyPayChannelPlatform mInstance;

    private Activity mActivity;

    private ThirdPartyPayChannelPlatform.ThirdPartyPayListener payListener;


    /**
     * Lazy single instance; the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static ThirdPartyPayChannelPlatform getInstance() {
        if (mInstance == null) {
            synchronized (ThirdPartyPayChannelPlatform.class) {
                if (mInstance == null) {
                    mInstance = new ThirdPartyPayChannelPlatform();
                }
            }
        }
        return mInstance;
    }

    public void init(Activity activity, ThirdPartyPayChannelPlatform.ThirdPartyPayListener listener) {
        mActivity = activity;
        payListener = listener;
    }


    /**
     * myCard / xsolla 用外部浏览器打开，其他渠道用内置网页打开
     */
    public void pay(String url, String partner) {
        WWTLogUtil.d("ThirdPartyPayChannelPlatform pay start. url: " + url);

        // A missing activity or an empty URL returns without calling the listener.
        if(mActivity == null || url == null || url.equals("")) {
            return;
        }

        // A null partner, or any partner other than the two named here, uses the in-app dialog,
        // and onFinish(0, null) fires only when that dialog closes.
        if(partner == null || (!partner.equals("myCard") && !partner.equals("xsolla"))) {
            XBSdkPayWebViewDialog.getInstance(mActivity).setWapurl(url);
            XBSdkPayWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkPayWebViewDialog.CloseListener() {
                @Override
                public void onClose() {
                    payListener.onFinish(0,null);
                }
            });
            XBSdkPayWebViewDialog.getInstance(mActivity).show();
            return;
        }

        // For browser partners onFinish(0, null) is called before the intent starts, not when the
        // user comes back.
        payListener.onFinish(0,null);
        Uri uri=Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);

    }


    public interface ThirdPartyPayListener {
        void onFinish(int result, WDPayParam payParam);
    }


}
