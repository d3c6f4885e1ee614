/*
 * Sends game analytics to Firebase Analytics. initWithKeyAndChannelId stores the context and
 * creates the FirebaseAnalytics instance once. Every event method checks that instance and writes
 * an error log instead of sending while it is null. setPayment builds a "fb_purchase" event from
 * item fields, selected extra entries and the parsed amount. The single-argument setEvent maps a
 * few game ids onto other event names, and the map form copies values into a Bundle, rewriting
 * "first_purchase" payloads into standard item, price and currency parameters.
 */
package com.quasarel.plugin.analysis.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.plugin.IStatistics;
import com.quasarel.util.base.WWTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class staPlugin implements IStatistics {

	public staPlugin() {
	}

	public staPlugin(Activity activity) {
	}

	private Context mContext = null;
	private FirebaseAnalytics mFirebaseAnalytics;//打点数据事件
	/**
	 * Event id that makes setEvent(String, Map) rebuild the payload from fixed source keys before
	 * sending.
	 */
	public static final String EVENT_FIRST_PURCHASE = "first_purchase";//一次性打点


	/**
	 * 统计SDK初始化
	 */
	@Override
	public void initWithKeyAndChannelId(Context context, String appKey,String channelId) {
		mContext = context;

		// 初始化
		if(mFirebaseAnalytics != null){
			// The context is stored on every call, but a repeat call keeps the first analytics
			// instance.
			return;
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	/**
	 * 账号信息记录
	 */
	@Override
	public void setRegisterWithAccountID(String accountId) {
		WWTLogUtil.d("firebase:staPlugin:setRegisterWithAccountID:" + accountId);
	}


	/**
	 * 设置登录业务
	 */
	@Override
	public void setLoginSuccessBusiness(String uid) {
		WWTLogUtil.d("firebase:staPlugin:setLoginSuccessBusiness:" + uid);
	}

	/**
	 * 支付开始
	 */
	@Override
	public void setPaymentStart(String iapId, String currencyType, String uid,
			String gameOrderId, String currencyAmount, String itemName) {
		WWTLogUtil.d("firebase:staPlugin:setPaymentStart:" + uid + ":"
				+ gameOrderId + ":" + currencyAmount + ":" + itemName);
	}

	/**
	 * 设置支付
	 */
	@Override
	public void setPayment(String itemName, String itemId, String uid, String gameOrderId,
			String currencyType, String currencyAmount, Map<String,String> extra) {
		if (mFirebaseAnalytics != null) {
			WWTLogUtil.d("firebase:staPlugin:setPayment:" + uid + ":"
					+ gameOrderId + ":" + currencyType + ":" + currencyAmount);
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);

			// Only these four keys are copied from extra; a missing key stores a null value in the
			// bundle.
			if(extra != null){
				bundle.putString("uid",extra.get("uid"));
				bundle.putString("gameOrderId",extra.get("gameOrderId"));
				bundle.putString("platformOrderId",extra.get("platformOrderId"));
				bundle.putString("dollar",extra.get("dollar"));
			}
			// If the amount does not parse, PRICE becomes 0 and VALUE is left out.
			try {
				// "12.5" puts 12.5 in both PRICE and VALUE; a null amount throws
				// NullPointerException, which this catch does not handle.
				bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(currencyAmount));
				bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(currencyAmount));
			}catch (NumberFormatException e){
				bundle.putDouble(FirebaseAnalytics.Param.PRICE, 0);
				WWTLogUtil.d("firebase:staPlugin:setPayment: NumberFormatException---" + e.getMessage());
			}

			// The debug log is written before CURRENCY is added, so the logged bundle lacks the
			// currency.
			WWTLogUtil.d("firebase:staPlugin:setPayment, bundle:" + bundle);
			bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyType);
			mFirebaseAnalytics.logEvent("fb_purchase", bundle);
		}else {
			WWTLogUtil.e("firebase:staPlugin:setPayment: fail---FirebaseAnalytics is null");
		}
	}

	/**
	 * 设置事件
	 */
	@Override
	public void setEvent(String eventId) {
		if(mFirebaseAnalytics != null){
			WWTLogUtil.d("firebase:staPlugin:setEvent:" + eventId);
			Bundle bundle = new Bundle();
			// The level is read from the stored user data, not from the event; only levels 65,
			// 100, 170, 230, 260 and 300 send "fb_level_achieved", so level 100 sends with LEVEL
			// 100 while level 99 sends nothing, though the debug log below still runs.
			if(eventId.equals("roleUpLevel")){
				bundle.putLong(FirebaseAnalytics.Param.LEVEL, WWTProxyConfig.getInstance().getUserData().getUser_roleLevel());
				if(WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 65||WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 100||
						WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 170||
						WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 230||
						WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 260||
						WWTProxyConfig.getInstance().getUserData().getUser_roleLevel() == 300){
					WWTLogUtil.d("firebase sendEvent "+eventId);
					mFirebaseAnalytics.logEvent("fb_level_achieved", bundle);
				}
			} else if(eventId.equals("Registration")){
				// Sent with an empty bundle, as are the tutorial event and the pass-through case
				// below.
				mFirebaseAnalytics.logEvent("fb_complete_registration", bundle);
			}else if(eventId.equals("newRole_finishguide")){
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, bundle);
			}
			else{

				mFirebaseAnalytics.logEvent(eventId,bundle);
			}
			WWTLogUtil.d("firebase sendEvent "+eventId);
		}else {
			WWTLogUtil.e("firebase:staPlugin:setEvent: " + eventId + " ---fail---FirebaseAnalytics is null");
		}
	}

	/**
	 * 设置事件
	 */
	@Override
	public void setEvent(String eventId, Map<String, Object> eventValue) {
		if(mFirebaseAnalytics != null){
			WWTLogUtil.d("firebase:staPlugin:setEvent:" + eventId);
			Bundle bundle = new Bundle();
			// A null or empty map still sends the event, with no parameters.
			if(eventValue == null||eventValue.size()<1){
				mFirebaseAnalytics.logEvent(eventId, bundle);
			}else {
				Map<String, Object> values = new HashMap<String, Object>();

				// For first_purchase the map is replaced, so only productId, productName,
				// currencyAmount, currencyType, uid, gameOrderId and platformOrderId survive under
				// their new keys; a missing source key yields a null value, which the loop turns
				// into the string "null" or, for PRICE and VALUE, into 0.
				if(eventId!=null&&eventId.equals(EVENT_FIRST_PURCHASE)){
					//首次充值
					values.put(FirebaseAnalytics.Param.ITEM_ID,eventValue.get("productId"));
					values.put(FirebaseAnalytics.Param.ITEM_NAME,eventValue.get("productName"));
					values.put(FirebaseAnalytics.Param.PRICE,eventValue.get("currencyAmount"));
					values.put(FirebaseAnalytics.Param.VALUE,eventValue.get("currencyAmount"));
					values.put(FirebaseAnalytics.Param.CURRENCY,eventValue.get("currencyType"));
					if(eventValue != null){
						values.put("uid",eventValue.get("uid"));
						values.put("gameOrderId",eventValue.get("gameOrderId"));
						values.put("platformOrderId",eventValue.get("platformOrderId"));
					}
					eventValue = values;
				}

				for (String key : eventValue.keySet()) {
					Object value = eventValue.get(key);
					// PRICE and VALUE are parsed as doubles for any event id, for example "9.99"
					// gives 9.99 and "abc" gives 0; every other key is sent as a string.
					if(key.equals(FirebaseAnalytics.Param.PRICE)||key.equals(FirebaseAnalytics.Param.VALUE)){
						try {
							bundle.putDouble(key, Double.parseDouble(String.valueOf(value)));
						}catch (NumberFormatException e){
							bundle.putDouble(key, 0);
							WWTLogUtil.d("firebase:staPlugin:EVENT_FIRST_PURCHASE: NumberFormatException---" + e.getMessage());
						}
					}else {
						bundle.putString(key,String.valueOf(value));
					}
				}

				WWTLogUtil.d("firebase sendEvent "+eventId);
				mFirebaseAnalytics.logEvent(eventId,bundle);
			}
		}else {
			WWTLogUtil.e("firebase:staPlugin:setEvent: " + eventId + " ---fail---FirebaseAnalytics is null");
		}

	}

	/**
	 * 退出
	 */
	@Override
	public void exitSdk() {
		WWTLogUtil.d("firebase:staPlugin:exitSdk:");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {
		
	}

}
