package cn.drabevex.easyandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.drabevex.easyandroid.ui.EasyWebActivity;

/**
 * Opens what a typed action names. Type "url" opens the action, a web address, in the framework's
 * web screen titled with title; args, "k=v&amp;…", are added to its query.
 */
public class EasyTypeAction {

    public static void startAction(Context context, String title, String type, String action, String args) {
        if (TextUtils.equals(type, "url")) {
            String url = action;
            if (!TextUtils.isEmpty(args)) {
                url += (url.contains("?") ? "&" : "?") + args;
            }
            Intent intent = new Intent(context, EasyWebActivity.class).putExtra("title", title).putExtra("url", url);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(action)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
