package cn.drabevex.android.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.drabevex.android.login.UserLoginActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * The signed-in user, kept encrypted in the preferences as the JSON the server gave.
 */
public class UserBaseUtils {
    private static final String KEY = "sp_cur_user";

    /**
     * The signed-in user; with none, the sign-in screen opens and null is returned.
     */
    public static UserBase getCurUser(Context context) {
        return getCurUser(context, true);
    }

    /**
     * The signed-in user, or null; with login true and no user the sign-in screen opens.
     */
    public static UserBase getCurUser(Context context, boolean login) {
        JsonObject user = storedUser(context);
        if (user != null) {
            return GsonUtils.fromJson(user.toString(), UserBase.class);
        }
        if (login) {
            Intent intent = new Intent(context, UserLoginActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return null;
    }

    /**
     * Signs the user out: the stored user is removed.
     */
    public static void logout(Context context) {
        PreferencesUtils.set(context, KEY, "");
    }

    private static JsonObject storedUser(Context context) {
        String json = PreferencesUtils.getDecrypt(context, KEY, "");
        return TextUtils.isEmpty(json) ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    /**
     * Stores the user of a server answer ({"code","message","data": user}). With replace the
     * answer's user takes the stored one's place; without, its fields update the stored user. The
     * token is the answer's, else the given one, else the one already stored. Returns the user, or
     * null when the answer holds none.
     */
    public static UserBase parseUserLogin(Activity activity, JsonObject json, String token, boolean replace) {
        JsonObject data = GsonUtils.getJsonObject(json, "data");
        if (TextUtils.isEmpty(GsonUtils.get(data, "userId", ""))) {
            return null;
        }
        JsonObject stored = storedUser(activity);
        JsonObject user = replace || stored == null ? new JsonObject() : stored;
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            user.add(entry.getKey(), entry.getValue());
        }
        String newToken = GsonUtils.get(data, "token", "");
        if (TextUtils.isEmpty(newToken)) {
            newToken = !TextUtils.isEmpty(token) ? token : stored == null ? "" : GsonUtils.get(stored, "token", "");
        }
        user.addProperty("token", newToken);
        PreferencesUtils.setEncrypt(activity, KEY, user.toString());
        return GsonUtils.fromJson(user.toString(), UserBase.class);
    }

    /**
     * Stores the user of a user-info answer, as {@link #parseUserLogin}, and tells the outcome.
     */
    public static UserApi.UserInfoEvent handleUserInfo(Activity activity, JsonObject json, String token, boolean replace) {
        UserBase user = GsonUtils.get(json, "code", -1) == 0 ? parseUserLogin(activity, json, token, replace) : null;
        return new UserApi.UserInfoEvent(GsonUtils.get(json, "code", -1), GsonUtils.get(json, "message", ""), user);
    }
}
