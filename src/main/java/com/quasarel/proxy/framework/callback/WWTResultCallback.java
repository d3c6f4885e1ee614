package com.quasarel.proxy.framework.callback;

import org.json.JSONObject;

/**
 * Result codes passed to onResult. Values are not in declaration order, so each new code must not
 * reuse an existing number.
 */
public interface WWTResultCallback {

	// 展示开屏成功
	int CODE_SHOW_SPLASH_SUCCESS = 0;
	// 展示开屏失败
	int CODE_SHOW_SPLASH_FAILURE = -1;

	// 初始化成功
	int CODE_INIT_SUCCESS = 1;
	// 初始化失败
	int CODE_INIT_FAILURE = 2;
	// 返回游戏
	int CODE_RETURN_GAME = 37;
	// 登陆成功
	int CODE_LOGIN_SUCCESS = 3;
	// 登陆失败
	int CODE_LOGIN_FAILURE = 4;
	// 切换账号成功
	int CODE_SWITCH_ACCOUNT_SUCCESS = 5;
	// 切换账号失败
	int CODE_SWITCH_ACCOUNT_FAILURE = 6;

	// 退出登录成功
	int CODE_LOGOUT_SUCCESS = 7;
	// 退出登录失败
	int CODE_LOGOUT_FAILURE = 8;

	// 支付最终成功
	int CODE_PAY_SUCCESS = 9;
	// 支付等待通知中
	int CODE_PAY_WAIT = 10;

	// 支付失败
	int CODE_PAY_FAILURE = 11;

	// 退出游戏
	int EXITGAME = 12;

	// 游戏申请google评论成功
	int CODE_GOOGLE_REVIEW_SUCCESS = 31;
	// 游戏申请google评论失败
	int CODE_GOOGLE_REVIEW_FAILURE = 32;

	// 游戏申请bind成功
	int CODE_BIND_SUCCESS = 33;
	// 游戏申请bind失败
	int CODE_BIND_FAILURE = 34;

	// 游戏申请bind检测成功
	int CODE_BIND_CHECK_SUCCESS = 35;
	// 游戏申请bind检测失败
	int CODE_BIND_CHECK_FAILURE = 36;

	// 支付取消
	int CODE_PAY_CANCEL = 18;

	// web后退键,关闭web,返回游戏
	int WEB_BACKGROUND_GONE = 17;

	//游戏返回包支持的多语言
	int CODE_GAME_SUPPORT_LANGUAGES = 39;

	/**
	 * The code is one of the constants above, and jObj carries the payload for that code.
	 */
	void onResult(int code, final JSONObject jObj);
}
