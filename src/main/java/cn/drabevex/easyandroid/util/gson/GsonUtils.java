package cn.drabevex.easyandroid.util.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Gson helpers. The get methods read a key of a JSON object and give the default when the key is
 * missing, null, or not of the asked type.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String get(JsonObject json, String key, String def) {
        JsonElement value = json == null ? null : json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : def;
    }

    public static int get(JsonObject json, String key, int def) {
        JsonElement value = json == null ? null : json.get(key);
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsInt() : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static JsonObject getJsonObject(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }
}
