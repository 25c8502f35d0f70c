/*
 * Builds the app's server requests: every method except updateBabyAvatar starts from
 * EasyHttp.post(activity), sets a path under /api/childfoodCommon and, when it has arguments,
 * attaches them as a map of string keys to string values. Numbers become decimal text, and each
 * paged method except knowledgeList sends a page below 1 as "1". updateBabyAvatar instead runs an
 * upload through OssHttpClient and reports each outcome it sees to a callback as a JsonObject with
 * code, message and avatarUrl. The class keeps no fields, so its calls need no particular order.
 */
package cn.drabevex.childfood.http;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.android.oss.OssHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ChildFoodHttpClient {

    /**
     * Attaches no parameters; only the activity and the path reach the builder.
     */
    public static EasyHttpPost foodMaterialCategoryList(EasyActivity activity) {
        return EasyHttp.post(activity).url("/api/childfoodCommon/foodMaterialCategoryList");
    }

    /**
     * Paged list for one material category. count goes out unchanged as text, so 20 becomes "20"
     * and 0 becomes "0", while page is clamped: page 0 or -2 is sent as "1", page 3 as "3".
     */
    public static EasyHttpPost foodMaterialList(EasyActivity activity, String categoryId, int page, int count) {
        Map<String, String> foodMaterialParam = new ArrayMap<>();
        foodMaterialParam.put("categoryId", categoryId);
        foodMaterialParam.put("count", count + "");
        foodMaterialParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/childfoodCommon/foodMaterialList").params(foodMaterialParam);
    }

    /**
     * Same paging rules as foodMaterialList, but keyed by keyword instead of categoryId; a null
     * keyword is stored as a null map value, since ArrayMap accepts nulls.
     */
    public static EasyHttpPost foodMaterialSearch(EasyActivity activity, String keyword, int page, int count) {
        Map<String, String> foodMaterialSearchParam = new ArrayMap<>();
        foodMaterialSearchParam.put("keyword", keyword);
        foodMaterialSearchParam.put("count", count + "");
        foodMaterialSearchParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/childfoodCommon/foodMaterialSearch").params(foodMaterialSearchParam);
    }

    /**
     * Attaches no parameters, like foodMaterialCategoryList.
     */
    public static EasyHttpPost foodCategoryList(EasyActivity activity) {
        return EasyHttp.post(activity).url("/api/childfoodCommon/foodCategoryList");
    }

    /**
     * id and flg are forwarded untouched next to the clamped page and raw count; this class gives
     * flg no meaning of its own.
     */
    public static EasyHttpPost categoryFoodList(EasyActivity activity, String id, String flg, int page, int count) {
        Map<String, String> categoryFoodParam = new ArrayMap<>();
        categoryFoodParam.put("id", id);
        categoryFoodParam.put("flg", flg);
        categoryFoodParam.put("count", count + "");
        categoryFoodParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/childfoodCommon/categoryFoodList").params(categoryFoodParam);
    }

    /**
     * Same shape as foodMaterialSearch with a different path, so the clamping example there
     * applies here too.
     */
    public static EasyHttpPost foodSearch(EasyActivity activity, String keyword, int page, int count) {
        Map<String, String> foodSearchParam = new ArrayMap<>();
        foodSearchParam.put("keyword", keyword);
        foodSearchParam.put("count", count + "");
        foodSearchParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/childfoodCommon/foodSearch").params(foodSearchParam);
    }

    /**
     * Not paged; both ids are sent exactly as given, including null values.
     */
    public static EasyHttpPost foodDetail(EasyActivity activity, String foodId, String userId) {
        Map<String, String> foodDetailParam = new ArrayMap<>();
        foodDetailParam.put("foodId", foodId);
        foodDetailParam.put("userId", userId);
        return EasyHttp.post(activity).url("/api/childfoodCommon/foodDetail").params(foodDetailParam);
    }

    /**
     * Pairs the app package and user id with the same page clamping as the list calls, so page 0
     * with count 10 sends page "1" and count "10".
     */
    public static EasyHttpPost init(EasyActivity activity, String appPackage, String userId, int page, int count) {
        Map<String, String> initParam = new ArrayMap<>();
        initParam.put("appPackage", appPackage);
        initParam.put("userId", userId);
        initParam.put("count", count + "");
        initParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/childfoodCommon/init").params(initParam);
    }

    /**
     * Like init but without userId, so only the package name and the paging fields are sent.
     */
    public static EasyHttpPost couponInit(EasyActivity activity, String appPackage, int page, int count) {
        Map<String, String> couponInitParam = new ArrayMap<>();
        couponInitParam.put("appPackage", appPackage);
        couponInitParam.put("count", count + "");
        couponInitParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).url("/api/childfoodCommon/couponInit").params(couponInitParam);
    }

    /**
     * 获取宝宝信息
     * @param activity
     * @param userId
     * @return
     */
    public static EasyHttpPost getBabyInfo(EasyActivity activity, String userId) {
        Map<String, String> babyInfoGetParam = new ArrayMap<>();
        // Only userId is sent; the request carries nothing that names a particular baby.
        babyInfoGetParam.put("userId", userId);
        return EasyHttp.post(activity).url("/api/childfoodCommon/babyInfoGet").params(babyInfoGetParam);
    }

    /**
     * 保存宝宝信息
     * @param activity
     * @param userId
     * @param babyInfoSaveName
     * @param babyInfoSaveAvatar
     * @param babyInfoSaveSex
     * @param babyInfoSaveBirthDay
     * @return
     */
    public static EasyHttpPost saveBabyInfo(EasyActivity activity, String userId, String babyInfoSaveName, String babyInfoSaveAvatar, String babyInfoSaveSex, String babyInfoSaveBirthDay) {
        // All five values are forwarded as given under the shorter keys name, avatar, sex and
        // birthDay; no format check is made on birthDay or sex here.
        Map<String, String> babyInfoSaveParam = new ArrayMap<>();
        babyInfoSaveParam.put("userId", userId);
        babyInfoSaveParam.put("name", babyInfoSaveName);
        babyInfoSaveParam.put("avatar", babyInfoSaveAvatar);
        babyInfoSaveParam.put("sex", babyInfoSaveSex);
        babyInfoSaveParam.put("birthDay", babyInfoSaveBirthDay);
        return EasyHttp.post(activity).url("/api/childfoodCommon/babyInfoSave").params(babyInfoSaveParam);
    }

    /**
     * 获取科普知识列表
     * @param activity
     * @param page
     * @return
     */
    public static EasyHttpPost knowledgeList(EasyActivity activity, int page) {
        // Unlike the other paged calls, page is neither clamped nor paired with a count: page 0
        // goes out as "0" and page -1 as "-1".
        Map<String, String> knowledgeListParam = new ArrayMap<>();
        knowledgeListParam.put("page", page + "");
        return EasyHttp.post(activity).params(knowledgeListParam).url("/api/childfoodCommon/knowledgeList");
    }

    /**
     * 添加收藏
     * @param activity
     * @param userId
     * @param foodId
     * @param favoriteType
     * @return
     */
    public static EasyHttpPost foodFavorite(EasyActivity activity, String userId, String foodId, String favoriteType) {
        // favoriteType is passed through as text; this method does not check it or decide between
        // adding and removing.
        Map<String, String> foodFavoriteParam = new ArrayMap<>();
        foodFavoriteParam.put("userId", userId);
        foodFavoriteParam.put("foodId", foodId);
        foodFavoriteParam.put("favoriteType", favoriteType);
        return EasyHttp.post(activity).params(foodFavoriteParam).url("/api/childfoodCommon/foodFavorite");
    }

    /**
     * 获取收藏列表
     * @param activity
     * @param userId
     * @param favoriteType
     * @param page
     * @param count
     * @return
     */
    public static EasyHttpPost foodFavoriteList(EasyActivity activity, String userId, String favoriteType, int page, int count) {
        // Uses the same page clamping as the list calls, so page -1 with count 15 sends page "1"
        // and count "15".
        Map<String, String> foodFavoriteListParam = new ArrayMap<>();
        foodFavoriteListParam.put("userId", userId);
        foodFavoriteListParam.put("favoriteType", favoriteType);
        foodFavoriteListParam.put("count", count + "");
        foodFavoriteListParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).params(foodFavoriteListParam).url("/api/childfoodCommon/foodFavoriteList");
    }

    /**
     * 添加科普知识文章收藏
     * @param activity
     * @param userId
     * @param knowledgeId
     * @param favoriteType
     * @return
     */
    public static EasyHttpPost knowledgeFavorite(EasyActivity activity, String userId, String knowledgeId, String favoriteType) {
        // Mirrors foodFavorite, but sends knowledgeId where foodFavorite sends foodId, and posts
        // to a different path.
        Map<String, String> knowledgeFavoriteParam = new ArrayMap<>();
        knowledgeFavoriteParam.put("userId", userId);
        knowledgeFavoriteParam.put("knowledgeId", knowledgeId);
        knowledgeFavoriteParam.put("favoriteType", favoriteType);
        return EasyHttp.post(activity).params(knowledgeFavoriteParam).url("/api/childfoodCommon/knowledgeFavorite");
    }

    /**
     * 获取科普知识文章收藏列表
     * @param activity
     * @param userId
     * @param favoriteType
     * @param page
     * @param count
     * @return
     */
    public static EasyHttpPost knowledgeFavoriteList(EasyActivity activity, String userId, String favoriteType, int page, int count) {
        // Same clamping and count handling as foodFavoriteList, applied to knowledge favorites.
        Map<String, String> knowledgeFavoriteListParam = new ArrayMap<>();
        knowledgeFavoriteListParam.put("userId", userId);
        knowledgeFavoriteListParam.put("favoriteType", favoriteType);
        knowledgeFavoriteListParam.put("count", count + "");
        knowledgeFavoriteListParam.put("page", page < 1 ? "1" : "" + page);
        return EasyHttp.post(activity).params(knowledgeFavoriteListParam).url("/api/childfoodCommon/knowledgeFavoriteList");
    }

    /**
     * 科普知识文章收藏状态
     * @param activity
     * @param userId
     * @param knowledgeId
     * @return
     */
    public static EasyHttpPost knowledgeFavoriteState(EasyActivity activity, String userId, String knowledgeId) {
        // Sends only the two ids, with no favoriteType or paging fields.
        Map<String, String> knowledgeFavoriteStateParam = new ArrayMap<>();
        knowledgeFavoriteStateParam.put("userId", userId);
        knowledgeFavoriteStateParam.put("knowledgeId", knowledgeId);
        return EasyHttp.post(activity).params(knowledgeFavoriteStateParam).url("/api/childfoodCommon/knowledgeFavoriteState");
    }

    public static EasyHttpPost dailyFoodList(EasyActivity activity, String userId, String dailyDate) {
        // dailyDate is sent in whatever text form the caller built; no date parsing or formatting
        // happens here.
        Map<String, String> dailyFoodListParam = new ArrayMap<>();
        dailyFoodListParam.put("userId", userId);
        dailyFoodListParam.put("dailyDate", dailyDate);
        return EasyHttp.post(activity).params(dailyFoodListParam).url("/api/childfoodCommon/dailyFoodList");
    }

    /**
     * Unlike the request builders above, this starts work immediately and returns the Disposable
     * of the subscription, which the caller can dispose to stop receiving the result.
     */
    public static Disposable updateBabyAvatar(EasyActivity activity, String filePath, Consumer<JsonObject> consumer) {
        // The fixed string "avatar" is the second uploadFile argument; subscribeOn puts the
        // subscription and the upload work on the io scheduler, and observeOn delivers both
        // success and error results to consumer on the Android main thread.
        return OssHttpClient.uploadFile(activity, "avatar", filePath)
                .map(new Function<String, JsonObject>() {
                    @Override
                    public JsonObject apply(String fileUrl) throws Throwable {
                        // A null or empty URL becomes a failure result rather than an error, so it
                        // reaches consumer through the success path with code -1 and an empty
                        // avatarUrl.
                        if (TextUtils.isEmpty(fileUrl)){
                            JsonObject result = new JsonObject();
                            result.addProperty("code", -1);
                            result.addProperty("message", "上传失败");
                            result.addProperty("avatarUrl", "");
                            return result;
                        }
                        // Success example: a non-empty URL yields code 0, a success message and
                        // avatarUrl equal to that URL, ready to pass on as the avatar value of
                        // saveBabyInfo.
                        JsonObject result = new JsonObject();
                        result.addProperty("code", 0);
                        result.addProperty("message", "上传成功");
                        result.addProperty("avatarUrl", fileUrl);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors from the upload or from apply are turned into the same
                        // three-field shape and handed to the same consumer, so the caller needs
                        // one callback for every outcome it sees and must check code rather than
                        // rely on an error path.
                        JsonObject result = new JsonObject();
                        result.addProperty("code", -1);
                        // getMessage can be null, in which case Gson stores message as JSON null
                        // instead of a string.
                        result.addProperty("message", throwable.getMessage());
                        result.addProperty("avatarUrl", "");
                        consumer.accept(result);
                    }
                });
    }

}
