package cn.drabevex.easyandroid;

import android.content.Context;

import cn.drabevex.easyandroid.util.PreferencesUtils;

/**
 * Framework-wide switches kept in the preferences.
 */
public class EasyPreferences {

    /**
     * True while an app-store review of this version is on (the preference "easy_store_verify" is
     * 1); nothing in the app sets it, so it is false unless a release turns it on.
     */
    public static boolean isStoreVerify(Context context) {
        return PreferencesUtils.get(context, "easy_store_verify", 0) == 1;
    }
}
