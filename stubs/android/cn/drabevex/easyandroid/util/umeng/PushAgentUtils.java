package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK (not rebuilt here): registration is written to the log.
 */
public class PushAgentUtils {

    public static void registerPushAgent(Context context, Object callback) {
        Log.i("PushAgent", "push registration for " + context.getPackageName());
    }
}
