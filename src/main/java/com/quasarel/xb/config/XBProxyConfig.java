/*
 * Holds the process-wide constants and mutable static settings shared by the SDK's dialogs and
 * views. Result, request, share and login type codes are final. The age-tip fields and login-state
 * flags are plain statics that other classes overwrite at run time.
 * XBAgeAppropriateWindow.sendInit fills the JYSL age fields from a server response,
 * AgeAppropriateFloatView and XBAgeAppropriateWindow read them back, and CancelDialog reads
 * CANCEL_ACCOUNT_MODE. A reader always gets whatever value was stored last.
 */
package com.quasarel.xb.config;

public class XBProxyConfig {

    // 退出
    public final static int CANCEL = 0;
    // 成功
    public final static int SUCCESS = 1;
    // 失败
    public final static int FAIL = -1;
    // 为0时，关闭或取消注销账号弹窗后重新显示登录页
    public static int CANCEL_ACCOUNT_MODE = 0;

    public static int SING_TYPE = 3;

    public static String H5_FLOAT_VIEW_URL = "https://h5.sdkhost.example/hw-sdk-2.0/";
    // H5接口
    public static String H5_USER_VIEW_URL = "https://h5.sdkhost.example/vietnam-sdk/?";

    /**
     * The request codes in this class all differ from one another, so a result handler that
     * switches on the code can tell each request apart; a new code must avoid the existing values.
     */
    public static final int REQUEST_CODE_WEB_CAMERA = 10001;
    public static final int REQUEST_CODE_ONE_TAP = 10002;
    public static final int REQUEST_CODE_SING_UP_ONE_TAP = 10003;
    public static final int REQUEST_CODE_WEB_CAMERA_KF = 30001;
    public static final int REQUEST_CODE_WEB_FILE = 20001;
    public static int REQUEST_WRITE_PERMISSION_CODE = 100001;

    public static boolean IS_LOGGING_IN = false;//正在登录中
    public static boolean IS_DISPLAYING_LOGIN_PAGE = false;//是否显示登录页
    public static boolean IS_SWITCH_ACCOUNT = false;//是否正在切换账号

    public static final String SHARE_TYPE_IMAGE = "share_type_image";
    public static final String SHARE_TYPE_LINK = "share_type_link";
    public static final String SHARE_TYPE_LINK_IMAGE = "share_type_link_and_image";
    public static final int SHARE_TYPE_FACEBOOK = 0;
    public static final int SHARE_TYPE_KAKAO = 1;
    public static final int SHARE_TYPE_INSTAGRAM = 2;

    /**
     * Login types are strings, so compare them with equals, not ==.
     */
    public static final String LOGIN_TYPE_VISITORS = "1";//未登录--游客登录
    public static final String LOGIN_TYPE_FACEBOOK = "2"; //登录方式---FaceBook用户登录
    public static final String LOGIN_TYPE_WONDER = "3";//登录方式---Wonder账号登录
    public static final String LOGIN_TYPE_ACCOUNT = "5";//登录方式---dc账号登录
    public static final String LOGIN_TYPE_GOOGLE = "6"; //登录方式---谷歌用户登录
    public static final String LOGIN_TYPE_NAVERGAME = "7"; //登录方式---naver账号登录
    public static final String LOGIN_TYPE_KAKAO = "8";//登录方式---kakao账号登录
    public static final String LOGIN_TYPE_APPLE = "9"; //登录方式---apple账号登录
    public static final String LOGIN_TYPE_HUAWEI = "10"; //登录方式---华为账号登录

    public static final String EVENT_FIRST_OPEN = "first_open";
    public static final String EVENT_FIRST_PURCHASE = "first_purchase";

    public static final int REQUEST_CODE_HUAWEI_LOGIN = 10005;
    public static final int REQUEST_CODE_HUAWEI_PAY_SUPPORT = 10006;
    public static final int REQUEST_CODE_HUAWEI_PAY_RESULT = 10007;

    public static boolean JYSL_SAVE_USERINFO = false;
    /**
     * Non-zero turns on the age tip; showHealthTip and closeHealthTip do nothing while it is 0.
     */
    public static int JYSL_ISSHOWSDKAGE = 0;
    /**
     * Pixel values passed to setX and setY of the age-tip icon when it is shown.
     */
    public static int JYSL_COORDINATE_X = 0;
    public static int JYSL_COORDINATE_Y = 0;
    /**
     * "0" puts the icon inside the activity layout through AgeAppropriateFloatView; any other
     * value uses XBAgeAppropriateFloatWindow instead.
     */
    public static String JYSL_SDK_AGE_GAME_SHOW = "0"; //获取SDK配置项inGameShow
    /**
     * An empty value makes AgeAppropriateFloatView fall back to its bundled drawable, and an empty
     * CONTENT makes a tap on the icon do nothing.
     */
    public static String JYSL_SDK_AGE_ADAPTATION_ICON="";
    public static String JYSL_SDK_AGE_ADAPTATION_CONTENT = "";

    // 公社公告
    public static String JYSL_GS_ANNOUNCEMENT_URL = "";
    public static String JYSL_GS_ANNOUNCEMENT_TITLE_BG = "";
    public static String JYSL_GS_ANNOUNCEMENT_BG = "";
    public static String JYSL_GS_ANNOUNCEMENT_ICON = "";
    public static String JYSL_GS_ANNOUNCEMENT_CONTENT_URL = "";

    // 公社社区
    public static String JYSL_GS_COMMUNITY_ICON = "";

    // 公社倒计时
    public static String JYSL_COUNTDOWN_BG = "";
    public static long JYSL_COUNTDOWN_TIME = 0;
    public static long JYSL_DURATION_TIME = 0;
}
