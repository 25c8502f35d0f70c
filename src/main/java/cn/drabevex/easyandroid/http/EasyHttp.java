package cn.drabevex.easyandroid.http;

import android.app.Activity;

/**
 * Entry of the framework's HTTP client: EasyHttp.post(activity).url("/api/…").params(map).
 */
public class EasyHttp {

    public static EasyHttpPost post(Activity activity) {
        return new EasyHttpPost(activity);
    }
}
