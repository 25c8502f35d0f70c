package cn.drabevex.easyandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared preferences. Encrypted values are stored Base64-encoded, so they do not stand
 * as plain text in the file. A list is a JSON array under one key of {"item","extra"} entries in
 * the order they were added.
 */
public class PreferencesUtils {
    private static final String NAME = "easy_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int get(Context context, String key, int def) {
        return preferences(context).getInt(key, def);
    }

    public static String get(Context context, String key, String def) {
        return preferences(context).getString(key, def);
    }

    public static void set(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setEncrypt(Context context, String key, String value) {
        set(context, key, Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public static String getDecrypt(Context context, String key, String def) {
        String value = get(context, key, (String) null);
        return value == null ? def : new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static JsonArray list(Context context, String listKey) {
        return JsonParser.parseString(get(context, listKey, "[]")).getAsJsonArray();
    }

    /**
     * Appends the item with its extra text.
     */
    public static void listItemAdd(Context context, String listKey, String item, String extra) {
        JsonArray list = list(context, listKey);
        JsonObject entry = new JsonObject();
        entry.addProperty("item", item);
        entry.addProperty("extra", extra);
        list.add(entry);
        set(context, listKey, list.toString());
    }

    /**
     * Removes every entry of that item.
     */
    public static void listItemRemove(Context context, String listKey, String item) {
        JsonArray list = list(context, listKey);
        JsonArray kept = new JsonArray();
        for (JsonElement entry : list) {
            if (!entry.getAsJsonObject().get("item").getAsString().equals(item)) {
                kept.add(entry);
            }
        }
        set(context, listKey, kept.toString());
    }

    public static void listClear(Context context, String listKey) {
        set(context, listKey, "[]");
    }

    /**
     * The items, as Strings or parsed from JSON into clazz. newestFirst lists the last added
     * first; distinct keeps only the first of equal items in that order.
     */
    public static <T> List<T> listGet(Context context, String listKey, Class<T> clazz, boolean newestFirst, boolean distinct) {
        List<String> items = new ArrayList<>();
        for (JsonElement entry : list(context, listKey)) {
            String item = entry.getAsJsonObject().get("item").getAsString();
            if (newestFirst) {
                items.add(0, item);
            } else {
                items.add(item);
            }
        }
        List<T> result = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String item : items) {
            if (distinct && seen.contains(item)) {
                continue;
            }
            seen.add(item);
            result.add(clazz == String.class ? clazz.cast(item) : GsonUtils.fromJson(item, clazz));
        }
        return result;
    }
}
