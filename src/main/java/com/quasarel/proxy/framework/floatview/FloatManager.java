/*
 * Keeps one lazily created instance that holds a float icon string and a click-result listener.
 * Showing and closing are passed to the FloatView instance for the given context.
 */
package com.quasarel.proxy.framework.floatview;

import android.content.Context;

import com.quasarel.proxy.framework.floatview.widget.FloatView;

public class FloatManager {

    public interface FloatMangetListener{
        void onFinished(int requestType,String data);
    }

    private static FloatManager ourInstance;

    /**
     * The listener field is static, so each call to setFloatViewListener replaces the one stored
     * before.
     */
    private static FloatMangetListener mListener;

    /**
     * The icon starts as an empty string, so getFloatIcon returns null only if null was set.
     */
    private String mIcon = "";

    public static FloatManager getInstance() {
        if(ourInstance==null){
            ourInstance = new FloatManager();
        }
        return ourInstance;
    }


    public void setFloatIcon(String icon){
        mIcon = icon;
    }

    public String getFloatIcon(){
        return mIcon;
    }


    public void showFloat(final Context context){
        FloatView.getInstance(context).show();
    }

    public void closeFloat(final Context context){
        FloatView.getInstance(context).destory();
    }


    public void setFloatViewListener(FloatMangetListener listener){
        FloatManager.mListener = listener;
    }

    public  FloatMangetListener getFloatViewListener(){
        return mListener;
    }
}
