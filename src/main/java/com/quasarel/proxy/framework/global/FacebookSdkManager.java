/*
 * Wraps Facebook SDK login, access-token queries, game requests and sharing behind a lazily
 * created singleton that reports results to caller listeners. initSdk must run first. It stores
 * the activity, creates the shared CallbackManager and sets bInit. Several entry points, including
 * onActivityResult, return silently until then. Login and share flows register a FacebookCallback
 * on that CallbackManager and then launch an SDK login or dialog. Results come back only when the
 * host forwards onActivityResult, and the callback turns them into integer codes for the listener.
 * Image shares from a remote URL pass through a download thread and mHandler on the main thread,
 * using the linkUrl, bitmapMessage and bitmap fields as shared state.
 */
package com.quasarel.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.galdevia.sdk.plugin.util.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold the activity and context from initSdk, so every caller of getInstance shares
 * them. Instance fields hold the CallbackManager, dialogs and share callback that the
 * register-then-launch methods rebuild on each call.
 */
public class FacebookSdkManager extends InterFBSdkManager {

  private static String TAG = "FacebookSdkManager";
  public final static int http_area = 0xffffff00;
  /**
   * Null until initSdk runs. Login, dialogs, toasts and getKeyHash all use it as their host, so
   * calling them earlier has no activity to work with.
   */
  private static Activity sActivity = null;
  private static FacebookSdkManager sInstance = null;
  private static Context sContext = null;
  /**
   * Gate read by login, token, logout, user-info and onActivityResult; while false those methods
   * return without calling their listener.
   */
  private Boolean bInit = false;
  /**
   * Every registered login, share and game-request callback is bound to this one manager, which is
   * why onActivityResult has to forward results into it.
   */
  private CallbackManager callbackManager;
  private ShareDialog shareDialog;
  /**
   * Replaced on each GameShareCallback call. The download thread's error path, mHandler and the
   * ShareApi fallbacks all use whichever instance was set last.
   */
  FacebookCallback<Sharer.Result> ShareCallback = null;
  private GameRequestDialog gameRequestDialog;
  /**
   * Publish permission that hasPublishPermission checks for and that share methods request through
   * login when neither the dialog nor ShareApi can post.
   */
  private final String PERMISSION = "publish_actions";

  public FacebookSdkManager() {

  }

  /**
   * 获取SDKManager
   *
   * @return FacebookSdkManage sdkmanager
   */
  public static FacebookSdkManager getInstance() {
    // Created on first call only; later calls return the same instance and its state.
    if (null == sInstance) {
      sInstance = new FacebookSdkManager();
    }
    return sInstance;
  }

  /**
   * Unlike logout, this static variant needs no initSdk and notifies no listener.
   */
  public static void logOut() {
    LoginManager.getInstance().logOut();
  }

  /**
   *  初始化facebook communicate manager
   */
  @Override
  public void initSdk(Activity ctx) {
    // The activity is kept for dialogs and login; the application context is kept separately.
    // getKeyHash here only writes the signing-key hash to the log.
    sActivity = ctx;
    sContext = sActivity.getApplicationContext();
    callbackManager = CallbackManager.Factory.create();
    bInit = true;
    // 打印KeyHash
    getKeyHash(sActivity);
  }

  /**
   * Codes used by LoginCallback: 1 success, 0 cancel, -1 error, with a short label as info.
   */
  public interface OnLoginListener {
    public void onLoginFinished(int i, String info);
  }

  /**
   * Only registers the callback, and a null listener registers nothing. The caller must then start
   * a login, and the listener fires once the activity result is forwarded through
   * onActivityResult.
   */
  public void LoginCallback(final OnLoginListener LoginListener) {
    if (LoginListener == null) {
      return;
    }

    // callbackManager is still null when initSdk has not run, so one is created here to give the
    // registration a target.
    if (callbackManager == null) {
      callbackManager = CallbackManager.Factory.create();
    }

    FacebookCallback<LoginResult> FBLoginCallback = new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        Log.d(TAG, "login, Success:");
        // Each outcome is also sent through WWTHttpUtil.SendFBLoginInfo with "2" and a status;
        // onError sends the exception text instead.
        WWTHttpUtil.SendFBLoginInfo("2", "Success");
        if (LoginListener != null) {
          LoginListener.onLoginFinished(1, "onSuccess");
        }
      }

      @Override
      public void onCancel() {
        Log.d(TAG, "login, onCancel:");
        WWTHttpUtil.SendFBLoginInfo("2", "Cancel");
        LoginListener.onLoginFinished(0, "onCancel");
      }

      @Override
      public void onError(FacebookException exception) {
        Log.d(TAG, "login, onError:" + exception.toString());
        WWTHttpUtil.SendFBLoginInfo("2", exception.toString());

        LoginListener.onLoginFinished(-1, "onError");
      }
    };

    LoginManager.getInstance().registerCallback(callbackManager, FBLoginCallback);
  }

  /**
   * 用游戏定义的临时权限登陆 登陆成功后则返回token等信息
   */
  @Override
  public void login(final String strInfo, final FacebookInterface.OnFacebookLoginListener listener) {
    // Marks a login as in progress. The listener result paths and getFacebookInfo's completion
    // clear it again.
    XBProxyConfig.IS_LOGGING_IN = true;
    if (!bInit) {
      return;
    }
    // strInfo is a comma-separated permission list with no trimming, e.g. "public_profile,email"
    // gives two entries. Only the first entry is checked against an existing token.
    String[] permission = strInfo.split(",");
    AccessToken token = AccessToken.getCurrentAccessToken();
    // Three paths: no token, a usable token, or a token that needs a fresh login.
    if (token == null) {
      LoginCallback(new OnLoginListener() {
        public void onLoginFinished(int resultcode, String info) {
          XBProxyConfig.IS_LOGGING_IN = false;
          switch (resultcode) {
            case 1:
              // After a successful login the new current token is read and used for the profile
              // request, so the listener is called later from getFacebookInfo.
              AccessToken token = AccessToken.getCurrentAccessToken();
              getFacebookInfo(token, listener);
              break;
            case 0:
              XBProxyConfig.IS_LOGGING_IN = false;
              // UserInfo(null, "") falls back to the current token. With no token the result is
              // {"ErrorCode":false}; if an older token still exists, its details come back with
              // ErrorCode true.
              listener.onFacebookLoginFinished(0, UserInfo(null, ""));
              break;
            case -1:
              XBProxyConfig.IS_LOGGING_IN = false;
              listener.onFacebookLoginFinished(-1, UserInfo(null, ""));
              break;
          }
        }

      });
      LoginManager.getInstance().logInWithReadPermissions(sActivity, Arrays.asList(permission));
    } else if (!token.isExpired()
        && !token.getToken().isEmpty()
        && token.getPermissions().contains(permission[0])) {
      // A token that is unexpired, non-empty and already holds the first permission skips login
      // and goes straight to the Graph profile request.
      getFacebookInfo(token, listener);
    } else {
      // Reached for an expired or empty token, or one lacking the first permission; the result
      // handling matches the no-token branch.
      LoginCallback(new OnLoginListener() {
        public void onLoginFinished(int resultcode, String info) {
          XBProxyConfig.IS_LOGGING_IN = false;
          switch (resultcode) {
            case 1:
              AccessToken token = AccessToken.getCurrentAccessToken();
              getFacebookInfo(token, listener);
              break;
            case 0:
              listener.onFacebookLoginFinished(0, UserInfo(null, ""));
              break;
            case -1:
              listener.onFacebookLoginFinished(-1, UserInfo(null, ""));
              break;
          }
        }

      });
      LoginManager.getInstance().logInWithReadPermissions(sActivity, Arrays.asList(permission));
    }
  }

  /**
   * Issues an asynchronous Graph "me" request. On completion it calls the listener with 1 and
   * UserInfo JSON carrying a fb_private string, or with -1 when the response has no JSON object.
   */
  public void getFacebookInfo(AccessToken token, final FacebookInterface.OnFacebookLoginListener listener) {
    GraphRequest request = GraphRequest.newMeRequest(
            token,
            new GraphRequest.GraphJSONObjectCallback() {

              @Override
              public void onCompleted(
                      JSONObject object,
                      GraphResponse response) {
                XBProxyConfig.IS_LOGGING_IN = false;
                String fb_private = "";
                if (object != null) {
                  // The photo URL is nested as picture -> data -> url. For example
                  // {"picture":{"data":{"url":"u"}}} yields "u". A missing or malformed level
                  // throws JSONException, which is caught and leaves strurl as "", and the result
                  // is still reported as success.
                  String strphoto = object.optString("picture");
                  String strdata = "";
                  String strurl = "";
                  try {
                    JSONObject objectphoto = new JSONObject(strphoto);
                    strdata = objectphoto.optString("data");
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  try {
                    JSONObject objectdata = new JSONObject(strdata);
                    strurl = objectdata.optString("url");
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  // optString returns "" for a missing email, so FBInfo's fields are never null
                  // here.
                  FBInfo info = new FBInfo();
                  info.setEmail(object.optString("email"));
                  info.setPhoto(strurl);
                  try {
                    Gson gson = new Gson();
                    // Gson writes the two fields, e.g. {"email":"","photo":"u"}; this string
                    // becomes the fb_private value in UserInfo.
                    fb_private = gson.toJson(info);
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
                  listener.onFacebookLoginFinished(1, UserInfo(null, fb_private));
                } else {
                  listener.onFacebookLoginFinished(-1, UserInfo(null, ""));
                }
              }
            });

    Bundle parameters = new Bundle();
    // id and name are requested too, but only email and picture are read in the callback.
    parameters.putString("fields", "id, name, email, picture");
    request.setParameters(parameters);

    // Runs off the calling path; the listener is never called before this method returns.
    request.executeAsync();

  }

  /**
   * Plain carrier that Gson serializes into fb_private.
   */
  public class FBInfo {
    String email, photo;

    public String getPhoto() {
      return photo;
    }

    public void setPhoto(String photo) {
      this.photo = photo;
    }

    public String getEmail() {
      return email;
    }

    public void setEmail(String email) {
      this.email = email;
    }

  }

  /**
   * 获取当前的accessToken
   */
  @Override
  public void FBcurrentAccessToken(final String strInfo, final FacebookInterface.OnFacebookAccessTokenListener listener) {
    if (!bInit) {
      return;
    }
    // 1 with the current token, or -1 when no one is logged in.
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    // The token is not checked for expiry; any current token string is returned with code 1.
    if (accessToken == null) {
      listener.onFacebookAccessTokenFinished(-1, "");
      return;
    }
    String strAccess = accessToken.getToken();
    listener.onFacebookAccessTokenFinished(1, strAccess);
  }

  /**
   * 退出登陆
   */
  @Override
  public void logout(final String strInfo, FacebookInterface.OnFacebookLogoutListener listener) {
    if (!bInit) {
      return;
    }
    // Clears the SDK session and always reports success once initSdk has run.
    LoginManager.getInstance().logOut();
    listener.onFacebookLogoutFinished(1, "success");
  }

  /**
   * 获取UserInfo
   */
  @Override
  public void getUserInfo(final String strInfo, FacebookInterface.OnFacebookUserInfoListener listener) {
    if (!bInit) {
      return;
    }
    // Both branches return UserInfo JSON; the -1 branch gives {"ErrorCode":false} because no
    // current token exists.
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    if (accessToken != null) {
      listener.onFacebookUserInfoFinished(1, UserInfo(accessToken, ""));
    } else {
      listener.onFacebookUserInfoFinished(-1, UserInfo(accessToken, ""));
    }
  }

  /**
   * With a null argument it falls back to the current token. With no token at all it returns
   * {"ErrorCode":false}. Otherwise it writes appID, userID, tokenString, fb_private and ErrorCode
   * true. If a put fails, ErrorCode is overwritten with false, but fields already written stay in
   * the output.
   */
  public String UserInfo(AccessToken accessToken, String fb_private) {
    JSONObject object = new JSONObject();
    if (accessToken == null) {
      accessToken = AccessToken.getCurrentAccessToken();
      if (accessToken == null) {
        try {
          object.put("ErrorCode", false);
          return object.toString();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    try {
      object.put("appID", accessToken.getApplicationId());
      object.put("userID", accessToken.getUserId());
      object.put("tokenString", accessToken.getToken());
      object.put("fb_private", fb_private);
      object.put("ErrorCode", true);
    } catch (JSONException e) {
      try {
        object.put("ErrorCode", false);
      } catch (JSONException e1) {
        e1.printStackTrace();
      }
      e.printStackTrace();
    }
    return object.toString();
  }

  /**
   * 处理通过http访问的link
   */
  private FacebookInterface.OnFacebookCallHttpLinkListener _CallHttplistener;

  @Override
  public void FBcallHttpLink(final String strInfo, FacebookInterface.OnFacebookCallHttpLinkListener listener) {
    _CallHttplistener = listener;

  }

  /**
   * 获取指定的权限
   */
  @Override
  public void FBpermissions(final String strInfo, final FacebookInterface.OnFacebookPermissionsListener listener) {
    // strInfo is a single permission name. If the current token already holds it, code 1 is
    // reported at once. Otherwise it is requested as a publish permission with FRIENDS audience
    // and reported through LoginCallback. No bInit check is made, so sActivity must already be
    // set.
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    if (accessToken != null && accessToken.getPermissions().contains(strInfo)) {
      listener.onFacebookPermissionsFinished(1, UserInfo(null, ""));
    } else {
      LoginCallback(new OnLoginListener() {
        public void onLoginFinished(int resultcode, String info) {
          switch (resultcode) {
            case 1:
              listener.onFacebookPermissionsFinished(1, UserInfo(null, ""));
              break;
            case 0:
              listener.onFacebookPermissionsFinished(0, UserInfo(null, ""));
              break;
            case -1:
              listener.onFacebookPermissionsFinished(-1, UserInfo(null, ""));
              break;
          }
        }

      });
      LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS)
                                .logInWithPublishPermissions(sActivity,
                                      Arrays.asList(strInfo));
    }
  }

  /**
   * Codes used by the game and share callbacks: 1 with a request id or result text, -1 for both
   * cancel and error.
   */
  public interface OnGameEventListener {
    public void onGameEventFinished(int i, String info);
  }

  /**
   * Builds a new GameRequestDialog bound to sActivity on every call and registers the callback on
   * the shared manager. A null listener leaves the existing dialog untouched.
   */
  public void GameRequestCallback(final OnGameEventListener GameEventListener) {
    if (GameEventListener == null) {
      return;
    }

    if (callbackManager == null) {
      callbackManager = CallbackManager.Factory.create();
    }

    gameRequestDialog = new GameRequestDialog(sActivity);
    FacebookCallback<GameRequestDialog.Result> requestCallback = new FacebookCallback<GameRequestDialog.Result>() {
      public void onCancel() {
        GameEventListener.onGameEventFinished(-1, "onCancel");
      }

      public void onError(FacebookException error) {
        System.out.print("FacebookException onError = " + error);
        GameEventListener.onGameEventFinished(-1, "onError");
      }

      @Override
      public void onSuccess(GameRequestDialog.Result result) {
        // The request id from the SDK result is passed on as the info string.
        GameEventListener.onGameEventFinished(1, result.getRequestId());
      }
    };
    gameRequestDialog.registerCallback(callbackManager, requestCallback);
  }

  public void GameInviteCallback(final OnGameEventListener GameEventListener) {
    if (GameEventListener == null) {
      return;
    }

    if (callbackManager == null) {
      callbackManager = CallbackManager.Factory.create();
    }
  }

  /**
   * Replaces both ShareCallback and shareDialog on each call. shareLink, FBGameShare and
   * FBBitmapShare call it first so that shareDialog exists before they use it. A null listener
   * returns early and leaves both fields as they were.
   */
  public void GameShareCallback(final OnGameEventListener GameEventListener) {
    if (GameEventListener == null) {
      return;
    }

    if (callbackManager == null) {
      callbackManager = CallbackManager.Factory.create();
    }

    ShareCallback = new FacebookCallback<Sharer.Result>() {

      @Override
      public void onCancel() {
        GameEventListener.onGameEventFinished(-1, "onCancel");
      }

      @Override
      public void onError(FacebookException error) {
        // Toast text is looked up by resource name from sActivity.
        ToastUtil.showToast(sActivity, ResourcesUtil.getStringFormResouse(sActivity,"ts_sharefail"));
        GameEventListener.onGameEventFinished(-1, error.toString());
      }

      // 分享成功后回调这里可以做一些关于分享的业务处理，比如积分的增加等
      @Override
      public void onSuccess(Sharer.Result result) {
        // After the success toast the listener gets code 1 with the result's toString text.
        ToastUtil.showToast(sActivity, ResourcesUtil.getStringFormResouse(sActivity,"ts_sharesuccess"));
        GameEventListener.onGameEventFinished(1, result.toString());
      }

    };
    // 初始化ShareDialog对象
    shareDialog = new ShareDialog(sActivity);

    // 注册回调接口
    shareDialog.registerCallback(callbackManager, ShareCallback);
    return;
  }

  /**
   * 发起礼物请求
   */
  @Override
  public void FBGameRequest(String strInfo, final FacebookInterface.OnFacebookGameRequestListener listener) {

    // The callback is registered before the content is built. The content is read from optional
    // JSON keys Title, Message, Data, ActionType, Recipients and ObjectId.
    GameRequestCallback(new OnGameEventListener() {
      public void onGameEventFinished(int i, String info) {
        listener.onFacebookGameRequestFinished(i, info);

      }
    });

    GameRequestContent.Builder builder = new GameRequestContent.Builder();
    try {
      JSONObject strGameRequest = new JSONObject(strInfo);

      String title = "";
      String message = "";
      String data = "";
      String objectId = "";
      String to = "";
      // 0 by default, which sets no action type. 1 maps to SEND, 2 to ASKFOR and 3 to TURN, and
      // any other value is ignored.
      int actionType = 0;
      if (strGameRequest.has("Title")) {
        title = strGameRequest.getString("Title");
      }
      if (strGameRequest.has("Message")) {
        message = strGameRequest.getString("Message");
      }
      if (strGameRequest.has("Data")) {
        data = strGameRequest.getString("Data");
      }
      if (strGameRequest.has("ActionType")) {
        actionType = strGameRequest.getInt("ActionType");
      }
      if (strGameRequest.has("Recipients")) {
        // Recipients is taken as one string and passed to setTo unchanged.
        to = strGameRequest.getString("Recipients");
      }
      if (strGameRequest.has("ObjectId")) {
        objectId = strGameRequest.getString("ObjectId");
      }

      // Empty values are skipped, so the builder keeps its defaults for missing keys.
      if (title.length() != 0) {
        builder.setTitle(title);
      }

      if (message.length() != 0) {
        builder.setMessage(message);
      }

      if (data.length() != 0) {
        builder.setData(data);
      }

      if (objectId.length() != 0) {
        builder.setObjectId(objectId);
      }

      if (to.length() != 0) {
        builder.setTo(to);
      }

      switch (actionType) {
        case 1:
          builder.setActionType(GameRequestContent.ActionType.SEND);
          break;
        case 2:
          builder.setActionType(GameRequestContent.ActionType.ASKFOR);
          break;
        case 3:
          builder.setActionType(GameRequestContent.ActionType.TURN);
          break;
      }
    } catch (JSONException e) {
      // On malformed JSON the builder keeps whatever was set before the exception, and a request
      // is still built and shown below.
      e.printStackTrace();
    }
    GameRequestContent content = builder.build();
    GameRequestDialog.show(sActivity, content);
  }

  @Override
  public void FBGameInvite(final String strInfo, final FacebookInterface.OnFacebookGameInviteListener listener) {
    GameInviteCallback(new OnGameEventListener() {
      public void onGameEventFinished(int i, String info) {
        if (listener != null)
          listener.onFacebookGameInviteFinished(i, info);
      }
    });
  }

  /**
   * 获取KeyHash
   */
  @Override
  public void getKeyHash(Context ctx) {
    // For each signing certificate, logs the Base64 SHA-1 digest. The package name comes from
    // sActivity while the PackageManager comes from ctx, so sActivity must be set. Failures are
    // only printed.
    try {
      PackageInfo info = ctx.getPackageManager().getPackageInfo(
              sActivity.getPackageName(),
              PackageManager.GET_SIGNATURES);
      for (Signature signature : info.signatures) {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * App邀请处理
   *
   * @param ctx
   */
  @Override
  public String AppLinksCallback(Activity ctx) {
    return "";
  }

  /**
   * 使用ShareDialog分享
   */
  private ShareLinkContent getLinkContent() {
    // Link content built from the two fixed constants at the end of the class.
    return new ShareLinkContent.Builder()
            .setQuote(SHARE_GAME_NAME)
            .setContentUrl(Uri.parse(SHARE_GAME_LINK))
            .build();
  }

  /**
   * Shows the link dialog directly, without the canShow check or fallbacks used by FBGameShare.
   */
  public void shareLink(String quote, String link, final FacebookInterface.OnFacebookGameShareListener listener) {
    GameShareCallback(new OnGameEventListener() {
      public void onGameEventFinished(int i, String info) {
        if (listener != null)
          listener.onFacebookGameShareFinished(i, info);
      }
    });

    ShareLinkContent linkContent = new ShareLinkContent.Builder()
            .setQuote(quote)
            .setContentUrl(Uri.parse(link))
            .build();
    shareDialog.show(linkContent);
  }

  @Override
  public void FBGameShare(String strInfo,
                          final FacebookInterface.OnFacebookGameShareListener listener) {
    // Reads optional JSON keys SDKHostUrl, ImageUrl, Type, quote and message. Type picks an image
    // share ("share_type_image" or "share_type_link_and_image") or a link share
    // ("share_type_link").
    GameShareCallback(new OnGameEventListener() {
      public void onGameEventFinished(int i, String info) {
        if (listener != null)
          listener.onFacebookGameShareFinished(i, info);
      }
    });

    ShareContent content = null;
    String url = "";
    String type = "";
    String quote = "";
    String imageUrl = "";
    String message = "";
    try {
      JSONObject strGameShareInfo = new JSONObject(strInfo);
      if (strGameShareInfo.has("SDKHostUrl")) {
        url = strGameShareInfo.getString("SDKHostUrl");
      }
      if (strGameShareInfo.has("ImageUrl")) {
        imageUrl = strGameShareInfo.getString("ImageUrl");
      }
      if (strGameShareInfo.has("Type")) {
        type = strGameShareInfo.getString("Type");
      }
      if (strGameShareInfo.has("quote")) {
        quote = strGameShareInfo.getString("quote");
      }
      if (strGameShareInfo.has("message")) {
        message = strGameShareInfo.getString("message");
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Both image types share only a photo; the host URL is kept in linkUrl only on the download
    // path.
    if ("share_type_image".equals(type)
            || "share_type_link_and_image".equals(type)
    ) {
      Bitmap bmp = null;
      try {
        // ImageUrl is tried first as a local file path. If no file exists there, it is treated as
        // a URL: the download runs on another thread, this method returns, and mHandler finishes
        // the share.
        if (!new File(imageUrl).exists()) {
          linkUrl = url;
          bitmapMessage = message;
          returnBitMap(imageUrl);
          return;
        }
        // decodeFile returns null for an unreadable image, and the share then proceeds with a null
        // bitmap.
        bmp = BitmapFactory.decodeFile(imageUrl);
      } catch (Exception e) {
        e.printStackTrace();
      }

      SharePhoto photo = new SharePhoto.Builder()
              .setBitmap(bmp)
              .build();
      List<SharePhoto> list = new ArrayList<SharePhoto>();
      list.add(photo);
      content = new SharePhotoContent.Builder()
              .setPhotos(list)
              .build();
    } else if ("share_type_link".equals(type)) {
      ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
      // quote is optional; SDKHostUrl is parsed even when empty.
      if (quote != null && !quote.equals("")) {
        builder.setQuote(quote);
      }
      builder.setContentUrl(Uri.parse(url));
      content = builder.build();
    }
    // A missing or unknown Type leaves content null, so the method returns without calling the
    // listener.
    if (null == content) {
      return;
    }

    // Fallback order: the dialog if it can show this content, then a direct ShareApi post when the
    // token holds publish_actions, otherwise a publish-permission login. The share is not retried
    // after that login.
    if (shareDialog.canShow(content)) {
      shareDialog.show(content);
    } else if (hasPublishPermission()) {
      ShareApi api = new ShareApi(content);
      if (message != null && !message.equals("")) {
        api.setMessage(message);
      }
      api.share(ShareCallback);
    } else {
      LoginManager.getInstance()
                  .logInWithPublishPermissions(sActivity,
                          Arrays.asList(PERMISSION));
    }
  }

  // 转成bitmap
  String linkUrl = null;
  String bitmapMessage = null;

  /**
   * Downloads on a new thread and puts the result in the shared bitmap field. If decoding fails,
   * the field is null. A malformed URL or an IO error is reported as a share error on the main
   * thread.
   */
  public void returnBitMap(final String url) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        URL myFileUrl = null;
        try {
          myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
          e.printStackTrace();
          // Errors are posted to mHandler so that ShareCallback runs on the main thread, like the
          // success path.
          mHandler.post(() -> ShareCallback.onError(new FacebookException(e.toString())));
          return;
        }
        try {
          HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
          conn.setDoInput(true);
          conn.connect();
          InputStream is = conn.getInputStream();
          // decodeStream returns null for data that is not an image, and the completion message is
          // still sent.
          bitmap = BitmapFactory.decodeStream(is);

          Message nMsg = new Message();
          nMsg.what = REFRESH_COMPLETE;

          // Posted, so the share code in mHandler runs on the main thread (its toasts need a looper).
          mHandler.sendMessage(nMsg);
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
          mHandler.post(() -> ShareCallback.onError(new FacebookException(e.toString())));
        }
      }

    }).start();
  }

  /**
   * what code that marks a finished download for mHandler.
   */
  final int REFRESH_COMPLETE = 1;
  /**
   * The no-argument Handler binds to the looper of the thread that creates this manager (the main
   * thread), where the download thread's message is handled.
   */
  private Handler mHandler = new Handler() {
    // Repeats FBGameShare's fallback chain of dialog, ShareApi and then publish-permission login.
    // It uses the downloaded bitmap and bitmapMessage stored by the download path.
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case REFRESH_COMPLETE:
          if (true) {
            ShareContent shareContent = null;
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            List<SharePhoto> list = new ArrayList<SharePhoto>();
            list.add(photo);
            shareContent = new SharePhotoContent.Builder()
                    .setPhotos(list)
                    .build();
            if (null == shareContent) {
              return;
            }
            if (shareDialog.canShow(shareContent)) {
              shareDialog.show(shareContent);
            } else if (hasPublishPermission()) {
              ShareApi api = new ShareApi(shareContent);

              if (bitmapMessage != null && !bitmapMessage.equals("")) {
                api.setMessage(bitmapMessage);
              }
              api.share(ShareCallback);
            } else {
              LoginManager.getInstance()
                          .logInWithPublishPermissions(sActivity,
                                  Arrays.asList(PERMISSION));
            }
          }
          break;
        default:
          break;
      }
    }

  };
  /**
   * Written by the download thread before it sends REFRESH_COMPLETE; mHandler reads it once that
   * message arrives.
   */
  Bitmap bitmap = null;

  //是否有写权限
  private boolean hasPublishPermission() {
    // True only when a current token exists and lists publish_actions.
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
  }

  /**
   * Same fallback chain as FBGameShare but for a caller-supplied bitmap. The static ShareApi.share
   * path posts no message.
   */
  public void FBBitmapShare(final Bitmap bmp, final FacebookInterface.OnFacebookGameShareListener listener) {
    GameShareCallback(new OnGameEventListener() {
      public void onGameEventFinished(int i, String info) {
        if (listener != null)
          listener.onFacebookGameShareFinished(i, info);
      }
    });

    SharePhoto photo = new SharePhoto.Builder()
            .setBitmap(bmp)
            .build();
    List<SharePhoto> list = new ArrayList<SharePhoto>();
    list.add(photo);

    ShareContent shareContent = new SharePhotoContent.Builder()
            .setPhotos(list)
            .build();
    if (null == shareContent) {
      return;
    }
    if (shareDialog.canShow(shareContent)) {
      shareDialog.show(shareContent);
    } else if (hasPublishPermission()) {
      ShareApi.share(shareContent, ShareCallback);
    } else {
      LoginManager.getInstance()
                  .logInWithPublishPermissions(sActivity,
                          Arrays.asList(PERMISSION));
    }

  }

  /**
   * Requests /me/ids_for_business with the current token and joins the returned ids with commas.
   * For example entries "11" and "22" give "11,22", and an empty data array gives "" with code 1.
   */
  public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener BusinessIdListener) {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    GraphRequest graphRequest = GraphRequest.newGraphPathRequest(
            accessToken,
            "/me/ids_for_business",
            new GraphRequest.Callback() {
              @Override
              public void onCompleted(GraphResponse response) {
                try {
                  JSONObject jsonObject = response.getJSONObject();
                  String ID = "";
                  JSONArray data = jsonObject.optJSONArray("data");
                  for (int i = 0; i < data.length(); i++) {
                    try {
                      JSONObject business = data.getJSONObject(i);
                      // A missing id adds "", so entries "11" and one without an id give "11,".
                      String appId = business.optString("id", "");

                      if (ID.equals(""))
                        ID = appId;
                      else
                        ID = ID + "," + appId;
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                  }
                  JSONObject page = jsonObject.optJSONObject("paging");
                  if (BusinessIdListener != null) {
                    BusinessIdListener.onFacebookBusinessFinished(1, ID);
                  }
                } catch (NullPointerException npe) {
                  npe.printStackTrace();
                  if (BusinessIdListener != null) {
                    BusinessIdListener.onFacebookBusinessFinished(-1, "");
                  }
                }
              }
            }
    );
    Bundle para = new Bundle();
    // The large limit asks for all entries in one response; only that response's data is read.
    para.putString("limit", "100000");
    graphRequest.setParameters(para);
    graphRequest.executeAsync();
  }

  /**
   * The menu and lifecycle hooks below hold no logic, so nothing is set up or released on start,
   * stop, resume, pause or destroy.
   */
  protected void PrepareOptionsMenu(Menu menu) {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onResume() {
  }

  protected void onResumeFragments() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onDestroy() {

  }

  public void shareOnFaceBook() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The host activity must forward its results here for any registered login, share or
    // game-request callback to fire. Results are ignored before initSdk.
    if (!bInit) {
      return;
    }
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Used only by getLinkContent.
   */
  private static final String SHARE_GAME_NAME = "Rock, Papers, Scissors Sample Application";
  private static final String SHARE_GAME_LINK = "https://developers.facebook.com/docs/android";

}
