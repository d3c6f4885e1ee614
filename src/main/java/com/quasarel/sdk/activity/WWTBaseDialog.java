/*
 * Base class for the SDK's full-screen-style dialogs, plus a static registry that opens and closes
 * them by menu code. show(int) and dismiss(int) map each code to a singleton dialog; every
 * instance's show() records itself in dialogList under its simple class name and becomes
 * currentDialog, which closeAllActivity later walks to dismiss everything still showing. onCreate
 * hides the host activity's system bars and applies the SDK language. Subclasses size their window
 * with setWindowSize and reuse the input helpers: credential checks, clear and eye-icon buttons,
 * keyboard hiding on outside taps, and clipboard copy.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.LanguageUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.galdevia.sdk.plugin.util.ResourcesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WWTBaseDialog extends Dialog {

	public final static int MenuFirstLogin = 0; // set up login page to welcome
												// the user
	public final static int MenuEmailRegister = 2; // in welcome page into the
													// email registration page
	public final static int MenuFindPwd = 3;
	public final static int MenuUserAccountLogin = 4;
	public final static int MenuCatchUserInfo = 5;
	public final static int MenuServiceContent = 6;
	public final static int MenuCancelAccountVerify = 8;
	
	public final static int MenuBindEmail = 9; //绑定邮箱或手机
	public final static int MenuBindPlatform = 10; //平台绑定入口
	public final static int MenuGameServerCountdown = 11; //区服倒计时
	public final static int MenuGSAnnouncement = 12;  //公告

	/**
	 * Read once when the class is initialised, so every dialog shares this host activity even if
	 * the SDK later reports another one; setWindowSize and closeAllActivity cast it to Activity.
	 */
	public static  Context mCtx = WDSdk.getInstance().getActivity();

	/**
	 * Holds one entry per dialog class, the instance shown last; entries are only removed when
	 * closeAllActivity clears the map.
	 */
	private static Map<String, Object> dialogList = new HashMap<>();
	private static Dialog currentDialog = null;

	// 所有的子类dialog需要继承WWTBaseDialog，
	// 子类中默认横屏比例0.6-0.95，竖屏比例0.9-0.6。

	public WWTBaseDialog(Context context) {
		super(context);
		// Window features must be requested before any content view is set, which is why this runs
		// in the constructor.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false); // 点击外部关闭
		setCancelable(false);
	}

	public WWTBaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false); // 点击外部关闭
		setCancelable(false);
	}

	/**
	 * Used only in landscape; portrait sizing in setWindowSize uses its own fixed ratios.
	 */
	public float widthScale = 0.6F; // 横屏宽度
	public float heightScale = 0.95F; // 横屏高度

	/**
	 * Static and replaced on each setSystemUiVisibility call, so the listener below posts through
	 * whichever handler was created last; new Handler() binds to the calling thread's looper.
	 */
	private static Handler sHandler;

	public void setSystemUiVisibility() {
		sHandler = new Handler();
		sHandler.post(mHideRunnable);
		// 获取activity 最顶层的View
		WDSdk.getInstance().getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				sHandler.post(mHideRunnable);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSystemUiVisibility();
		setSdkLanguage(mCtx,"default");
	}

	/**
	 * The flags go to the host activity's decor view, not to this dialog's window.
	 */
	Runnable mHideRunnable = new Runnable() {
		public void run() {
			int flags;
			int curApiVersion = Build.VERSION.SDK_INT;
			// immersive sticky mode needs android 4.4 or later
			if (curApiVersion >= Build.VERSION_CODES.KITKAT) {
				flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |

						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						|View.SYSTEM_UI_FLAG_FULLSCREEN
						|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			} else
				// for lower api versions.
				flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			//获取activity 最顶层的View，并隐藏全屏（这样就把状态栏隐藏了）
			WDSdk.getInstance().getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	};


	public void setWindowSizeLandscape(float widthScale, float heightScale) {
		this.widthScale = widthScale;
		this.heightScale = heightScale;
	}

	// 设置窗口的宽高比例
	public void setWindowSize() {
		// Example in landscape on a 1920x1080 display with default scales: width is 1920*0.6 =
		// 1152 and height is 1080*0.95 = 1026. In portrait on 1080x1920, width is 1080*0.9 = 972
		// and height is 1920*0.6 = 1152. Any other orientation value leaves the window size
		// unchanged.
		int orientation = mCtx.getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Display d = ((Activity) mCtx).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = this.getWindow().getAttributes();
			p.height = (int) (d.getHeight() * heightScale);
			p.width = (int) (d.getWidth() * widthScale);
			this.getWindow().setAttributes(p);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Display d = ((Activity) mCtx).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = this.getWindow().getAttributes();
			p.height = (int) (d.getHeight() * 0.6);
			p.width = (int) (d.getWidth() * 0.9);
			this.getWindow().setAttributes(p);
		}

	}

	// 设置哪种语言
	protected void setSdkLanguage(Context context, String language) {
		// The context argument is not used; the language is applied to mCtx.
		LanguageUtil.setSdkActivityLanguage(mCtx, language);
	}

	protected void setEditTextHint(EditText pEditText, int pSize_dp) {
		// Requires a hint to be set on the field, because getHint() is dereferenced directly.
		String hint = pEditText.getHint().toString();
		SpannableString hintss = new SpannableString(hint);
		// The true flag makes the size count in dp rather than pixels, and the span covers the
		// whole hint.
		hintss.setSpan(new AbsoluteSizeSpan(pSize_dp, true), 0, hintss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pEditText.setHint(new SpannedString(hintss));
	}

	protected boolean getChangeTexthint() {
		String sdkLanguage = LanguageUtil.getSdkLanguage();
		// True only for the two language codes "en" and "th".
		return sdkLanguage.equals("en") || sdkLanguage.equals("th");
	}

	/**
	 * 检查用户信息
	 *
	 * @return true合法，false非法
	 */
	public boolean verificationUserInfo(String accountString, String password) {

		//账号不能空
		if (TextUtils.isEmpty(accountString) || accountString.length() < 6 || accountString.length() > 50) {

			// The account is checked first, so when both values are bad only the account message
			// is shown.
			ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "invaild_account_input"));

			return false;
		}

		// 密码不能为空
		if (!(TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 50) ) {

			return true;

		}else{
			ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "invail_password"));

			return false;
		}
	}

	public static void show(int openView) {
		// Codes with no case, such as 1 or 7, do nothing.
		switch (openView) {
		case WWTBaseDialog.MenuFirstLogin:
			XBFirstLoginActivity.getInstance().show();
			WWTHttpUtil.getEventLog("open_loginview_event", null,null);
			 break;
		case WWTBaseDialog.MenuUserAccountLogin:
			XBLoginActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuFindPwd:
			// Reset-password and bind-email share one dialog, so setType must run before show to
			// pick its mode.
			XBBindEmailOrFindPasswordActivity.getInstance().setType("reset_pwd");
			XBBindEmailOrFindPasswordActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuEmailRegister:
			XBRegisterEmailActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuCatchUserInfo:
			WwtCatchUserInfoActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuServiceContent:
			WwtServiceContentActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuCancelAccountVerify:
			XBCancelAccountBeforeActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuBindEmail:
			XBBindEmailOrFindPasswordActivity.getInstance().setType("bind_email");
			XBBindEmailOrFindPasswordActivity.getInstance().show();
			break;
		case WWTBaseDialog.MenuBindPlatform:

			// The flag is cleared before this dialog appears, so it starts with the flag false.
			WWTProxyConfig.IS_GAME_TO_BIND = false;
			XBBindPlatformActivity.getInstance().show();
			break;

		case WWTBaseDialog.MenuGameServerCountdown:
			XBGameServerCountdownActivity.getInstance().show();
			break;

		case WWTBaseDialog.MenuGSAnnouncement:
			XBAnnouncementActivity.getInstance().show();
			break;
		}
	}

	public static void dismiss(int openView) {
		switch (openView) {
			case WWTBaseDialog.MenuFirstLogin:
				XBFirstLoginActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuUserAccountLogin:
				XBLoginActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuFindPwd:
				XBBindEmailOrFindPasswordActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuEmailRegister:
				XBRegisterEmailActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuCatchUserInfo:
				// Before the user-info dialog closes, currentDialog is pointed back at the
				// registered first-login dialog when one exists, so getCurrentDialog reports that
				// dialog afterwards.
				if (dialogList != null && dialogList.containsKey(XBFirstLoginActivity.class.getSimpleName()) && dialogList.get(XBFirstLoginActivity.class.getSimpleName()) != null) {
					if (dialogList.get(XBFirstLoginActivity.class.getSimpleName()) instanceof XBFirstLoginActivity) {
						currentDialog = (XBFirstLoginActivity) dialogList.get(XBFirstLoginActivity.class.getSimpleName());
					}
				}

				WwtCatchUserInfoActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuServiceContent:
			 	WwtServiceContentActivity.getInstance().dismiss();
			 	break;
			case WWTBaseDialog.MenuCancelAccountVerify:
				XBCancelAccountBeforeActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuBindEmail:
				XBBindEmailOrFindPasswordActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuBindPlatform:
				XBBindPlatformActivity.getInstance().dismiss();
				break;

			case WWTBaseDialog.MenuGameServerCountdown:
				XBGameServerCountdownActivity.getInstance().dismiss();
				break;
			case WWTBaseDialog.MenuGSAnnouncement:
				XBAnnouncementActivity.getInstance().dismiss();
				break;
		}
	}

	@Override
	public void show() {
		super.show();

		// A second instance of the same class replaces the earlier one in dialogList because the
		// key is the simple class name.
		currentDialog = this;
		if (dialogList != null) {

			dialogList.put(getClass().getSimpleName(), this);

		}
	}

	public static Dialog getCurrentDialog() {
		return currentDialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();

	}

	/**
	 * 关闭所显示dialog
	 */
	public static void closeAllActivity() {

		Activity currentActivity = (Activity) mCtx;

		// Dismissing touches views, so the loop is posted to the activity's UI thread rather than
		// run on the caller's thread.
		currentActivity.runOnUiThread(new Runnable() {

			public void run() {
				// 关闭activity显示的弹框
				if (dialogList != null && !dialogList.isEmpty()) {

					Iterator<Map.Entry<String, Object>> dialogs = dialogList.entrySet().iterator();
					while (dialogs.hasNext()) {
						Map.Entry<String, Object> d = dialogs.next();
						// Only dialogs still showing are dismissed; the map is then cleared in
						// full, while currentDialog keeps its last value.
						if(d.getValue()!=null && ((Dialog)d.getValue()).isShowing()){
							((Dialog)d.getValue()).dismiss();
						}
					}
					dialogList.clear();
				}
			}
		});
	}

	protected String getPassport() {

		// Returns the empty string, never null, when there is no saved user or no saved passport;
		// getPassword below follows the same rule.
		String passport = "";
		UserData lastUserData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();

		if (lastUserData != null) {
			if (lastUserData.getPassport() != null) {
				passport = lastUserData.getPassport();
			}
		}

		return passport;

	}

	protected String getPassword() {

		String password = "";

		UserData lastUserData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();

		if (lastUserData != null) {
			if (lastUserData.getPassword() != null) {
				password = lastUserData.getPassword();
			}

		}

		return password;
	}



	/**
	 * 隐藏键盘
	 */
	protected void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to close the keyboard with, so nothing
		// happens.
		View v = getCurrentFocus();// 先获得焦点
		if (v != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 点击空白区域 自动隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard check runs only on ACTION_DOWN, and that event then follows normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) mCtx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 根据点击EditText的位置和Editext所占的高度，结合点击的坐标，来判断是否隐藏
	 *
	 * @return true when the touch lies outside the focused EditText
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Edges are strict, so a touch exactly on the border counts as outside. Example: an
			// EditText at (100,200) sized 300x50 covers x 100 to 400 and y 200 to 250; a touch at
			// (150,220) returns false, one at (150,300) returns true.
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		// A null focus or a non-EditText focus never hides the keyboard.
		return false;
	}

	protected boolean isUserNameCorrect(String userName) {

		boolean result = false;
		String regular = "^[0-9a-zA-Z]{6,20}$"; // 账号由数字+字母组合，6到20位
		String regularTwo = "^[0-9]*$"; // 纯数字
		if (!TextUtils.isEmpty(userName)) {

			Pattern p = Pattern.compile(regular);
			Matcher m = p.matcher(userName);
			Pattern pTwo = Pattern.compile(regularTwo);
			Matcher mTwo = pTwo.matcher(userName);

			boolean formatMatches = m.find();
			boolean allDigits = mTwo.find();
			// Accepts 6 to 20 letters or digits that are not all digits; for example "abc123"
			// passes, while "123456" and "abc" fail.
			if (formatMatches && !allDigits) {
				result = true;
			}
		}
		return result;

	}

	// 检查手机号码
	protected boolean isMobileAccount(String userName) {

		String regularTwo = "^[0-9]*$"; // 纯数字
		if (!TextUtils.isEmpty(userName)) {

			Pattern pTwo = Pattern.compile(regularTwo);
			Matcher mTwo = pTwo.matcher(userName);
			// True for any non-empty string made only of digits, whatever its length.
			return mTwo.find();

		} else {
			return false;
		}

	}

	protected boolean isMobileNumCorrect(String mobileNum) {

		// Requires exactly 11 digits with a leading 1; for example "21234567890" fails on the
		// first digit.
		String regularTwo = "^[1][\\d]{10}$";
		if (!TextUtils.isEmpty(mobileNum)) {
			Pattern p = Pattern.compile(regularTwo);
			Matcher m = p.matcher(mobileNum);
			return m.find();
		} else {
			return false;
		}

	}

	/*
	 * EditText增加删除按钮处理逻辑
	 */
	protected void setEditTextWithDelete(final EditText et, final ImageView iv) {

		// 设置默认清除按钮图标
		iv.setVisibility(View.GONE);
		// 自定义按钮－》清除输入框的功能实现
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which then hides the icon.
				et.setText(null);
			}
		});

		// 给输入框添加TextChangedListener
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			/*
			 * 系统默认控制机制 时时刻刻调用 afterTextChanged
			 */
			@Override
			public void afterTextChanged(Editable s) {
				if (!et.getText().toString().trim().equals("")
						&& et.isEnabled() && et.hasFocus()) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}
			}

		});

		// 给输入框添加OnFocusChangeListener
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String etText = et.getText().toString().trim();
				if (hasFocus && !etText.equals("") && et.isEnabled()) {
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}
			}
		});
	}

	/*
	 * 显示、隐藏密码功能，并切换眼睛图标
	 */
	protected void setPasswordTransformat(
			final EditText pEtPassword, final ImageView pIvLook,
			final String pSeeImage, final String pNoSeeImage) {

		// 密码显示与隐藏
		pIvLook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared by identity, which works because both transformation methods are shared
				// singletons.
				if(pEtPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()){

					pEtPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					// The cursor goes to the end of the trimmed text, so it sits before any
					// trailing spaces.
					pEtPassword.setSelection(pEtPassword.getText().toString().trim().length());
					pIvLook.setImageResource(ResourcesUtil.getDrawableId(mCtx, pSeeImage));

				}else{

					pEtPassword.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					pEtPassword.setSelection(pEtPassword.getText().toString().trim().length());
					pIvLook.setImageResource(ResourcesUtil.getDrawableId(mCtx, pNoSeeImage));

				}
			}
		});

		// Applies the same toggle once right away, so a field that starts masked is shown in plain
		// text with the see icon.
		if(pEtPassword.getTransformationMethod() == PasswordTransformationMethod.getInstance()){

			pEtPassword.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			pIvLook.setImageResource(ResourcesUtil.getDrawableId(mCtx, pSeeImage));

		}else{

			pEtPassword.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			pIvLook.setImageResource(ResourcesUtil.getDrawableId(mCtx, pNoSeeImage));

		}

	}

	public boolean copy2clipboard(String copyStr, String Tips) {
		// Null or empty input returns false without a toast.
		if (copyStr!=null && !copyStr.equals("")) {
			try {
				//得到剪贴板管理器
				ClipboardManager cmb =   (ClipboardManager)    mCtx   .getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("Label", copyStr));

				// The toast puts the caller's Tips text in front of a fixed Chinese suffix.
				Toast.makeText(mCtx, Tips + "已复制到剪贴板!", Toast.LENGTH_LONG).show();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while reaching the clipboard is logged and reported as false.
				return false;
			}
		} else {
			return false;
		}
	}

}
