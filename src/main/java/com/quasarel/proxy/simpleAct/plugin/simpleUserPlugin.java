/*
 * Adapts the host plugin interface to a test login flow and to WDSdk. The constructor initialises
 * the simpleLoginAct singleton. initChannelSDK then initialises its channel side, sets a
 * float-view listener, icon and intent flag, and shows the float ball on WDSdk's current activity.
 * Every lifecycle hook is empty except onResume, which checks order id status. Logout, the
 * dialog's close button and the back key each build a JSON payload with uid and account when WDSdk
 * holds user data, then report it through WDSdk's result callback. The store, language and service
 * calls pass straight through to WDSdk.
 */
package com.quasarel.proxy.simpleAct.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.floatview.FloatManager;
import com.quasarel.proxy.framework.permission.AppSettingsDialog;
import com.quasarel.proxy.framework.plugin.IUserPlugin;
import com.quasarel.proxy.framework.util.CommonUtils;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.proxy.simpleAct.simpleLoginAct;
import com.quasarel.proxy.framework.recharge.wap.WwtOrderId;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class simpleUserPlugin implements IUserPlugin {

    /**
     * The context argument is not used; building the plugin only calls init on the simpleLoginAct
     * singleton that initChannelSDK and login later reach.
     */
    public simpleUserPlugin(Context contexts) {
        simpleLoginAct.getInstance().init();
    }

    /**
     * Channel initialisation runs first, then the float listener and icon are set, and only then
     * is the ball shown, so the icon and handler are in place before it appears.
     */
    @Override
    public void initChannelSDK() {

        //渠道登录功能初始化调用
        simpleLoginAct.getInstance().initChannelSDK();

        // The code and message passed to onFinished are ignored. Every callback opens a new
        // three-button dialog on whatever activity WDSdk holds at that moment.
        FloatManager.getInstance().setFloatViewListener(new FloatManager.FloatMangetListener() {

            @Override
            public void onFinished(int code, String message) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WDSdk.getInstance().getActivity());
                builder.setTitle("提示");
                builder.setMessage("请检查测试数据!");
                // The dialog icon is looked up by resource name at runtime and reuses the drawable
                // named for the float ball below.
                builder.setIcon(ResourcesUtil.getDrawableId(WDSdk.getInstance().getActivity(), "lw_sidebar_nomal"));
                builder.setPositiveButton("测试数据", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(WDSdk.getInstance().getActivity(), "测试数据", Toast.LENGTH_SHORT).show();

                        // The test button dismisses the dialog first and then calls the static
                        // UntiTest on simpleLoginAct.
                        simpleLoginAct.UntiTest();
                    }
                });
                builder.setNegativeButton("注销", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(WDSdk.getInstance().getActivity(), "注销", Toast.LENGTH_SHORT).show();
                        // The sign-out button goes through this plugin's own logout, so the game
                        // receives the same logout-success report as a direct logout call.
                        logout();
                    }
                });
                builder.setNeutralButton("关闭游戏", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(WDSdk.getInstance().getActivity(), "关闭游戏", Toast.LENGTH_SHORT).show();
                        // When WDSdk has no user data, the payload stays an empty JSON object and
                        // is still sent.
                        JSONObject obj = new JSONObject();
                        try {
                            if (null != WDSdk.getInstance().getUserData()) {
                                obj.put("uid", WDSdk.getInstance().getUserData().getUid());
                                obj.put("account", WDSdk.getInstance().getUserData().getPassport());
                            }
                        } catch (JSONException e) {

                            // A JSON error is only printed. The callback below still fires with
                            // whatever keys were already put.
                            e.printStackTrace();
                        }
                        // Reports result code 12, the same code and payload shape the back-key
                        // path uses when the game handles exit itself.
                        WDSdk.getInstance().getResultCallback().onResult(12, obj);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }
        });
        // 设置悬浮球图标（文件名为lw_sidebar_nomal）
        FloatManager.getInstance().setFloatIcon("lw_sidebar_nomal");
        // The boolean extra is written onto the current activity's intent before the float ball is
        // shown.
        WDSdk.getInstance().getActivity().getIntent().putExtra("com.game.dkmsdk.state_mask", true);

        showFloat();

        //设置插件为调试模式，查看日志信息
        WWTProxyConfig.setDebugMode(true);

    }

    @Override
    public void login() {
        // Login is delegated entirely to the simpleLoginAct singleton; this method reports nothing
        // itself.
        simpleLoginAct.getInstance().Login();

    }


    /**
     * The token is ignored and no callback is made.
     */
    @Override
    public void accountCancel(String token) {

    }

    @Override
    public void logout() {

        // The uid and account are added only when user data exists. Logout success is reported
        // unconditionally, even when nobody is logged in.
        JSONObject obj = new JSONObject();
        try {
            if (null != WDSdk.getInstance().getUserData()) {
                obj.put("uid", WDSdk.getInstance().getUserData().getUid());
                obj.put("account", WDSdk.getInstance().getUserData().getPassport());
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        WDSdk.getInstance().getResultCallback().onResult(WWTResultCallback.CODE_LOGOUT_SUCCESS, obj);
        WWTLogUtil.d("simplePlugin:" + "logout");
    }

    @Override
    public void createRole() {
        // toString is called directly on the create-role info, so WDSdk must already hold it or
        // this throws. The same holds for enterGame and roleUpLevel below.
        Toast.makeText(WDSdk.getInstance().getActivity(), "createRole", Toast.LENGTH_SHORT).show();
        WWTLogUtil.d("simplePlugin:" + "createRole", WDSdk.getInstance().getOnCreateRoleInfo().toString());
    }

    @Override
    public void enterGame() {
        Toast.makeText(WDSdk.getInstance().getActivity(), "enterGame", Toast.LENGTH_SHORT).show();
        WWTLogUtil.d("simplePlugin:" + "enterGame", WDSdk.getInstance().getOnEnterRoleInfo().toString());
    }

    @Override
    public void roleUpLevel() {
        Toast.makeText(WDSdk.getInstance().getActivity(), "roleUpLevel", Toast.LENGTH_SHORT).show();
        WWTLogUtil.d("simplePlugin:" + "roleUpLevel", WDSdk.getInstance().getOnLevelUpRoleInfo().toString());
    }

    /**
     * Both float helpers act on WDSdk's current activity, so the ball follows that activity rather
     * than one held by the plugin.
     */
    public void showFloat() {
        FloatManager.getInstance().showFloat(WDSdk.getInstance().getActivity());
    }

    public void closeFloat() {
        FloatManager.getInstance().closeFloat(WDSdk.getInstance().getActivity());
    }

    @Override
    public void onStart() {

    }


    @Override
    public void onResume() {
        // The order id status is checked again on every resume of the host activity.
        WwtOrderId.checkOderIdStatus();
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
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void applicationOnCreate(Context context) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }


    /**
     * Only the back key is handled here. Returning false for any other key leaves it to the
     * activity's default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WWTLogUtil.d("onKeyDown()---Key code constant: Back key");

            // When the game does not handle exit itself, the player is asked to confirm. Otherwise
            // code 12 is reported at once with no dialog.
            if (!WDSdk.getInstance().isCpExitGame()) {
                new AlertDialog.Builder(WDSdk.getInstance().getActivity())
                        .setTitle("退出游戏")
                        .setMessage("您确定要退出游戏么?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is read again when the button is pressed, so the
                                // outcome follows its value at that moment rather than when the
                                // dialog opened.
                                if (!WDSdk.getInstance().isCpExitGame()) {
                                    WDSdk.getInstance().getActivity().finish();
                                } else {
                                    JSONObject obj = new JSONObject();
                                    try {
                                        if (null != WDSdk.getInstance().getUserData()) {
                                            obj.put("uid", WDSdk.getInstance().getUserData().getUid());
                                            obj.put("account", WDSdk.getInstance().getUserData().getPassport());
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                    WDSdk.getInstance().getResultCallback().onResult(12, obj);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog, and the game keeps running.
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                JSONObject obj = new JSONObject();
                try {
                    if (null != WDSdk.getInstance().getUserData()) {
                        obj.put("uid", WDSdk.getInstance().getUserData().getUid());
                        obj.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                WDSdk.getInstance().getResultCallback().onResult(12, obj);
            }
            // Back is consumed in both branches, so the activity's own back behaviour never runs
            // from here.
            return true;
        }
        return false;
    }

    @Override
    public void requestOpenPermissions(int requestCode) {
        // The rationale shown asks for permission to write external storage. The dialog is titled
        // with the app name.
        String rationale = "需要获取写入外部存储的权限,以保证应用和服务的正常运行";
        String appname = CommonUtils.getAppname(WDSdk.getInstance().getActivity());
        // Declining the settings prompt finishes the current activity.
        DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WDSdk.getInstance().getActivity().finish();
            }
        };
        // The request code is passed through to the settings dialog unchanged. The positive button
        // is given no listener here.
        AppSettingsDialog dialog = new AppSettingsDialog.Builder(WDSdk.getInstance().getActivity(),
                rationale)
                .setTitle(appname)
                .setPositiveButton("开始设置")
                .setNegativeButton("取消", callback)
                .setRequestCode(requestCode).build();
        dialog.show();
    }

    @Override
    public void toPay(String content) {
        // The content string goes to WDSdk unparsed.
        WDSdk.getInstance().toPay(content);
    }

    /**
     * The progress-log hooks from splashLog through checkGameUpdateLog record nothing in this
     * plugin.
     */
    @Override
    public void splashLog() {

    }

    @Override
    public void gameServicesLog() {

    }

    @Override
    public void getPermissonLog() {

    }

    @Override
    public void loadGameResLog() {

    }

    @Override
    public void checkGameUpdateLog() {

    }

    @Override
    public void googleReview() {
        WDSdk.getInstance().googleReview();
    }

    @Override
    public void openCustomerService() {
        WDSdk.getInstance().openCustomerService();
    }

    @Override
    public void onLoginSuccess(String userinfo) {
        WDSdk.getInstance().onLoginSuccess(userinfo);
    }

    @Override
    public void userBindCheck() {
        WDSdk.getInstance().userBindCheck();
    }

    @Override
    public void userBind() {
        WDSdk.getInstance().userBind();
    }

    @Override
    public void startHome() {
        WDSdk.getInstance().startHome();
    }

    @Override
    public void openStore() {
        WDSdk.getInstance().openStore();
    }

    /**
     * googlePay and goodsIdGetSkuDetail are no-ops in this plugin.
     */
    @Override
    public void googlePay(Activity act,String productId) {

    }

    @Override
    public void goodsIdGetSkuDetail(String goodsids) {

    }

    @Override
    public void gameSupportLanguages() {
        WDSdk.getInstance().gameSupportLanguages();
    }

    @Override
    public void onGameLanguage(String langue) {
        WDSdk.getInstance().onGameLanguage(langue);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged to WDSdk.
        WDSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onExitGame() {
        WDSdk.getInstance().onExitGame();
    }
}
