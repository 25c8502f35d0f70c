package cn.drabevex.android.user;

import android.app.Activity;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * User calls whose answer the caller handles as JSON.
 */
public class UserApi {

    /**
     * Asks the server for the signed-in user; a failed request is shown as a toast.
     */
    public static void refreshUserInfo(Activity activity, Consumer<JsonObject> consumer) {
        EasyHttp.post(activity).url("/api/user/userInfo").params(UserBaseHttpClient.getDeviceParams(activity))
                .observeToJson()
                .subscribe(consumer, throwable -> ToastUtils.show(activity, throwable.getMessage()));
    }

    /**
     * The outcome of a user-info answer: its code and message, and the user stored from it (null
     * when it failed).
     */
    public static class UserInfoEvent {
        public final int code;
        public final String message;
        public final UserBase user;

        public UserInfoEvent(int code, String message, UserBase user) {
            this.code = code;
            this.message = message;
            this.user = user;
        }
    }
}
