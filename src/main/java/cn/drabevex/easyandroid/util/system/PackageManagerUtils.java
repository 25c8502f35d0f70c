/*
 * Reads the app's own manifest through the PackageManager: one meta-data value as a string, and
 * whether every given permission is declared. If the package lookup throws NameNotFoundException,
 * the result is "" or false.
 */
package cn.drabevex.easyandroid.util.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class PackageManagerUtils {

    /**
     * The application's meta-data value of that name, or "" when it has none.
     */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // String.valueOf turns non-string values into text, so an integer 5 gives "5".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the manifest declares every one of the permissions.
     */
    public static boolean hasConfigPermissions(Context context, String[] permissions) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when nothing is declared; the empty list then makes any
            // non-empty request false.
            List<String> declared = info.requestedPermissions == null ? Arrays.asList() : Arrays.asList(info.requestedPermissions);
            // Matching is exact and case-sensitive, and an empty permissions array gives true.
            return declared.containsAll(Arrays.asList(permissions));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
