package com.quasarel.proxy.framework.factory;

import android.content.Context;

import com.quasarel.util.base.WWTLogUtil;

/**
 * Builds plugins from their class names. Any failure, including a missing vendor SDK
 * (NoClassDefFoundError), gives null, so the caller can skip that plugin.
 */
public class SDKFactory {

    /**
     * Plugin with a public no-argument constructor (the analytics plugins).
     */
    public static Object newPluginNoParam(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            WWTLogUtil.e("SDKFactory: cannot create " + className + ": " + e);
            return null;
        }
    }

    /**
     * Plugin with a public (Context) constructor (the user plugins).
     */
    public static Object newPluginWithContext(String className, Context context) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            WWTLogUtil.e("SDKFactory: cannot create " + className + ": " + e);
            return null;
        }
    }
}
