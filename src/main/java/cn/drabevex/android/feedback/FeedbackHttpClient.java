package cn.drabevex.android.feedback;

import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Requests of the feedback service, made as the signed-in user.
 */
public class FeedbackHttpClient {

    /**
     * Sends a new feedback, or with a feedbackId a reply to that feedback. images are the uploaded
     * files' URLs. The callback gets the answer, or code -1 and the error's text when the request
     * fails.
     */
    public static void add(EasyActivity activity, String feedbackId, String contact, String title, String content, ArrayList<String> images, String tag, String custom, final Consumer<EasyBaseEvent> callback) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("feedbackId", feedbackId);
        params.put("contact", contact);
        params.put("title", title);
        params.put("content", content);
        params.put("images", GsonUtils.toJson(images));
        params.put("tag", tag);
        params.put("custom", custom);
        EasyHttp.post(activity).url("/api/feedback/feedbackAdd").params(params).observeToEasyBase().subscribe(callback, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                callback.accept(new EasyBaseEvent(-1, throwable.getMessage()));
            }
        });
    }

    public static EasyHttpPost delete(EasyActivity activity, String feedbackId) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("feedbackId", feedbackId);
        return EasyHttp.post(activity).url("/api/feedback/feedbackDelete").params(params);
    }

    public static EasyHttpPost userList(EasyActivity activity, int count, int page) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("count", "" + count);
        params.put("page", "" + page);
        return EasyHttp.post(activity).url("/api/feedback/feedbackUserList").params(params);
    }
}
