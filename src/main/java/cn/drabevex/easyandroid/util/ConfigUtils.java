package cn.drabevex.easyandroid.util;

import android.content.Context;

/**
 * The app's settings: the string resource "config_&lt;key&gt;", unless the system property
 * "config.&lt;key&gt;" overrides it (tests and the launcher point "http_base_url" at the replacement
 * server so). A value starting with "/" is a path on the server at "http_base_url".
 */
public class ConfigUtils {

    public static String getConfig(Context context, String key) {
        String value = System.getProperty("config." + key);
        if (value == null) {
            int id = context.getResources().getIdentifier("config_" + key, "string", context.getPackageName());
            value = id == 0 ? "" : context.getString(id);
        }
        if (value.startsWith("/")) {
            value = getConfig(context, "http_base_url") + value;
        }
        return value;
    }
}
