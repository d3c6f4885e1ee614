/*
 * Shows a centred confirm dialog with a message, a confirm button and an optional cancel button.
 * Its layout, style, views and texts are looked up by name through ResourcesUtil rather than by
 * compile-time ids. Callers set the message, button texts and a GameDialogListener after
 * construction. Either button dismisses the dialog, and only the confirm button also calls the
 * listener.
 */
package com.galdevia.sdk.plugin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevia.sdk.plugin.util.ResourcesUtil;

public class WapPayAlertDailog extends Dialog implements
		android.view.View.OnClickListener {
	private TextView messageTextView;
	private GameDialogListener listener;
	private LinearLayout buttonLayout;
	private Button cancelBtn;
	private Button commintBtn;
	private TextView title_tv;
	private Context mContext;

	/**
	 * Every view is found by name in the host package's resources, so the layout must define
	 * game_dialog_layout, dialog_message, tv_logo, sure and cancel.
	 */
	public WapPayAlertDailog(Context context) {

		super(context, ResourcesUtil.getStyleId(context,
				"WWDDPluginWP_ProgressDialog"));

		setContentView(ResourcesUtil.getLayoutId(context,
				"wwddpluginwp_game_dialog"));
		LayoutParams p = this.getWindow().getAttributes();
		p.gravity = Gravity.CENTER;
		mContext = context;
		buttonLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(
				context, "game_dialog_layout"));
		messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(
				context, "dialog_message"));

		title_tv = (TextView) findViewById(ResourcesUtil.getViewID(context,
				"tv_logo"));
		title_tv.setText(ResourcesUtil.getStringId(context, "ts_kind_tips"));
		// 确定按钮
		commintBtn = (Button) buttonLayout.findViewById(ResourcesUtil
				.getViewID(context, "sure"));
		// The int overload of setText loads the string resource with that id, so ts_sure must
		// exist as a string resource; the same holds for ts_kind_tips and ts_cancel.
		commintBtn.setText(ResourcesUtil.getStringId(context, "ts_sure"));
		commintBtn.setOnClickListener(this);
		// 取消按钮
		cancelBtn = (Button) buttonLayout.findViewById(ResourcesUtil
				.getViewID(context, "cancel"));
		cancelBtn.setOnClickListener(this);
		cancelBtn.setText(ResourcesUtil.getStringId(context, "ts_cancel"));

	}

	public void setMessage(CharSequence message) {
		messageTextView.setText(message);
	}

	/**
	 * GONE frees the cancel button's space in the layout, unlike INVISIBLE.
	 */
	public void setCancelButtonShow(boolean isShow) {
		if (isShow) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
	}

	public void setCancelButtonMsg(String message) {
		cancelBtn.setText(message);
	}

	public void setCommitButtonMsg(String message) {
		commintBtn.setText(message);
	}

	public void setDialogListener(GameDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Called only when the confirm button is pressed, after the dialog has been dismissed.
	 */
	public interface GameDialogListener {
		public void onclick();
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id. On confirm, dismiss runs before the listener is called, and a
		// null listener is skipped.
		if (v.getId() == commintBtn.getId()) {
			dismiss();
			if (listener != null) {
				listener.onclick();
			}
		}
		if (v.getId() == cancelBtn.getId()) {
			dismiss();
		}
	}
}
