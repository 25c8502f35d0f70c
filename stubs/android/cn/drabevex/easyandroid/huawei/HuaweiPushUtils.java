package cn.drabevex.easyandroid.huawei;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for one phone maker's push service (not rebuilt here): registration is logged.
 */
public class HuaweiPushUtils {

    public static void registerPushAgent(Context context) {
        Log.i("HuaweiPush", "push registration for " + context.getPackageName());
    }
}
