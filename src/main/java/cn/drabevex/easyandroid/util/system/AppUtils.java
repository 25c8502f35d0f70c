package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.os.Build;

public class AppUtils {

    /**
     * Whether the user lets this app install packages (always true before Android O).
     */
    public static boolean canRequestPackageInstalls(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }
}
