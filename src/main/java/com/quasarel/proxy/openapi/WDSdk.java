/*
 * A process-wide singleton ties the game's host activity to the SDK: init must run before the
 * other calls, because it stores the activity and creates the user plugin that the lifecycle and
 * many game calls are forwarded to. Lifecycle callbacks go to the user plugin first and then to
 * the analytics singleton, while calls such as pay and the permission result go to WWTSDK
 * directly. Role calls keep the last role of each kind, put its role and server id into
 * WWTProxyConfig and send it to the server before the plugin hears of it. logout, onLoginSuccess
 * and openUrl run their work on the UI thread through the activity.
 */
package com.quasarel.proxy.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.callback.WWTResultCallback;
import com.quasarel.proxy.framework.factory.SDKFactory;
import com.quasarel.proxy.framework.plugin.IUserPlugin;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.sdk.activity.BasicLoginLogic;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;

/**
 * Public face of the SDK. It starts the SDK for the host activity (settings, analytics plugins,
 * user plugin, activation request), forwards the activity's lifecycle and the game's calls, and
 * holds the activity, the result callback and the roles the game reported.
 *
 * The calls that simpleUserPlugin passes back here (toPay, googleReview, openCustomerService,
 * onLoginSuccess, userBindCheck, userBind, startHome, openStore, gameSupportLanguages,
 * onGameLanguage, onRequestPermissionsResult, onExitGame) go straight to WWTSDK, as WwtUser does,
 * so they cannot loop through the plugin.
 */
public class WDSdk {

    /**
     * Default passed to PlatformConfig for the USER_PLUGIN entry.
     */
    private static final String DEFAULT_USER_PLUGIN = "com.quasarel.game.sdk.plugin.WwtUser";

    /**
     * Created lazily by getInstance and never cleared in this class.
     */
    private static WDSdk instance;

    /**
     * Replaced by each init with a different activity; runOnMainThread and openUrl use it, so they
     * need init first.
     */
    private Activity mActivity;

    private WWTResultCallback mResultCallback;

    /**
     * Built once by the first init and kept for later activities; the forwarding methods call it
     * with no null check, so init must come first.
     */
    private IUserPlugin mUserPlugin;

    // true: the game handles the back key itself (result 37 / 12)
    private boolean isCpExitGame = false;

    /**
     * Last role passed to each call; null until the game has made that call.
     */
    private WDRoleParam onCreateRoleInfo;
    private WDRoleParam onEnterRoleInfo;
    private WDRoleParam onLevelUpRoleInfo;

    private WDSdk() {
    }

    /**
     * synchronized so two threads calling at once still share one instance.
     */
    public static synchronized WDSdk getInstance() {
        if (instance == null) {
            instance = new WDSdk();
        }
        return instance;
    }

    /**
     * Starts the SDK for this activity. Called again for the same activity (after result 2) it
     * only sends the activation request again.
     */
    public void init(Activity activity) {
        // Identity test; on the first call mActivity is null, so newActivity is true.
        boolean newActivity = activity != mActivity;
        mActivity = activity;
        PlatformConfig.getInstance();
        if (newActivity) {
            // Stores the Application that x.app() returns to the download helpers.
            x.init(activity.getApplication());
            AppUtil.getInstance(activity);
            BasicLoginLogic.setApplication(activity.getApplication());
            // Analytics first: the channel init below already sends first_open.
            WwtStatistics.getInstance().init(activity);
            WwtStatistics.getInstance().initStatisticsSDK(activity);
            // The plugin is built only once; a later activity reuses it, but initChannelSDK below
            // still runs for that activity.
            if (mUserPlugin == null) {
                String pluginName = PlatformConfig.getInstance().getData("USER_PLUGIN", DEFAULT_USER_PLUGIN);
                mUserPlugin = (IUserPlugin) SDKFactory.newPluginWithContext(pluginName, activity);
                WWTLogUtil.d("WDSdk: user plugin " + pluginName + ": " + mUserPlugin);
            }
            // Registers the activation listener that turns the answer into result 1 or 2.
            mUserPlugin.initChannelSDK();
        }
        // Outside the newActivity check, so it runs on every call to init.
        WWTHttpUtil.init(null);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setResultCallback(WWTResultCallback callback) {
        mResultCallback = callback;
    }

    public WWTResultCallback getResultCallback() {
        return mResultCallback;
    }

    public UserData getUserData() {
        return WWTProxyConfig.getInstance().getUserData();
    }

    public void runOnMainThread(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise; mActivity must have been set by init.
        mActivity.runOnUiThread(runnable);
    }

    public void setIsCpExitGame(boolean cpExitGame) {
        isCpExitGame = cpExitGame;
    }

    public boolean isCpExitGame() {
        return isCpExitGame;
    }

    public void reportLoginSuc() {
        // Reads the uid from WWTProxyConfig's UserData at the moment of the call.
        WwtStatistics.getInstance().setLoginSuccessBusiness(getUserData().getUid());
    }

    public void reportPaySuc() {
        // Only logs; no event is sent from here.
        WWTLogUtil.d("WDSdk: reportPaySuc");
    }

    public WDRoleParam getOnCreateRoleInfo() {
        return onCreateRoleInfo;
    }

    public WDRoleParam getOnEnterRoleInfo() {
        return onEnterRoleInfo;
    }

    public WDRoleParam getOnLevelUpRoleInfo() {
        return onLevelUpRoleInfo;
    }

    // ---- lifecycle of the host activity ----

    public void onCreate(Bundle savedInstanceState) {
        // Plugin first, analytics second; the same order holds from onCreate through onRestart.
        mUserPlugin.onCreate(savedInstanceState);
        WwtStatistics.getInstance().onCreate(savedInstanceState);
    }

    public void onStart() {
        mUserPlugin.onStart();
        WwtStatistics.getInstance().onStart();
    }

    public void onResume() {
        mUserPlugin.onResume();
        WwtStatistics.getInstance().onResume();
    }

    public void onPause() {
        mUserPlugin.onPause();
        WwtStatistics.getInstance().onPause();
    }

    public void onStop() {
        mUserPlugin.onStop();
        WwtStatistics.getInstance().onStop();
    }

    public void onDestroy() {
        mUserPlugin.onDestroy();
        WwtStatistics.getInstance().onDestroy();
    }

    public void onRestart() {
        mUserPlugin.onRestart();
        WwtStatistics.getInstance().onRestart();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mUserPlugin.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mUserPlugin.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mUserPlugin.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        mUserPlugin.onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WWTSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the plugin's answer, which tells the activity whether the key was consumed.
        return mUserPlugin.onKeyDown(keyCode, event);
    }

    // ---- calls of the game ----

    public void login() {
        mUserPlugin.login();
    }

    public void logout() {
        // Runs the plugin's logout on the UI thread whichever thread the game calls from.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mUserPlugin.logout();
            }
        });
    }

    public void pay(WDPayParam param) {
        // Goes to WWTSDK with the current activity, not through the user plugin.
        WWTSDK.getInstance().pay(getActivity(), param);
    }

    public void createRole(WDRoleParam role) {
        // Stored first, so the getter already returns this role to anything the later steps call.
        onCreateRoleInfo = role;
        reportRole(1, role);
        WwtStatistics.getInstance().setEvent("createRole");
        // The plugin is told last, after the server report and the analytics event have been
        // started.
        mUserPlugin.createRole();
    }

    public void enterGame(WDRoleParam role) {
        onEnterRoleInfo = role;
        reportRole(2, role);
        WwtStatistics.getInstance().setEvent("enterGame");
        mUserPlugin.enterGame();
    }

    public void roleUpLevel(WDRoleParam role) {
        onLevelUpRoleInfo = role;
        reportRole(3, role);
        WwtStatistics.getInstance().setEvent("roleUpLevel");
        mUserPlugin.roleUpLevel();
    }

    /**
     * Keeps the current role and server and reports the role to the server (data_type 1 create,
     * 2 enter, 3 level up).
     */
    private void reportRole(int dataType, WDRoleParam role) {
        // These static ids change with each create, enter or level-up, so whichever of the three
        // ran last decides the current role and server.
        WWTProxyConfig.setsRoleId(role.getRoleId());
        WWTProxyConfig.setsServerId(role.getServerId());
        WWTHttpUtil.SendPlayerInfo(dataType, role);
    }

    public void accountCancel(String uid) {
        mUserPlugin.accountCancel(uid);
    }

    public void requestOpenPermissions(int requestCode) {
        mUserPlugin.requestOpenPermissions(requestCode);
    }

    public void toPay(String url) {
        WWTSDK.getInstance().toPay(url);
    }

    public void googleReview() {
        WWTSDK.getInstance().googleReview();
    }

    public void openCustomerService() {
        WWTSDK.getInstance().openCustomerService();
    }

    public void userBindCheck() {
        WWTSDK.getInstance().userBindCheck();
    }

    public void userBind() {
        WWTSDK.getInstance().userBind();
    }

    public void startHome() {
        WWTSDK.getInstance().startHome();
    }

    public void openStore() {
        WWTSDK.getInstance().openStore();
    }

    public void gameSupportLanguages() {
        WWTSDK.getInstance().gameSupportLanguages();
    }

    public void onGameLanguage(String language) {
        WWTSDK.getInstance().onGameLanguage(language);
    }

    public void onExitGame() {
        WWTSDK.getInstance().onExitGame();
    }

    public void onLoginSuccess(final String userJson) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted so that WWTSDK receives the login result on the UI thread.
                WWTSDK.getInstance().onLoginSuccess(userJson);
            }
        });
    }

    /**
     * Opens the URL outside the game (browser).
     */
    public void openUrl(final String url) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_VIEW lets the system choose the app for the URL's scheme, a browser for
                // http links.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
