package cn.drabevex.easyandroid.util.res;

import android.content.Context;

public class ResourceUtils {

    /**
     * The view id of that name, or 0 when there is none.
     */
    public static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
