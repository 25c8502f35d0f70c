package cn.drabevex.easyandroid.util.system;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True once the activity is gone or going, when an answer arriving late must not touch it.
     */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
