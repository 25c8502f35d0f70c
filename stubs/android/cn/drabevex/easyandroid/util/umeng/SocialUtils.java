package cn.drabevex.easyandroid.util.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the share SDK (not rebuilt here): sharing hands the title, text and link to
 * Android's share chooser.
 */
public class SocialUtils {

    public static void initSocial(Context context) {
        Log.i("Social", "share ready for " + context.getPackageName());
    }

    public static void shareDisplayList(Activity activity, String title, String text, String url, String imageUrl, Object platforms, Object listener, Object extra) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
