/*
 * Keeps small persistent state in private SharedPreferences files: facts about the last login, one
 * counter per game order, and one file per store of pending purchase records keyed by purchase id.
 * Every method opens its file through prefs and writes with apply, so a later read in the same
 * process sees the new value at once while the disk write finishes in the background. The store
 * methods are thin wrappers that pass a fixed file name to the shared addWalletRecord,
 * getWalletRecord, clearWallet and checkWallet helpers, which keeps each store's records in a
 * separate file.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasarel.util.base.WWTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Cached login facts (last login, its type, flags), the failed-verify count per order, and the
 * unfinished store purchases ("wallet" records, one SharedPreferences file per store, purchase id
 * -> order JSON) kept until the purchase is consumed.
 */
public class UserDateCacheUtil {

    /**
     * File of the login facts; every login getter and setter in this class reads or writes its
     * keys here.
     */
    private static final String LOGIN_FILE = "UserDateCache";
    /**
     * Holds one int per game order id, the count kept by AddPayRecord.
     */
    private static final String PAY_RECORD_FILE = "PayRecord";
    /**
     * Each wallet file holds nothing but purchase records, so getWalletRecord can return the whole
     * file as the record map.
     */
    private static final String GOOGLE_WALLET = "GoogleWallet";
    private static final String SAMSUNG_WALLET = "SamsungWallet";
    private static final String ONESTORE_WALLET = "OneStoreWallet";
    private static final String HUAWEI_WALLET = "HuaweiWallet";

    /**
     * Private mode limits the file to this app; the framework hands back the same
     * SharedPreferences object for the same name within a process, so opening it on every access
     * is cheap.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    // ---- login ----

    /**
     * Type of the last login: "2" Facebook, "6" Google, "7" Naver, "8" Kakao, "9" Apple, "10"
     * Huawei, "1" SDK account; "" before the first login.
     */
    public static String getLoginType(Context context) {
        return prefs(context, LOGIN_FILE).getString("loginType", "");
    }

    public static void saveLoginUser(Context context, String uid, String userName, String password, String bindArray, boolean isThirdLogin) {
        // Records an SDK-account login: the type is set to "1" whatever isThirdLogin says, and the
        // keys this edit does not write (token, status) keep the values of an earlier third-party
        // login.
        prefs(context, LOGIN_FILE).edit()
                .putString("uid", uid)
                .putString("lastLoginUser", userName)
                .putString("loginType", "1")
                .putString("bindArray", bindArray)
                .putBoolean("isThirdLogin", isThirdLogin)
                .apply();
    }

    public static void saveThirdLoginUser(Context context, String uid, String loginType, String token, String userName, String bindArray, String status) {
        // All keys of a third-party login go into one edit, so once apply runs, readers see uid,
        // type and token from the same login; isThirdLogin is set to true here whatever the caller
        // passes.
        prefs(context, LOGIN_FILE).edit()
                .putString("uid", uid)
                .putString("lastLoginUser", userName)
                .putString("loginType", loginType)
                .putString("token", token)
                .putString("bindArray", bindArray)
                .putString("status", status)
                .putBoolean("isThirdLogin", true)
                .apply();
    }

    public static boolean isThirdLogin(Context context) {
        // false when no login has been saved yet.
        return prefs(context, LOGIN_FILE).getBoolean("isThirdLogin", false);
    }

    /**
     * Passport (user name) of the last login.
     */
    public static String getLastLoginUser(Context context) {
        // Empty string before any login has been saved.
        return prefs(context, LOGIN_FILE).getString("lastLoginUser", "");
    }

    public static void setUserCenterCanWork(Context context, boolean canWork) {
        prefs(context, LOGIN_FILE).edit().putBoolean("userCenterCanWork", canWork).apply();
    }

    public static void setCanAutoLogin(Context context, boolean canAutoLogin) {
        prefs(context, LOGIN_FILE).edit().putBoolean("canAutoLogin", canAutoLogin).apply();
    }

    // ---- pay ----

    /**
     * Counts one more failed verification of the order and returns the count.
     */
    public static int AddPayRecord(Context context, String gameOrderId) {
        SharedPreferences sp = prefs(context, PAY_RECORD_FILE);
        // A missing order starts at 0, so the first call for an order returns 1, the second 2, and
        // so on.
        int count = sp.getInt(gameOrderId, 0) + 1;
        // apply updates the in-memory value before returning, so a call right after this one
        // already sees the new count.
        sp.edit().putInt(gameOrderId, count).apply();
        return count;
    }

    private static void addWalletRecord(Context context, String file, String purchaseId, String json, int type) {
        // type appears only in this log line; it is not stored with the record.
        WWTLogUtil.d("UserDateCacheUtil:" + file + " add " + purchaseId + ", type: " + type + ", " + json);
        // A second add with the same purchase id replaces the earlier JSON, so each purchase has
        // at most one record per file.
        prefs(context, file).edit().putString(purchaseId, json).apply();
    }

    private static Map<String, String> getWalletRecord(Context context, String file) {
        // A new HashMap, so the caller can change the result without touching the stored file; an
        // empty file gives an empty map.
        Map<String, String> records = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context, file).getAll().entrySet()) {
            // All values were written as strings by addWalletRecord; String.valueOf also turns any
            // other stored type into text instead of failing on a cast.
            records.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return records;
    }

    private static void clearWallet(Context context, String file, String purchaseId) {
        WWTLogUtil.d("UserDateCacheUtil:" + file + " clear " + purchaseId);
        // Removing an id that is not stored changes nothing.
        prefs(context, file).edit().remove(purchaseId).apply();
    }

    /**
     * Logs the purchases still waiting; they are handled again by the next store query.
     */
    private static void checkWallet(Context context, String file) {
        Map<String, String> records = getWalletRecord(context, file);
        // Only reports the count and the ids; nothing is retried or removed here.
        WWTLogUtil.d("UserDateCacheUtil:" + file + " unfinished purchases: " + records.size() + " " + records.keySet());
    }

    /**
     * Google records are keyed by order id; the other stores use their own purchase id or order
     * number as the key.
     */
    public static void AddGoogleWalletRecord(Context context, String orderId, String json, int type) {
        addWalletRecord(context, GOOGLE_WALLET, orderId, json, type);
    }

    public static Map<String, String> getGoogleWalletRecord(Context context) {
        return getWalletRecord(context, GOOGLE_WALLET);
    }

    public static void clearGoogleWallet(Context context, String orderId) {
        clearWallet(context, GOOGLE_WALLET, orderId);
    }

    public static void CheckGoogleWallet(Context context) {
        checkWallet(context, GOOGLE_WALLET);
    }

    public static void AddSamsungWalletRecord(Context context, String purchaseId, String json, int type) {
        addWalletRecord(context, SAMSUNG_WALLET, purchaseId, json, type);
    }

    public static Map<String, String> getSamsungWalletRecord(Context context) {
        return getWalletRecord(context, SAMSUNG_WALLET);
    }

    public static void clearSamsungWallet(Context context, String purchaseId) {
        clearWallet(context, SAMSUNG_WALLET, purchaseId);
    }

    public static void CheckSamsungWallet(Context context) {
        checkWallet(context, SAMSUNG_WALLET);
    }

    public static void AddOneStoreWalletRecord(Context context, String orderId, String json, int type) {
        addWalletRecord(context, ONESTORE_WALLET, orderId, json, type);
    }

    public static Map<String, String> getOneStoreWalletRecord(Context context) {
        return getWalletRecord(context, ONESTORE_WALLET);
    }

    public static void clearOneStoreWallet(Context context, String orderId) {
        clearWallet(context, ONESTORE_WALLET, orderId);
    }

    public static void CheckOneStoreWallet(Context context) {
        checkWallet(context, ONESTORE_WALLET);
    }

    public static void AddHuaweiWalletRecord(Context context, String orderNo, String json, int type) {
        // Huawei records use the order number as key and go through the same add and read helpers
        // as the other stores.
        addWalletRecord(context, HUAWEI_WALLET, orderNo, json, type);
    }

    public static Map<String, String> getHuaweiWalletRecord(Context context) {
        return getWalletRecord(context, HUAWEI_WALLET);
    }
}
