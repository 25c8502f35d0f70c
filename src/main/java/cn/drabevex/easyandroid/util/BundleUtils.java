package cn.drabevex.easyandroid.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads an extra or argument as the type of its default. A String extra read with a number default
 * is parsed, so "2" reads as 2; a missing or unparsable value gives the default.
 */
public class BundleUtils {

    public static String getExtra(Intent intent, String key, String def) {
        return getExtra(intent == null ? null : intent.getExtras(), key, def);
    }

    public static String getExtra(Bundle bundle, String key, String def) {
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? def : String.valueOf(value);
    }

    public static int getExtra(Intent intent, String key, int def) {
        Object value = intent == null || intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    public static String[] getExtra(Intent intent, String key, String[] def) {
        String[] value = intent == null ? null : intent.getStringArrayExtra(key);
        return value == null ? def : value;
    }
}
