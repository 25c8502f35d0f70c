package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (not rebuilt here): events are written to the log.
 */
public class AppAgentUtils {
    private static final String TAG = "AppAgent";

    public static void initAppAgent(Context context) {
        Log.i(TAG, "analytics started for " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + " " + label);
    }
}
