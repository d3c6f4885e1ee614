/*
 * Test-channel login for the proxy SDK. It shows a plain account/password dialog and sends either
 * the typed account or a server-issued guest account through WWTHttpUtil. The listener callbacks
 * it installs on WWTProxyConfig are turned into WDSdk result codes. Login() installs the login and
 * register listeners before showing the dialog, so the result of either button lands in
 * onLoginResult, the single place that reports success or failure. initChannelSDK must run before
 * the activation request for its listener to receive the result. UntiTest is a separate debug view
 * of the current user and the reported role info.
 */
package com.quasarel.proxy.simpleAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login flow of the simple test channel (simpleUserPlugin). Results go to the WDSdk result
 * callback: 1/2 for activation, 3 for login (uid, account, token, review, fb_info), 4 for a
 * failed login.
 */
public class simpleLoginAct {

    private static simpleLoginAct instance;

    /**
     * Returns the one shared instance, creating it on first call; the class holds no other state,
     * so every caller works through the same listeners on WWTProxyConfig.
     */
    public static simpleLoginAct getInstance() {
        if (instance == null) {
            instance = new simpleLoginAct();
        }
        return instance;
    }

    public void init() {
        WWTLogUtil.d("simpleLoginAct:init");
    }

    /**
     * With this channel nothing else registers the activation listener, so the activation
     * request that WDSdk sends reports to this one, as WWTPlatform.initSDK does for the SDK
     * channel: result 1 gives code 1, anything else code 2.
     */
    public void initChannelSDK() {
        WWTProxyConfig.setActivieListener(new WWTListener.onActiveListener() {
            @Override
            public void onFinished(int result, JSONObject jsob) {
                // Any result other than exactly 1, such as 0 or a negative value, takes the
                // failure branch.
                if (result == 1) {
                    WWTLogUtil.d("simpleLoginAct:初始化成功");
                    // Code 1 carries the four channel ids from WWTProxyConfig; a JSONException is
                    // only printed, so the callback still fires with whatever keys were put before
                    // it.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("game_id", WWTProxyConfig.getGameId());
                        obj.put("partner_id", WWTProxyConfig.getPartnerId());
                        obj.put("channel_id", WWTProxyConfig.getAdChannel());
                        obj.put("game_pkg", WWTProxyConfig.getPkgChannel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_INIT_SUCCESS, obj);
                } else {
                    WWTLogUtil.e("simpleLoginAct:初始化失败");
                    WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_INIT_FAILURE, StringUtil.toJSON("{msg:'初始化失败'}"));
                }
            }
        });
    }

    /**
     * A plain login dialog: log in with the typed account (the last saved one is filled in), or
     * create a guest account on the server and register it.
     */
    public void Login() {
        // The dialog and its fields are built on the activity WDSdk holds, so WDSdk must already
        // have one when Login() runs.
        final Activity activity = WDSdk.getInstance().getActivity();
        final EditText accountEt = new EditText(activity);
        accountEt.setHint("账号");
        accountEt.setSingleLine(true);
        final EditText passwordEt = new EditText(activity);
        passwordEt.setHint("密码");
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Prefills both fields from the last saved user; with none saved they start empty.
        UserData lastUser = AppUtil.getInstance(activity).getLastUserData();
        if (lastUser != null) {
            accountEt.setText(lastUser.getPassport());
            passwordEt.setText(lastUser.getPassword());
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(accountEt);
        layout.addView(passwordEt);

        // Set before the dialog is shown so a login or register result from either button reaches
        // onLoginResult; each Login() call replaces the listeners set by the call before.
        setResultListeners();
        new AlertDialog.Builder(activity)
                .setTitle("测试登录")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String account = accountEt.getText().toString();
                        if (TextUtils.isEmpty(account)) {
                            Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
                            // An AlertDialog button closes the dialog after onClick, so an empty
                            // account reopens a fresh dialog, prefilled again from the last saved
                            // user, instead of leaving the user with no dialog.
                            Login();
                            return;
                        }
                        // The password is sent untrimmed and may be empty; the result comes back
                        // through the login listener set in setResultListeners.
                        WWTHttpUtil.login(activity, account, passwordEt.getText().toString(), false);
                    }
                })
                .setNeutralButton("游客登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server hands out a new account ({data: {user, pass, email}}), which
                        // is then registered; the register result logs the user in.
                        WWTProxyConfig.setTsAccountListener(new WWTListener.onTsAccountListener() {
                            @Override
                            public void onFinished(int code, JSONObject jsObj) {
                                // If the request fails or the reply has no data object,
                                // onLoginResult gets null user data and so reports a login
                                // failure, whatever code came back.
                                JSONObject data = jsObj.optJSONObject("data");
                                if (code != 1 || data == null) {
                                    onLoginResult(code, null);
                                    return;
                                }
                                // Missing keys become empty strings through optString, and the
                                // register result reaches onLoginResult through the register
                                // listener from setResultListeners.
                                WWTHttpUtil.Register(activity, data.optString("user"), data.optString("pass"),
                                        data.optString("email"));
                            }
                        });
                        // The guest-account listener is installed just above, before this request,
                        // so the reply has a handler when it arrives.
                        WWTHttpUtil.getOfficialAccount(activity);
                    }
                })
                .show();
    }

    private void setResultListeners() {
        WWTProxyConfig.setLoginListener(new WWTListener.onLoginListener() {
            @Override
            public void onFinished(int code, UserData userData) {
                onLoginResult(code, userData);
            }
        });
        WWTProxyConfig.setRegisterLitener(new WWTListener.onRegisterListener() {
            @Override
            public void onFinished(int code, UserData userData) {
                onLoginResult(code, userData);
            }
        });
    }

    /**
     * Success needs both code 1 and non-null user data; for example, code 1 with null data still
     * yields CODE_LOGIN_FAILURE.
     */
    private void onLoginResult(int code, UserData userData) {
        WWTLogUtil.d("simpleLoginAct:login result " + code);
        if (code != 1 || userData == null) {
            WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGIN_FAILURE, StringUtil.toJSON("{msg:'登录失败'}"));
            return;
        }
        // The token sent to the game is the session id, and fb_info comes from getFb_private(); a
        // JSONException is only printed and the partly filled object is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", userData.getUid());
            obj.put("account", userData.getPassport());
            obj.put("token", userData.getSessionid());
            obj.put("review", userData.getReview());
            obj.put("fb_info", userData.getFb_private());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGIN_SUCCESS, obj);
    }

    /**
     * The float menu's "test data": shows and logs the logged-in user and the role infos the
     * game last reported.
     */
    public static void UntiTest() {
        // The user may be null before login; the three role infos are appended either way through
        // StringBuilder.append, so a missing one prints as the text null.
        UserData user = WDSdk.getInstance().getUserData();
        StringBuilder sb = new StringBuilder();
        if (user != null) {
            sb.append("uid: ").append(user.getUid())
                    .append("\naccount: ").append(user.getPassport())
                    .append("\ntoken: ").append(user.getSessionid());
        } else {
            sb.append("未登录");
        }
        sb.append("\n\ncreateRole: ").append(WDSdk.getInstance().getOnCreateRoleInfo())
                .append("\nenterGame: ").append(WDSdk.getInstance().getOnEnterRoleInfo())
                .append("\nroleUpLevel: ").append(WDSdk.getInstance().getOnLevelUpRoleInfo());
        // The same text goes to the log and into a one-button dialog on the WDSdk activity.
        WWTLogUtil.d("simpleLoginAct:UntiTest", sb.toString());
        new AlertDialog.Builder(WDSdk.getInstance().getActivity())
                .setTitle("测试数据")
                .setMessage(sb.toString())
                .setPositiveButton("确定", null)
                .show();
    }
}
