package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasarel.util.base.WWTLogUtil;

import java.util.ArrayList;

/**
 * Small local storage: each "file" is a SharedPreferences file of that name, and the saved
 * accounts are a Gson list in USER_FILE, the last one logged in at the end.
 */
public class AppUtil {

    private static final String USER_FILE = "TSUserData.cfg";
    private static final String USER_KEY = "users";
    private static final String ARRAY_KEY = "array";

    private static AppUtil instance;

    private Context mContext;

    private final Gson gson = new Gson();

    private AppUtil() {
    }

    /**
     * The context is kept from the last call that gave one; null leaves it as it was.
     */
    public static synchronized AppUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtil();
        }
        if (context != null) {
            instance.mContext = context;
        }
        return instance;
    }

    private SharedPreferences prefs(String file, int mode) {
        return mContext.getSharedPreferences(file, mode);
    }

    public String getDataFromFile(String file, String key, String defValue) {
        return prefs(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public void saveDataToFile(String file, String key, String value, int mode) {
        prefs(file, mode).edit().putString(key, value).apply();
    }

    /**
     * Adds the user, or replaces the saved one with the same uid, and makes it the last user.
     */
    public void saveAllUserData(UserData userData) {
        ArrayList<UserData> users = getUserInfoFromFile();
        if (users == null) {
            users = new ArrayList<>();
        }
        for (int i = users.size() - 1; i >= 0; i--) {
            String uid = users.get(i).getUid();
            if (uid != null && uid.equals(userData.getUid())) {
                users.remove(i);
            }
        }
        users.add(userData);
        prefs(USER_FILE, Context.MODE_PRIVATE).edit().putString(USER_KEY, gson.toJson(users)).apply();
        WWTLogUtil.d("AppUtil:saveAllUserData, uid: " + userData.getUid() + ", users: " + users.size());
    }

    /**
     * All saved users, or null when none is saved.
     */
    public ArrayList<UserData> getUserInfoFromFile() {
        String json = prefs(USER_FILE, Context.MODE_PRIVATE).getString(USER_KEY, null);
        if (json == null) {
            return null;
        }
        ArrayList<UserData> users = gson.fromJson(json, new TypeToken<ArrayList<UserData>>() {}.getType());
        if (users == null || users.isEmpty()) {
            return null;
        }
        return users;
    }

    /**
     * The user saved last, or null.
     */
    public UserData getLastUserData() {
        ArrayList<UserData> users = getUserInfoFromFile();
        if (users == null) {
            return null;
        }
        return users.get(users.size() - 1);
    }

    /**
     * Appends value to the list kept in file.
     */
    public void saveArrayData(String file, String value) {
        ArrayList<String> list = getArrayDataFromFile(file);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        prefs(file, Context.MODE_PRIVATE).edit().putString(ARRAY_KEY, gson.toJson(list)).apply();
    }

    /**
     * The list kept in file, or null when nothing is saved.
     */
    public ArrayList<String> getArrayDataFromFile(String file) {
        String json = prefs(file, Context.MODE_PRIVATE).getString(ARRAY_KEY, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }
}
