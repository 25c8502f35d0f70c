package cn.drabevex.easyandroid.oppo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for one phone maker's push service (not rebuilt here): registration is logged.
 */
public class OppoPushUtils {

    public static void registerPushAgent(Context context) {
        Log.i("OppoPush", "push registration for " + context.getPackageName());
    }
}
