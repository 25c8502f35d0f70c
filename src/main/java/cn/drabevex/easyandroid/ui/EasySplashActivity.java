/*
 * Sends one preload request at start and moves on whatever the outcome. onInitData posts the
 * package name and version code. Success and failure both end in onPreloaded, which calls
 * onPreloadFinish, compares the stored version with the current one, then opens the subclass's
 * main screen and finishes. Subclasses supply the three abstract hooks.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.PreferencesUtils;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The start screen: asks the server for the preload list, hands the answer (or, when the request
 * fails, an event with code -1 and its message) to {@link #onPreloadFinish}, reports a changed app
 * version to {@link #onVersionUpdate}, then opens {@link #getMainActivityIntent()} and closes.
 */
public abstract class EasySplashActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_splash_activity);
    }

    @Override
    public void onInitData() {
        // Sent as the form fields appPackage and versionCode. EasyHttpPost sorts them, so the
        // ArrayMap's order does not matter.
        Map<String, String> params = new ArrayMap<>();
        params.put("appPackage", getPackageName());
        params.put("versionCode", "" + versionCode());
        // The error consumer builds a code -1 event with a null list and an empty extra, so
        // onPreloaded also runs on failure and the splash still moves on.
        EasyHttp.post(activity).url("/api/app/preloadList").params(params).observeToEasyList(Preload.class)
                .subscribe(this::onPreloaded, throwable -> onPreloaded(new EasyListEvent<>(-1, throwable.getMessage(), null, new JsonObject())));
    }

    private void onPreloaded(EasyListEvent<Preload> event) {
        onPreloadFinish(event);
        long appVersion = versionCode();
        // Stored as an int under easy_app_version, with 0 as the default. On the first launch at
        // version 12, 0 differs from 12, so onVersionUpdate(0, 12) runs and 12 is saved.
        long appOldVersion = PreferencesUtils.get(activity, "easy_app_version", 0);
        if (appOldVersion != appVersion) {
            onVersionUpdate(appOldVersion, appVersion);
            PreferencesUtils.set(activity, "easy_app_version", (int) appVersion);
        }
        startActivity(getMainActivityIntent());
        finish();
    }

    private long versionCode() {
        try {
            // Reads the int versionCode field. A package that cannot be found reads as version 0.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public abstract void onPreloadFinish(EasyListEvent<Preload> event);

    public abstract void onVersionUpdate(long appOldVersion, long appVersion);

    public abstract Intent getMainActivityIntent();
}
