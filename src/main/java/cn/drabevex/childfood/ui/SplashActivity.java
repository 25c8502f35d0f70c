/*
 * Splash screen on the shared splash base class: when preloading finishes, it changes ad
 * preferences for one distribution channel read from manifest meta-data. It ignores version
 * updates and names MainActivity as the next screen.
 */
package cn.drabevex.childfood.ui;

import android.content.Intent;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.ui.EasySplashActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;

public class SplashActivity extends EasySplashActivity {

    @Override
    public void onPreloadFinish(EasyListEvent<Preload> preloadEasyListEvent) {

        String channel = PackageManagerUtils.getMetaDataValue(this, "UMENG_CHANNEL");
        if ("huawei".equalsIgnoreCase(channel)) {
            // The interval number is raised to 1 only when it is unset or 0, so an existing
            // non-zero value is kept, whereas the percent string below is overwritten on every
            // launch.
            if (PreferencesUtils.get(activity, "ad_plus_ad_interval_number", 0) == 0) {
                PreferencesUtils.set(activity, "ad_plus_ad_interval_number", 1);
            }
            PreferencesUtils.set(activity, "ad_plus_ad_percent_native_ad", "csj:0;gdt:0;huawei:10;admob:100;pangle:1;");
        }
    }

    @Override
    public void onVersionUpdate(long appOldVersion, long appVersion) {
    }

    @Override
    public Intent getMainActivityIntent() {
        return new Intent(this, MainActivity.class);
    }
}
