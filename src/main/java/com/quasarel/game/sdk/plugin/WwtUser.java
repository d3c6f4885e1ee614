/*
 * Adapts the framework's user-plugin interface to the WWTSDK singleton, holding no state of its
 * own. Most callbacks forward their arguments unchanged to the method of the same name on
 * WWTSDK.getInstance(). The constructor calls WWTSDK's init, so every call that later goes through
 * an instance runs after that init. initChannelSDK and enterGame also drive
 * XBAgeAppropriateWindow: the first sends its init, and the second closes its health tip after
 * pending purchases are queried and the gift request is sent. The methods with empty bodies do
 * nothing here.
 */
package com.quasarel.game.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.plugin.IUserPlugin;
import com.quasarel.xb.dialog.XBAgeAppropriateWindow;

public class WwtUser implements IUserPlugin {

    /**
     * The Context argument is ignored. Creating the plugin is what initialises the WWTSDK
     * singleton.
     */
    public WwtUser(Context ctx) {
        WWTSDK.getInstance().init();
    }

    @Override
    public void attachBaseContext(Context base) {
        WWTSDK.getInstance().attachBaseContext(base);
    }

    @Override
    public void applicationOnCreate(Context context) {
        WWTSDK.getInstance().applicationOnCreate(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * The order is the SDK's channel setup first, then the age-appropriate window's init message.
     */
    @Override
    public void initChannelSDK() {
        WWTSDK.getInstance().initChannelSDK();
        XBAgeAppropriateWindow.getInstance().sendInit();
    }

    @Override
    public void login() {
        WWTSDK.getInstance().login();
    }

    @Override
    public void logout() {
        WWTSDK.getInstance().logout();
        //退出账号
    }

    /**
     * The three calls run in order, and none returns a value. If one of them throws, the steps
     * after it are skipped.
     */
    @Override
    public void enterGame() {
        //补发未完成订单
        WWTSDK.getInstance().googleQueryPurchase();
        //请求礼包
        WWTSDK.getInstance().sendGift();
        //关闭健康提示
        XBAgeAppropriateWindow.getInstance().closeHealthTip();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WWTSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onStart() {
        WWTSDK.getInstance().onStart();
    }

    @Override
    public void onPause() {
        WWTSDK.getInstance().onPause();

    }

    @Override
    public void onResume() {
        WWTSDK.getInstance().onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {


    }

    @Override
    public void onNewIntent(Intent intent) {

        WWTSDK.getInstance().onNewIntent(intent);

    }

    @Override
    public void onStop() {
        WWTSDK.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        WWTSDK.getInstance().onDestroy();

    }

    @Override
    public void onRestart() {
        WWTSDK.getInstance().onRestart();

    }

    /**
     * Whether the key event counts as handled depends only on WWTSDK's answer; this plugin adds no
     * key handling of its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return WWTSDK.getInstance().onKeyDown(keyCode,event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        WWTSDK.getInstance().onConfigurationChanged(newConfig);
    }




    @Override
    public void accountCancel(String uid) {
        // uid is passed on as given, with no null or empty check at this level.
        WWTSDK.getInstance().accountCancel(uid);
    }

    @Override
    public void toPay(String payInfo) {
        WWTSDK.getInstance().toPay(payInfo);
    }

    /**
     * Both arguments are ignored. Payment reaches WWTSDK from this plugin only through toPay.
     */
    @Override
    public void googlePay(Activity act, final String strInfo) {
    }

    /**
     * This hook and the logging hooks below have empty bodies, so none of these events is
     * forwarded to WWTSDK.
     */
    @Override
    public void createRole() {
    }

    @Override
    public void roleUpLevel() {
    }

    @Override
    public void checkGameUpdateLog() {
    }

    @Override
    public void loadGameResLog() {
    }

    @Override
    public void splashLog() {
    }

    @Override
    public void getPermissonLog() {
    }

    @Override
    public void gameServicesLog() {
    }

    @Override
    public void googleReview() {
        WWTSDK.getInstance().googleReview();
    }

    @Override
    public void openCustomerService() {
        WWTSDK.getInstance().openCustomerService();
    }

    @Override
    public void onLoginSuccess(String userInfo) {
        WWTSDK.getInstance().onLoginSuccess(userInfo);
    }

    @Override
    public void userBind() {
        WWTSDK.getInstance().userBind();
    }

    @Override
    public void userBindCheck() {
        WWTSDK.getInstance().userBindCheck();
    }

    @Override
    public void startHome() {
        WWTSDK.getInstance().startHome();
    }

    @Override
    public void openStore() {
        WWTSDK.getInstance().openStore();
    }

    @Override
    public void gameSupportLanguages() {
        WWTSDK.getInstance().gameSupportLanguages();
    }

    @Override
    public void onGameLanguage(String lan) {
        WWTSDK.getInstance().onGameLanguage(lan);
    }

    /**
     * The request code and both arrays are passed through as received, without any checks here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        WWTSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onExitGame() {
        WWTSDK.getInstance().onExitGame();
    }

    /**
     * This method and goodsIdGetSkuDetail ignore their arguments.
     */
    @Override
    public void requestOpenPermissions(int type) {
    }

    @Override
    public void goodsIdGetSkuDetail(String goodsId) {
    }
}
