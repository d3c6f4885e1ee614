/*
 * Wraps a FacebookSdkManager behind a lazily created singleton and passes each of its other
 * methods straight to that manager. getInstance creates the wrapper and fetches the manager, and
 * initSdk then stores the host Activity. The login, token, logout, user-info, permission, request,
 * invite and share calls need both the manager and that Activity. They move onto the UI thread
 * with runOnUiThread, so their results come back only through the listener passed in. The link,
 * business-id, app-link, key-hash and lifecycle calls need only the manager and run on the
 * caller's thread.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class FBOpenApi {

	private static String TAG = "FBOpenApi";
	/**
	 * Set only by initSdk; while it is null, every UI-thread method returns at once and its
	 * listener is never called.
	 */
	private Activity mAct = null;

	/**
	 * Static and assigned only when the first instance is built, so every method guards against it
	 * being null rather than assuming getInstance succeeded.
	 */
	private static FacebookSdkManager FBSdkManager =null;

	private static FBOpenApi sInstance = null;

 	/**
 	 * The first call builds the wrapper and captures the manager in the same step; later calls
 	 * return that same object without fetching the manager again.
 	 */
 	public static FBOpenApi getInstance() {
		if (sInstance == null) {
			sInstance=new FBOpenApi();
			FBSdkManager = FacebookSdkManager.getInstance();
		}
		return sInstance;
	}

	/**
	 * Must run before any listener-based call; if the manager is null it returns before storing
	 * act, so mAct stays null and those calls stay no-ops.
	 */
	public void initSdk(Activity act) {
 		if(FBSdkManager == null)
			return;
		mAct = act;
		FBSdkManager.initSdk(act);
	}

    //登录账号
    public void FBlogin(final String strInfo, final FacebookInterface.OnFacebookLoginListener listener){
        if(FBSdkManager == null || mAct == null)
            return;
        // runOnUiThread runs the block at once when already on the UI thread and otherwise queues
        // it, so FBlogin may return before the login starts.
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.login(strInfo,listener);
            }
        });
    }

	//访问Token
	public void FBcurrentAccessToken(final String strInfo, final FacebookInterface.OnFacebookAccessTokenListener listener){
		if(FBSdkManager == null || mAct == null)
			return;
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				FBSdkManager.FBcurrentAccessToken(strInfo,listener);
			}
		});
	}

    //登出账号
    public void FBlogout(final String strInfo, final FacebookInterface.OnFacebookLogoutListener listener){
        if(FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.logout(strInfo,listener);
            }
        });
    }

    //获取用户信息
    public void FBgetUserInfo(final String strInfo, final FacebookInterface.OnFacebookUserInfoListener listener){
        if(FBSdkManager == null || mAct == null)
            return;

        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.getUserInfo(strInfo,listener);
            }
        });
    }

    //调用链接
    public void FBcallHttpLink(String strInfo, FacebookInterface.OnFacebookCallHttpLinkListener LinkListener){
        // Unlike the listener calls that post to the UI thread, this one checks only the manager,
        // so it still runs before initSdk and on whatever thread calls it.
        if(FBSdkManager == null)
            return;
        FBSdkManager.FBcallHttpLink(strInfo,LinkListener);
    }

    public void FBpermissions(final String strInfo, final FacebookInterface.OnFacebookPermissionsListener listener){
        if(FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.FBpermissions(strInfo,listener);
            }
        });
    }

    //FB游戏请求
    public void FBGameRequest(final String strInfo,final FacebookInterface.OnFacebookGameRequestListener listener){
        if(FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.FBGameRequest(strInfo,listener);
            }
        });

    }

    //FB应用邀请
    public void FBGameInvite(final String strInfo,final FacebookInterface.OnFacebookGameInviteListener listener){
        if(FBSdkManager == null || mAct == null)
            return;

        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.FBGameInvite(strInfo,listener);
            }
        });
    }

    //FB游戏分享
    public void FBGameShare(final String strInfo,final FacebookInterface.OnFacebookGameShareListener listener){

        if(FBSdkManager ==null || mAct ==null)
            return;

        mAct.runOnUiThread(new Runnable() {
            public void run() {
                FBSdkManager.FBGameShare(strInfo,listener);
            }
        });
    }

	//分享Bitmap图
	public void FBBitmapShare(final Bitmap bmp,final FacebookInterface.OnFacebookGameShareListener listener){

		if(FBSdkManager ==null || mAct ==null)
			return;

		// The Bitmap is captured by the Runnable and handed over on the UI thread, so it must stay
		// usable until that block runs.
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				FBSdkManager.FBBitmapShare(bmp,listener);
			}
		});
	}

    //FB应用链接
    public String AppLinksCallback(Activity act){
        // Returns an empty string when there is no manager, which callers cannot tell apart from
        // an empty string returned by the manager itself.
        if(FBSdkManager == null)
            return "";
        return  FBSdkManager.AppLinksCallback(act);
    }

    //FB商户号
	public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener BusinessIdListener){
		// The business id is delivered only through BusinessIdListener; nothing is returned here,
		// and nothing is delivered when the manager is missing.
		if(FBSdkManager == null)
			return;
		FBSdkManager.FBAccountBusinessId(BusinessIdListener);
	}

    /**
     * The lifecycle forwards below check only the manager, so they reach it even if initSdk was
     * never called.
     */
    public void onPause(){
        if(FBSdkManager == null)
            return;
        FBSdkManager.onPause();
    }

    public void onResume(){
        if(FBSdkManager == null)
            return;
        FBSdkManager.onResume();
    }

    public void onStart(){
        if(FBSdkManager == null)
            return;
        FBSdkManager.onStart();
    }

    public void onStop(){
        if(FBSdkManager == null)
            return;
        FBSdkManager.onStop();
    }


    public void getKeyHash(Context context){
        if(FBSdkManager == null)
            return;
        FBSdkManager.getKeyHash(context);
    }

	public void onDestroy(){
		if(FBSdkManager == null)
			return;
		FBSdkManager.onDestroy();
	}

	/**
	 * The request code, result code and Intent are passed on unchanged, so the manager sees
	 * exactly what the Activity received.
	 */
	public void onActivityResult(int requsetCode, int resultCode, Intent data){
		if(FBSdkManager == null)
			return;
		FBSdkManager.onActivityResult(requsetCode, resultCode, data);
	}

}
