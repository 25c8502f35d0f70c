package cn.drabevex.easyandroid.util.system;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.ToastUtils;

public class MarketUtils {

    /**
     * Opens the app's page in the market app, where the user can rate it; a toast says so when
     * there is no market app.
     */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, R.string.easy_market_not_found);
        }
    }
}
