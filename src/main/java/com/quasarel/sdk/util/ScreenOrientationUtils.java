/*
 * Follows the orientation sensor and tells one registered listener a snapped angle, but only when
 * the display rotation has really changed. The constructor stores the current rotation. Each
 * sensor callback compares the live rotation with it, stores the new value, snaps the raw angle to
 * 0, 90, 180 or 270 and then notifies the listener. getInstance gives a shared instance. Sensor
 * delivery starts through the inherited enable method.
 */
package com.quasarel.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.quasarel.xb.utils.DcLogUtil;

public class ScreenOrientationUtils extends OrientationEventListener {
    Activity mActivity;
    Context mContext;
    /**
     * Last seen display rotation as a Surface constant (0 to 3), not in degrees.
     */
    int mOrientation;
    OnOrientationChangeListener mOnOrientationChangedListener;
    private static ScreenOrientationUtils instance = null;

    public interface OnOrientationChangeListener {
        public void onOrientationChanged(int i);
    }

    /**
     * Creates the shared instance lazily at the normal sensor rate. Later calls return that
     * instance and ignore the context they pass.
     */
    public static ScreenOrientationUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenOrientationUtils.class) {
                if (instance == null) {
                    instance = new ScreenOrientationUtils(context, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
        return instance;
    }

    public ScreenOrientationUtils(Context context) {
        super(context);
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.mActivity = (Activity) context;
        this.mOrientation = ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay().getRotation();
    }

    public ScreenOrientationUtils(Context context, int rate) {
        super(context, rate);
        this.mContext = context;
        this.mActivity = (Activity) context;
        this.mOrientation = ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay().getRotation();
    }

    public void setOnOrientationChangedListener(OnOrientationChangeListener onOrientationChangedListener) {
        this.mOnOrientationChangedListener = onOrientationChangedListener;
    }

    public void onOrientationChanged(int orientation) {
        // -1 is ORIENTATION_UNKNOWN, reported when the device is close to flat, so it is ignored.
        if (orientation == -1) {
            return;
        }
        int rotation = ((WindowManager) this.mContext.getSystemService("window")).getDefaultDisplay().getRotation();
        if (rotation == this.mOrientation) {
            return;
        }
        DcLogUtil.d("onOrientationChanged, rotation: " + rotation + ", orientation: " + orientation);
        this.mOrientation = rotation;
        // Snaps the angle to its quarter, for example 100 to 90, 200 to 180, 300 to 270 and 350 to
        // 0. A snapped value never falls into a later range, so each input changes at most once.
        if (orientation < 135 && orientation >= 45) {
            orientation = 90;
        }
        if (orientation < 225 && orientation >= 135) {
            orientation = 180;
        }
        if (orientation < 315 && orientation >= 225) {
            orientation = 270;
        }
        if (orientation < 45 || orientation >= 315) {
            orientation = 0;
        }
        // Every input ends as one of the four angles, so this returns only when no listener is
        // set. The new rotation is stored either way.
        if ((orientation != 90 && orientation != 180 && orientation != 270 && orientation != 0) || this.mOnOrientationChangedListener == null) {
            return;
        }
        this.mOnOrientationChangedListener.onOrientationChanged(orientation);
        DcLogUtil.e("onOrientationChanged, orientation: " + orientation);
    }
}
