/*
 * Hosts a full-screen web page inside an SDK-driven activity, forwarding every lifecycle event to
 * WDSdk and relaying SDK results into the page's JavaScript. onCreate sets up the immersive
 * window, splash image and loading indicator, then initsdk registers a result callback and starts
 * the SDK. Init success builds the shared web view once and calls gotoWeb, which posts work to the
 * web view's queue to call akresultcallback and load the entry URL from getH5Url. On logout the
 * entry URL is reloaded instead, and on destroy the web view is blanked and torn down.
 */
package com.garrenex.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnetia.framework.monindicator.MonIndicator;
import com.obnetia.framework.utilsweb.H5WebViewManager;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.util.LanguageUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TSActivityWeb extends Activity {

	/**
	 * Stays null until initWebview runs, and the init callback uses that to build the web view
	 * only once.
	 */
	private ViewGroup mViewParent = null;
	/**
	 * Set false on the first gotoWeb call, so the loading indicator is made visible a single time.
	 */
	private boolean isFistLoading = true;
	MonIndicator monIndicator;
	private ViewGroup h5WebView;
	ImageView Viewbg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this, "dcsdk_web_fullscreen"));
		sHandler = new Handler();
		// Applies immersive flags at once, and the listener below posts them again whenever the
		// system bars change visibility, so bars the user reveals get hidden again.
		sHandler.post(mHideRunnable);
		View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			decorView
					.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							sHandler.post(mHideRunnable);
						}
					});
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		Viewbg = findViewById(ResourcesUtil.getViewID(this, "full_web_bgiv"));

		Viewbg.setBackgroundResource(ResourcesUtil.getDrawableId(this, "ts_splash_bg"));
		Viewbg.setVisibility(View.VISIBLE);
		monIndicator = findViewById(ResourcesUtil.getViewID(this, "monIndicator"));
		// An empty style or "0" gives white dots and "1" gives black; any other value leaves the
		// layout's default colors.
		if (TextUtils.isEmpty(WWTProxyConfig.Ts_LOADVIEW_STYLE) || "0".equals(WWTProxyConfig.Ts_LOADVIEW_STYLE)) {
			monIndicator.setColors(new int[]{Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE});
		} else if ("1".equals(WWTProxyConfig.Ts_LOADVIEW_STYLE)) {
			monIndicator.setColors(new int[]{Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK});
		}
		initsdk(savedInstanceState);
	}

	/**
	 * Picks the base URL by the config mode flag: 1 uses reviewUrl, anything else uses
	 * redirectUrl. A base without "?" gets "?partner_type=…", while one already holding "?a=1"
	 * gets "&partner_type=…". The platform parameter is added only when the PLATFORM config entry
	 * is non-empty.
	 */
	public String getH5Url() {
		String platform = PlatformConfig.getInstance().getData("PLATFORM", "");
		String url = null;
		String reg = "&";
		if (WWTProxyConfig.review == 1) {
			if (!containsStringInUrl(WWTProxyConfig.reviewUrl, "?")) {
				reg = "?";
			}
			if (!platform.equals("")) {
				url = bindH5UrlPlatform(WWTProxyConfig.reviewUrl, reg, platform);
			} else {
				url = bindH5UrlPlatformIsNull(WWTProxyConfig.reviewUrl, reg);
			}
		} else {
			if (!containsStringInUrl(WWTProxyConfig.redirectUrl, "?")) {
				reg = "?";
			}
			if (!platform.equals("")) {
				url = bindH5UrlPlatform(WWTProxyConfig.redirectUrl, reg, platform);
			} else {
				url = bindH5UrlPlatformIsNull(WWTProxyConfig.redirectUrl, reg);
			}
		}
		return url;
	}

	private String bindH5UrlPlatform(String redirectUrl, String reg, String platform) {
		// The current millisecond time is appended as the last parameter, so each built URL
		// differs from the one before.
		String times = System.currentTimeMillis() + "";
		return redirectUrl + reg + "partner_type=" + PlatformConfig.getInstance().getData("Ts_Partner_Type", "")
				+ "&gameid=" + PlatformConfig.getInstance().getData("GAME_ID", "")
				+ "&platform=" + platform
				+ "&languageConf=" + WWTProxyConfig.GAME_LANGUAGES
				+ "&time=" + times;
	}

	private String bindH5UrlPlatformIsNull(String redirectUrl, String reg) {
		String times = System.currentTimeMillis() + "";
		return redirectUrl + reg + "partner_type=" + PlatformConfig.getInstance().getData("Ts_Partner_Type", "")
				+ "&gameid=" + PlatformConfig.getInstance().getData("GAME_ID", "")
				+ "&languageConf=" + WWTProxyConfig.GAME_LANGUAGES
				+ "&time=" + times;
	}

	/**
	 * Returns false both when the text lacks targetStr and when it does not parse as a URL, so a
	 * malformed base makes getH5Url use "?" as the separator.
	 */
	public static boolean containsStringInUrl(String url, String targetStr) {
		boolean result = false;
		try {
			new URL(url);
			result = url.contains(targetStr);  // 包含目标字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getLoginH5Url() {
		return WWTHttpUtil.getH5GameUrl();
	}

	private void initWebview() {
		// Returns early once built, so repeated init-success results do not add a second web view
		// to the parent.
		if (h5WebView != null) {
			return;
		}
		mViewParent = findViewById(ResourcesUtil.getViewID(this, "full_web_webview"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Times the fetch from H5WebViewManager and logs it in milliseconds.
		long time = System.currentTimeMillis();
		if (h5WebView == null) {
			h5WebView = H5WebViewManager.getInstance().getWebView(this, true);
		}
		long intervalTime = System.currentTimeMillis() - time;
		WWTLogUtil.d("initWebview 设置webview的时间" + String.valueOf(intervalTime) + " ms");
		h5WebView.setLayoutParams(params);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			H5WebViewManager.getInstance().getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		}
		mViewParent.addView(h5WebView, params);
	}

	private void initsdk(final Bundle savedInstanceState) {
		// The callback is registered before init and onCreate are called on the SDK.
		WDSdk.getInstance().setResultCallback(new WWTResultCallback() {
			@Override
			public void onResult(final int code, final JSONObject data) {
				// Init success builds the web view if needed and then passes the result to the
				// page.
				if (code == CODE_INIT_SUCCESS) {
					if (mViewParent == null) {
						initWebview();
					}
					gotoWeb(data,code);
				} else if (code == CODE_INIT_FAILURE) {
					// On init failure the whole setup is re-run, re-registering the callback and
					// calling init again, with no limit on attempts.
					initsdk(savedInstanceState);
				} else if (code == 17) {
					if (Viewbg.getVisibility() == View.VISIBLE) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Viewbg.setVisibility(View.GONE);
										monIndicator.setVisibility(View.GONE);
									}
								});
							}
						}.start();
					}
				} else {
					// For a login success, country and currency from LanguageUtil are added and
					// uid is copied to userid. A JSONException is rethrown unchecked, so the
					// result never reaches gotoWeb.
					if (code == CODE_LOGIN_SUCCESS && data!=null) {
						try {
							data.put("country", LanguageUtil.getLocalCountry());
							data.put("currency", LanguageUtil.getLocalCurrency());
							if (data.has("uid")) {
								data.put("userid", data.getString("uid"));
							}
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
					}
					gotoWeb(data,code);
				}
			}
		});
		WDSdk.getInstance().init(this);
		WDSdk.getInstance().onCreate(savedInstanceState);
	}

	private void gotoWeb(){
		if (isFistLoading) {
			isFistLoading = false;
			monIndicator.setVisibility(View.VISIBLE);
		}
		H5WebViewManager.getInstance().getView().post(new Runnable() {
			@Override
			public void run() {
				try {
					String url = getH5Url();
					H5WebViewManager.getInstance().loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the web view's own message queue via post, so calls made from the SDK callback are
	 * applied in order after any pending view work.
	 */
	private void gotoWeb(final JSONObject data, final int code) {
		if (isFistLoading) {
			isFistLoading = false;
			monIndicator.setVisibility(View.VISIBLE);
		}
		H5WebViewManager.getInstance().getView().post(new Runnable() {
			@Override
			public void run() {
				try {
					WWTLogUtil.d("TSActivityWeb:gotoWeb, code: " + code + ", data: " + data);
					// Logout skips the JavaScript callback and just reloads the entry URL with a
					// fresh time parameter.
					if(code==WWTResultCallback.CODE_LOGOUT_SUCCESS){
						String url = getH5Url();
						H5WebViewManager.getInstance().loadUrl(url);
						return;
					}
					// With data the page gets akresultcallback(code, json); with null data the
					// call is written with an empty second argument.
					if (null != data) {
						H5WebViewManager.getInstance().loadUrl("javascript:akresultcallback(" + code + "," + data.toString() + ")");
					} else {
						H5WebViewManager.getInstance().loadUrl("javascript:akresultcallback(" + code + ",)");
					}

					// On init success the JavaScript callback is sent first and the entry URL is
					// loaded after it.
					if (code == WWTResultCallback.CODE_INIT_SUCCESS) {
						String url = getH5Url();
						H5WebViewManager.getInstance().loadUrl(url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WDSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		WDSdk.getInstance().onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		WDSdk.getInstance().onPause();
		H5WebViewManager.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WDSdk.getInstance().onResume();
		H5WebViewManager.getInstance().onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WDSdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WDSdk.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loads empty HTML and clears history before destroy, and nulls the field so the web view
		// is only torn down once.
		if (h5WebView != null) {
			H5WebViewManager.getInstance().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			H5WebViewManager.getInstance().clearHistory();
			H5WebViewManager.getInstance().destroy();
			h5WebView = null;
		}
		WDSdk.getInstance().onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		WDSdk.getInstance().onRestart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		WDSdk.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			WDSdk.getInstance().onConfigurationChanged(newConfig);
			// Both orientation branches are empty, so only the SDK forwarding above has any
			// effect.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// do nothing
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// do nothing
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		WDSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press marks the game as exiting, and the result comes only from the SDK,
		// because the activity's default key handling is not called here.
		WDSdk.getInstance().setIsCpExitGame(true);
		return WDSdk.getInstance().onKeyDown(keyCode, event);
	}


	/**
	 * Created in onCreate, and used there and in the visibility listener to post mHideRunnable.
	 */
	private static Handler sHandler;

	Runnable mHideRunnable = new Runnable() {
		public void run() {
			int flags;
			// KitKat and later get sticky immersive mode that hides both bars and lays content out
			// behind them; earlier versions only hide the navigation bar.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			} else {
				flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}

	};

}
