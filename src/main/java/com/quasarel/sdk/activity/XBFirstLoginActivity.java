/*
 * Presents the first sign-in dialog of the SDK, offering quick (visitor) login, several
 * third-party logins and a switch to account login. The layout is built and wrapped first, then
 * each provider's entry is shown or hidden from configuration values, and finally click handlers
 * route each choice to the matching login call. Quick login reuses visitor credentials stored in a
 * local file when all three fields are present; otherwise it requests a new account and, through a
 * registered account listener, validates and registers it. A single shared instance is kept, and
 * dismissing the dialog clears it.
 */
package com.quasarel.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.PlatformConfig;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBHintDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class XBFirstLoginActivity extends WWTBaseDialogAct{

	LinearLayout ts_ll_bottom_login_guest;
	RelativeLayout xb_quick_login_btn,xb_google_login_btn,xb_huawei_login_btn;
	LinearLayout xb_ll_bottom_facebook,ts_ll_bottom_apple;
	public boolean isQuickLogin=false;
	/**
	 * Shared instance handed out by getInstance; reset to null in dismiss so the next call builds
	 * a fresh dialog.
	 */
	private static XBFirstLoginActivity instance;
	/**
	 * Lazily creates the instance with double-checked locking on the class, using mCtx as the
	 * context.
	 */
	public static XBFirstLoginActivity getInstance(){
		if (instance==null) {
			synchronized (XBFirstLoginActivity.class) {
				if (instance==null) {
					instance=new XBFirstLoginActivity(mCtx);
				}
			}
		}
		return instance;
	}

	public XBFirstLoginActivity(Context ctx) {
		super(ctx);
	}
	@Override
	protected void loadViewLayout() {
		// The inflated content is wrapped in a vertical, horizontally centred container so its
		// width can be fixed independently of the inflated layout.
		LinearLayout linearLayout=new LinearLayout(mCtx);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		View content=LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_first_login"), null,false);
		linearLayout.addView(content);
		setContentView(linearLayout);
		// Params are read after setContentView, which attaches the container, and are then
		// overridden to a fixed width of 325 converted by ScreenUtil.toDip and a wrap-content
		// height.
		ViewGroup.LayoutParams params=linearLayout.getLayoutParams();
		params.width=ScreenUtil.toDip(mCtx, 325);
		params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(params);
	}

	@Override
	protected void findViewById() {
		xb_quick_login_btn = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_quick_login_btn"));
		xb_google_login_btn = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx, "xb_google_login_btn"));
		String googlePlusId = WWTProxyConfig.getGooglePlusId();
		// The literal "googlePlusId" counts as unconfigured just like null or empty, so the Google
		// entry is hidden in all three cases.
		if (googlePlusId == null || googlePlusId.equals("") || googlePlusId.equals("googlePlusId")) {
			xb_google_login_btn.setVisibility(View.GONE);
		}
		//华为登录按钮
		xb_huawei_login_btn = (RelativeLayout) findViewById(ResourcesUtil.getViewID(mCtx,"xb_huawei_login_btn"));
		String huaweiFlag= PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "false");
		// Only "true" forces the Huawei entry visible and null, empty or "false" hide it; any
		// other value leaves the layout's own visibility.
		if (huaweiFlag == null || huaweiFlag.equals("") || huaweiFlag.equals("false")) {
			xb_huawei_login_btn.setVisibility(View.GONE);
		}else if (huaweiFlag.equals("true")){
			xb_huawei_login_btn.setVisibility(View.VISIBLE);
		}
		xb_ll_bottom_facebook = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_bottom_facebook"));
		String facebook_flag= PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false");
		// Same rule as Huawei: only "true" shows Facebook, while null, empty or "false" hide it.
		if (facebook_flag == null || facebook_flag.equals("") || facebook_flag.equals("false")) {
			xb_ll_bottom_facebook.setVisibility(View.GONE);
		}else if (facebook_flag.equals("true")){
			xb_ll_bottom_facebook.setVisibility(View.VISIBLE);
		}
		LinearLayout ts_ll_bottom_ng = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx,"ts_ll_bottom_ng"));
		String ngLoginClientID=PlatformConfig.getInstance().getData("NGLOGIN_CLIENT_ID", "");
		String ngLoginSecret=PlatformConfig.getInstance().getData("NGLOGIN_SECRET", "");
		// Naver login needs both the client id and the secret; if either is missing or empty the
		// entry is hidden.
		if (ngLoginClientID == null || ngLoginClientID.equals("") || ngLoginSecret == null || ngLoginSecret.equals("")) {
			ts_ll_bottom_ng.setVisibility(View.GONE);
		}else {
			ts_ll_bottom_ng.setVisibility(View.VISIBLE);
		}

		LinearLayout ts_ll_bottom_kk = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx,"ts_ll_bottom_kk"));
		String kakaoAppKey=PlatformConfig.getInstance().getData("KAKAO_APP_KEY", "");
		if (kakaoAppKey == null || kakaoAppKey.equals("")) {
			ts_ll_bottom_kk.setVisibility(View.GONE);
		}else {
			ts_ll_bottom_kk.setVisibility(View.VISIBLE);
		}
		//Apple login button
		ts_ll_bottom_apple = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx,"ts_ll_bottom_apple"));
		String appleIsOpen =PlatformConfig.getInstance().getData("IS_APPLE_LOGIN", "");
		if (TextUtils.isEmpty(appleIsOpen)){
			// not configured: keep the layout's default visibility
		}else if (appleIsOpen.equals("true")){
			ts_ll_bottom_apple.setVisibility(View.VISIBLE);
		}else if (appleIsOpen.equals("false")){
			ts_ll_bottom_apple.setVisibility(View.GONE);
		}
		// The guest entry has no config check and is always wired to switch to account login.
		ts_ll_bottom_login_guest = (LinearLayout) findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_bottom_login_guest"));
	}
	
	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void setListener() {
		xb_quick_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks this flow as quick login; every other handler except Naver and Kakao
				// resets the flag to false.
				isQuickLogin = true;
				WWTLogUtil.d("wd quick register log");
				WWTHttpUtil.getEventLog("quick_register_event", null, null);
				String visitorName = null;
				String visitorUserId = null;
				String visitorPassword = null;
				// Visitor credentials are read as a JSON string from the "visitor_info" key of
				// VisitorUserData.cfg; an empty default means no stored visitor.
				String visitorInfoJson = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("VisitorUserData.cfg", "visitor_info", "");
				if (visitorInfoJson != null && !visitorInfoJson.equals("")){
					JSONObject visitorJson;
					try {
						visitorJson = new JSONObject(visitorInfoJson);
						visitorName = visitorJson.getString("visitor_name");
						visitorUserId = visitorJson.getString("visitor_user_id");
						visitorPassword = visitorJson.getString("visitor_password");
					} catch (JSONException e) {
						// A malformed entry or a missing key leaves a field null, so the check
						// below registers a new account instead.
						e.printStackTrace();
					}
				}

				WWTLogUtil.d("wd quick register log. visitorUserName: " + visitorName + ", visitorUserId: " + visitorUserId);
				// All three stored fields must be non-null and non-empty to log in directly; one
				// missing value sends the flow to new-account creation.
				if(visitorName == null || visitorUserId == null|| visitorPassword == null
						|| visitorName.equals("") || visitorUserId.equals("") || visitorPassword.equals("")) {

					// Requests a new account first, then registers the listener that receives its
					// result.
					WWTHttpUtil.getOfficialAccount((Activity) mCtx);

					WWTProxyConfig.setTsAccountListener(new WWTListener.onTsAccountListener() {

						@Override
						public void onFinished(int state, JSONObject jsObj) {
							try {
								String msg = null;

								if (jsObj.has("msg")) {
									msg = jsObj.getString("msg");
								}
								// State 1 means an account was issued; any other state only shows
								// the server message.
								if (state == 1) {
									// If "data" is absent, the has() calls below throw and the
									// exception is printed in the outer catch, so nothing is
									// registered.
									JSONObject data = jsObj.optJSONObject("data");
									String user = "";
									if (data.has("user")) {
										user = data.optString("user");
									}
									String pass = "";
									if (data.has("pass")) {
										pass = data.optString("pass");
									}
									String email = "";
									if (data.has("email")) {
										email = data.optString("email");
									}
									/**
									 * 是否限制用户注册
									 */
									boolean isLimitReg = false;
									if (jsObj.has("isLimitReg")) {
										isLimitReg = jsObj.optBoolean("isLimitReg");
									}
									// When the server limits registration, only its message is
									// shown and no register call is made.
									if (isLimitReg == true) {
										WWTHttpUtil.showTips(state, msg);
									} else {
										XBProxyConfig.JYSL_SAVE_USERINFO = true;
										// The save-info dialog appears only while email binding is
										// off, but userNameRegister runs in both cases.
										if (mCtx != null && WWTProxyConfig.IsopenBindEmail == false) {
											XBHintDialog dialog = new XBHintDialog(mCtx, XBHintDialog.SAVE_USER_INFO);
											// Credentials are copied into locals so the dialog
											// callback can use them.
											String dialogUser = user;
											String dialogPass = pass;
											dialog.setDialogListener(new XBHintDialog.HintDialogListener() {
												@Override
												public void sure() {
													dialog.dismiss();
													WWTLogUtil.d("setTsAccountListener user: " + dialogUser);
													int permission = ContextCompat.checkSelfPermission(mCtx,
															Manifest.permission.WRITE_EXTERNAL_STORAGE);
													// Without write-storage permission, devices below
													// Android 13 ask for it under
													// REQUEST_WRITE_PERMISSION_CODE; from Android 13 no
													// request is made and the credentials go straight
													// into the catch-user-info view.
													if (permission != PackageManager.PERMISSION_GRANTED) {
														//判断版本是否是Android13
														if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
															ActivityCompat.requestPermissions((Activity) mCtx,
																	new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
																	XBProxyConfig.REQUEST_WRITE_PERMISSION_CODE);
														} else {//Android13 不适用本地存储账户信息
															//将访客账号保存到控件中
															WwtCatchUserInfoActivity.getInstance().setAccountInfo(dialogUser,dialogPass);
															// The credentials are stored in
															// WwtCatchUserInfoActivity, then MenuCatchUserInfo
															// is shown and dismissed right away, followed by a
															// toast.
															show(MenuCatchUserInfo);
															dismiss(MenuCatchUserInfo);
															ToastUtil.showMessage(mCtx,
																	ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
														}
													} else {
														//将访客账号保存到控件中
														WwtCatchUserInfoActivity.getInstance().setAccountInfo(dialogUser,dialogPass);
														show(MenuCatchUserInfo);
														dismiss(MenuCatchUserInfo);
														ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "ts_quick_reg_toast"));
													}

												}
											});
											dialog.show();
										}
										userNameRegister(user, pass, email);
									}
								} else {
									WWTHttpUtil.showTips(state, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else {
					// Existing visitor: the save flag is cleared and a normal login runs with the
					// stored name and password.
					XBProxyConfig.JYSL_SAVE_USERINFO = false;
					WWTHttpUtil.login((Activity) mCtx, visitorName, visitorPassword, false);
				}
			}
		});
		
		xb_google_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isQuickLogin = false;
				WWTLogUtil.d("Google login click log");
				googleLogin((Activity) mCtx, null);
			}
		});
		xb_ll_bottom_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isQuickLogin = false;
				WWTLogUtil.d("FB login click log");
				WWTHttpUtil.getEventLog("click_FBLogin_event", null, null);
				facebookLogin((Activity) mCtx);
			}
		});
		ts_ll_bottom_apple.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//AppleLogin
				isQuickLogin = false;
				WWTLogUtil.d("Apple login click log");
				appleLogin((Activity) mCtx, null);
			}
		});
		ts_ll_bottom_login_guest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				isQuickLogin = false;
				// The first-login menu is dismissed before account login is shown.
				dismiss(MenuFirstLogin);
				show(MenuUserAccountLogin);
			}
		});
		//华为登录点击事件
		xb_huawei_login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isQuickLogin = false;
				WWTLogUtil.d("HUAWEI login click log");
				WWTHttpUtil.getEventLog("click_HUAWEI_Login_event", null, null);
				huaweiLogin((Activity) mCtx,null);
			}
		});
		// Naver and Kakao are wired by view name through SafeSetListener, and a fast-click check
		// drops taps that come too close together.
		SafeSetListener("ts_ll_bottom_ng", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FastClickUtils.isFastClick()){

					return;
				}
				WWTLogUtil.d("NaverGame login click log");
				naverGameLogin((Activity)mCtx,null);
			}
		});
		SafeSetListener("ts_ll_bottom_kk", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (FastClickUtils.isFastClick()){

					return;
				}
				WWTLogUtil.d("XBFirstLoginActivity:kakao login click log");
				kakaoLogin((Activity)mCtx,null);
			}
		});
	}

	/**
	 * 用户名注册
	 * 
	 * @param name
	 * @param password
	 * @param userEmail
	 */
	private void userNameRegister(final String name, final String password, final String userEmail) {
		// An empty name or password returns silently with no message.
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (TextUtils.isEmpty(password)) {
			return;
		}

		// Name length must be 6 to 18 inclusive; for example "abc12" has 5 characters and triggers
		// ts_accferror.
		if (name.length() >= 6 && name.length() <= 18) {
		} else {
			String message = ResourcesUtil.getStringFormResouse(mCtx, "ts_accferror");
			WWTHttpUtil.showTipsforString(message);
			showLoginMessage(message);
			return;
		}
		// Password length must be 6 to 16 inclusive; a 17-character password triggers ts_pwferror.
		// Each failure is shown both as a tip and through showLoginMessage.
		if (password.length() >= 6 && password.length() <= 16) {
		} else {
			String message = ResourcesUtil.getStringFormResouse(mCtx, "ts_pwferror");
			WWTHttpUtil.showTipsforString(message);
			showLoginMessage(message);
			return;
		}
		WWTHttpUtil.Register((Activity) mCtx, name, password, userEmail);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and returns false without reaching the base handler, so it
		// cannot close the dialog this way; other keys are passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void dismiss() {
		// After the base dismissal the shared instance is cleared, so getInstance builds a new
		// dialog next time.
		super.dismiss();
		if (instance != null) {
			instance = null;
		}
	}


	private void onPermissions(){

	}
}
