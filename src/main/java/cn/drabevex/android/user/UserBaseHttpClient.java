/*
 * Each request builder starts from getDeviceParams, adds its own fields and returns the
 * EasyHttpPost without subscribing to it. Running the request and handling its answer are left to
 * the caller. getDeviceParams builds a new map on each call, so each builder may add to it without
 * affecting others.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.provider.Settings;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

/**
 * Requests of the user service. Each carries the device parameters, by which the server knows the
 * signed-in user.
 */
public class UserBaseHttpClient {

    /**
     * userId and token of the signed-in user ("" when signed out), deviceId and appPackage.
     */
    @SuppressLint("HardwareIds")
    public static ArrayMap<String, String> getDeviceParams(Activity activity) {
        // When getCurUser gives null, both userId and token are sent as "".
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("userId", user == null ? "" : user.getUserId());
        params.put("token", user == null ? "" : user.getToken());
        // Concatenating with "" turns a null ANDROID_ID into the text "null" rather than a null
        // value.
        params.put("deviceId", "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("appPackage", activity.getPackageName());
        return params;
    }

    public static EasyHttpPost userReferrerInfo(EasyActivity activity) {
        return EasyHttp.post(activity).url("/api/user/userReferrerInfo").params(getDeviceParams(activity));
    }

    public static EasyHttpPost userReferrerJoin(EasyActivity activity, String referrerCode, String applyReason) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("referrerCode", referrerCode);
        params.put("applyReason", applyReason);
        return EasyHttp.post(activity).url("/api/user/userReferrerJoin").params(params);
    }

    /**
     * Adds the referrer's payout account details to the device parameters, each under its own key.
     */
    public static EasyHttpPost userReferrerUpdate(EasyActivity activity, String referrerCode, String accountName, String accountNo, String bankName, String bankCode, String bankBranch) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("referrerCode", referrerCode);
        params.put("accountName", accountName);
        params.put("accountNo", accountNo);
        params.put("bankName", bankName);
        params.put("bankCode", bankCode);
        params.put("bankBranch", bankBranch);
        return EasyHttp.post(activity).url("/api/user/userReferrerUpdate").params(params);
    }

    public static EasyHttpPost userReferrerOrderList(EasyActivity activity, int count, int page) {
        ArrayMap<String, String> params = getDeviceParams(activity);
        params.put("count", "" + count);
        // Pages below 1 are sent as "1"; for example, page 0 or -3 becomes "1". The count is sent
        // as given.
        params.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/user/userReferrerOrderList").params(params);
    }
}
