/*
 * Writes error-level entries to the Android log under the tag EasyAndroid unless a tag is given.
 * String.valueOf turns a null message into the text "null", and the Throwable overload adds the
 * stack trace.
 */
package cn.drabevex.easyandroid.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "EasyAndroid";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
