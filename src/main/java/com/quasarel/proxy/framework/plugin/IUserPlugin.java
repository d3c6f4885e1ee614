/*
 * Declares the contract a channel user plugin fulfils: account actions such as login, logout,
 * binding, payment, store and customer service; game-flow logging hooks; and one method for each
 * Application or Activity callback, so a host can forward those events. Only onKeyDown returns a
 * value, so every other outcome has to be reported through some other path.
 */
package com.quasarel.proxy.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * <p>用户接口</p>
 */
public interface IUserPlugin {

    /**
     * 渠道登录
     *
     */
    void login();

    /**
     * 登出
     */
    void logout();

    void userBind();

    void createRole();

    void roleUpLevel();

    /**
     * The payment request arrives as a single string, whose format is up to the implementation.
     */
    void toPay(String param);

    void onExitGame();

    void openCustomerService();

    void accountCancel(String param);

    void initChannelSDK();

    void onLoginSuccess(String userId);

    void openStore();

    void userBindCheck();

    void onGameLanguage(String param);

    /**
     * Takes the Activity explicitly, since a purchase flow needs a foreground Activity.
     */
    void googlePay(Activity activity, String skuId);

    void goodsIdGetSkuDetail(String goodsId);

    void gameSupportLanguages();

    void checkGameUpdateLog();

    void startHome();

    void googleReview();

    void enterGame();

    void splashLog();

    void loadGameResLog();

    void getPermissonLog();

    void gameServicesLog();

    /**
     * Android reports the outcome of a permission request to onRequestPermissionsResult with the
     * same request code.
     */
    void requestOpenPermissions(int requestCode);


    /**
     * Meant for Application-level startup, before any Activity callback runs.
     */
    void applicationOnCreate(Context context);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * By Android convention, returning true marks the key event as consumed so it goes no further.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Receives the Context passed to the host's attachBaseContext, which Android calls before
     * onCreate.
     */
    void attachBaseContext(Context context);

    void onCreate(Bundle bundle);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
