/*
 * Builds POST requests for the VIP endpoints. Every method starts from
 * UserBaseHttpClient.getDeviceParams, adds the user_package string resource and its own fields,
 * and turns on cacheTime(0), sign, timestamp, nonce and encrypt. The first three methods subscribe
 * the request themselves, send the JSON result to the caller's consumer, and show a toast on
 * error. The last three return the EasyHttpPost without subscribing, so the caller chooses how to
 * observe it.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.util.ToastUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserVipHttpClient {
    public static void vipUserCodeUse(final EasyActivity activity, String vipCode, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> deviceParams = UserBaseHttpClient.getDeviceParams(activity);
        // String concatenation turns a null vipCode into the text "null" rather than failing.
        deviceParams.put("vipCode", "" + vipCode);
        deviceParams.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/vipUserCodeUse")
                .params(deviceParams)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Only this error path dismisses the loading dialog, matching
                        // UserVipCodeUseActivity, which shows one before calling; on success the
                        // consumer is the one that dismisses it.
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    public static void vipUserGoodsList(final Activity activity, String goodsType, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> deviceParams = UserBaseHttpClient.getDeviceParams(activity);
        deviceParams.put("userPackage", "" + activity.getString(R.string.user_package));
        // A null or empty goodsType is sent as "", not as the text "null" that the "" + pattern
        // would give.
        deviceParams.put("goodsType", TextUtils.isEmpty(goodsType) ? "" : goodsType);
        EasyHttp.post(activity).url("/api/user/vipUserGoodsList")
                .params(deviceParams)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
    
    public static void vipUserOrderAdd(final Activity activity, String payGoodsId, String payGoodsNum, String payProductId, String payBasePlanId, String referrerCode, final Consumer<JsonObject> consumer) {
        ArrayMap<String, String> deviceParams = UserBaseHttpClient.getDeviceParams(activity);
        // Every value here goes through "" +, so a null argument is sent as the text "null"; the
        // referrer code is passed along with the order fields.
        deviceParams.put("payGoodsId", "" + payGoodsId);
        deviceParams.put("payGoodsNum", "" + payGoodsNum);
        deviceParams.put("payProductId", "" + payProductId);
        deviceParams.put("payBasePlanId", "" + payBasePlanId);
        deviceParams.put("referrerCode", "" + referrerCode);
        deviceParams.put("userPackage", "" + activity.getString(R.string.user_package));
        EasyHttp.post(activity).url("/api/user/vipUserOrderAdd")
                .params(deviceParams)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true)
                .observeToJson()
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Returns the configured request without subscribing; nothing is sent until the caller
     * observes it.
     */
    public static EasyHttpPost vipUserOrderList(Activity activity, String payGoodsType, int count, int page) {
        ArrayMap<String, String> deviceParams = UserBaseHttpClient.getDeviceParams(activity);
        deviceParams.put("userPackage", "" + activity.getString(R.string.user_package));
        deviceParams.put("payGoodsType", TextUtils.isEmpty(payGoodsType) ? "" : payGoodsType);
        deviceParams.put("count", "" + count);
        // The page is clamped to at least 1: page 0 or -3 sends "1" and page 2 sends "2", while
        // count is sent exactly as given.
        deviceParams.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/user/vipUserOrderList")
                .params(deviceParams)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userComboTimesLeft(final Activity activity, String orderId) {
        ArrayMap<String, String> deviceParams = UserBaseHttpClient.getDeviceParams(activity);
        deviceParams.put("userPackage", "" + activity.getString(R.string.user_package));
        // A null or empty orderId is sent as "".
        deviceParams.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
        return EasyHttp.post(activity).url("/api/user/userComboTimesLeft")
                .params(deviceParams)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true);
    }

    public static EasyHttpPost userComboTimesReduceList(final Activity activity, String orderId, int count, int page) {
        ArrayMap<String, String> deviceParams = UserBaseHttpClient.getDeviceParams(activity);
        deviceParams.put("userPackage", "" + activity.getString(R.string.user_package));
        deviceParams.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);
        deviceParams.put("count", "" + count);
        // Same paging rule as vipUserOrderList: a page below 1 is sent as "1".
        deviceParams.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/user/userComboTimesReduceList")
                .params(deviceParams)
                .cacheTime(0)
                .sign(true)
                .timestamp(true)
                .nonce(true)
                .encrypt(true);
    }
}
