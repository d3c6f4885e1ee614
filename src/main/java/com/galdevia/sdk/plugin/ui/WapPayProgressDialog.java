/*
 * A ProgressDialog that never cancels on outside touches and ignores the back key unless
 * allowCancel is set. It can show a frame-animated loading layout in place of the default content.
 * The securityLoading flag must be set before the first show, because onCreate reads it when the
 * dialog is first created. One shared instance lives in a static field. showSecDialog creates it
 * on first use, switches on the loading layout and shows it, and closeSecDialog dismisses it and
 * clears the field.
 */
package com.galdevia.sdk.plugin.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;

public class WapPayProgressDialog extends ProgressDialog {
	private final String TAG = WapPayProgressDialog.class.getSimpleName();

	private boolean securityLoading = false;

	private String message = "请稍候...";

	private TextView messageView = null;

	private boolean allowCancel = false;

	private Context mContext = null;

	private static WapPayProgressDialog secDialog= null;


	public boolean isAllowCancel() {
		return allowCancel;
	}

	public WapPayProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public WapPayProgressDialog(Context context) {
		super(context);
		mContext = context;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With securityLoading off, the default ProgressDialog content set up by super.onCreate is
		// kept.
		if (securityLoading) {
			setContentView(mContext.getResources().getIdentifier(
					"wwddpluginwp_layout_security_loading", "layout",
					mContext.getPackageName()));

			ImageView loadingImage = (ImageView) findViewById(mContext
					.getResources().getIdentifier(
							"wwddpluginwp_security_loading", "drawable",
							mContext.getPackageName()));
			// The cast requires the image's drawable to be an AnimationDrawable; start makes it
			// cycle through its frames.
			AnimationDrawable frameAnim = (AnimationDrawable) loadingImage
					.getDrawable();
			frameAnim.start();
		}
		// Set on every creation, so neither the framework's back handling nor outside touches
		// close the dialog; the back key is handled in onKeyDown instead.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: with allowCancel the dialog is cancelled and false is returned; otherwise
		// returning true consumes the key and nothing happens. Other keys go to ProgressDialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (this.allowCancel) {
				Log.i(TAG, "isAllowCancel=true");
				cancel();
				return false;
			} else {
				Log.i(TAG, "isAllowCancel=false");
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * @param allowCancel
	 *            设置是否允许手动取消
	 */
	public void setAllowCancel(boolean allowCancel) {
		this.allowCancel = allowCancel;
	}

	public void setIsSecurityLoading(boolean securityLoading) {
		this.securityLoading = securityLoading;
	}

	@Override
	public void setMessage(CharSequence text) {
		super.setMessage(text);
		message = String.valueOf(text);
	}


	public static void showSecDialog(Context context){
		// An existing instance is reused, so a later call with another context still shows the
		// dialog built with the first context.
		if(secDialog == null){

			secDialog = new WapPayProgressDialog(context,
					ResourcesUtil.getStyleId(context, "WWDDPluginWP_Translucent_dialog"));
		}
		
		if (secDialog != null) {
			// 显示当前dialog
			secDialog.setIsSecurityLoading(true);
			secDialog.setMessage("Please wait…");
			secDialog.show();
		}
	}

	public static void closeSecDialog(){
		if (secDialog != null) {
			secDialog.dismiss();
			// Clearing the field lets the next showSecDialog build a fresh dialog with the context
			// it is given.
			secDialog = null;
		}
	}

}
