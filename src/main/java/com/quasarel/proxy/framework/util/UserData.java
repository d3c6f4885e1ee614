/*
 * Holds one logged-in account. The constructor sets the fourteen login fields once, and password
 * is the only one of them with a setter. review, fbBut, fbHomeUrl and the two role levels start at
 * 0 or null and are set afterwards. Gson writes and reads the fields by name, so renaming a field
 * changes the saved JSON key, and previously saved lists would no longer fill it.
 */
package com.quasarel.proxy.framework.util;

/**
 * A logged-in account as the login requests return it. Plain fields, so the saved user list can
 * be written and read with Gson.
 */
public class UserData {

    /**
     * AppUtil.saveAllUserData matches saved accounts on uid, so two entries with the same uid
     * never both stay in the list.
     */
    private String uid;
    private String userid;
    private String nickname;
    private String passport;
    private String password;
    // login token
    private String sessionid;
    // token for the next quick login
    private String sdkToken;
    private String s6;
    // bound e-mail
    private String email;
    private String fb_private;
    // "1" for a new account
    private String newuser;
    // login type: "1" account, "3" e-mail, "2" Facebook, "6" Google, "7" Naver, "8" Kakao, "9" Apple, "10" Huawei
    private String accountType;
    private String bind_array;
    /**
     * There is no getter for this flag, so outside this class it survives only in the saved JSON.
     */
    private boolean isAutoInit;

    /**
     * review and fbBut are ints and stay 0 until their setters run.
     */
    private int review;
    private int fbBut;
    private String fbHomeUrl;
    // current role level (role reports)
    private int user_roleLevel;
    // role level from the login config, for web pay
    private int wapPayRoleLevel;

    /**
     * The argument order must match the callers exactly: thirteen of the fourteen parameters are
     * Strings, so a swapped pair still compiles.
     */
    public UserData(String uid, String userid, String nickname, String passport, String password,
                    String sessionid, String sdkToken, String s6, String email, String fb_private,
                    String newuser, String accountType, String bind_array, boolean isAutoInit) {
        this.uid = uid;
        this.userid = userid;
        this.nickname = nickname;
        this.passport = passport;
        this.password = password;
        this.sessionid = sessionid;
        this.sdkToken = sdkToken;
        this.s6 = s6;
        this.email = email;
        this.fb_private = fb_private;
        this.newuser = newuser;
        this.accountType = accountType;
        this.bind_array = bind_array;
        this.isAutoInit = isAutoInit;
    }

    public String getUid() {
        return uid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassport() {
        return passport;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getEmail() {
        return email;
    }

    public String getFb_private() {
        return fb_private;
    }

    public String getNewuser() {
        return newuser;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBind_array() {
        return bind_array;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public int getFbBut() {
        return fbBut;
    }

    public void setFbBut(int fbBut) {
        this.fbBut = fbBut;
    }

    public String getFbHomeUrl() {
        return fbHomeUrl;
    }

    public void setFbHomeUrl(String fbHomeUrl) {
        this.fbHomeUrl = fbHomeUrl;
    }

    public int getUser_roleLevel() {
        return user_roleLevel;
    }

    /**
     * Stored as an int, unlike the text roleLevel in WDRoleParam, so the caller has to parse the
     * level before setting it.
     */
    public void setUser_roleLevel(int user_roleLevel) {
        this.user_roleLevel = user_roleLevel;
    }

    public int getWapPayRoleLevel() {
        return wapPayRoleLevel;
    }

    public void setWapPayRoleLevel(int wapPayRoleLevel) {
        this.wapPayRoleLevel = wapPayRoleLevel;
    }
}
