/*
 * Builds a form POST step by step and runs it once for each subscription. execute() sorts the
 * form, adds timestamp, nonce and sign if they are set, checks a cache shared by all instances,
 * sends the body over HttpURLConnection and parses the reply as a JSON object. observeToJson runs
 * execute on the io scheduler and delivers the result on the main thread. The three observeTo*
 * methods map that object into the event beans. A status other than 200 or a reply that is not a
 * JSON object ends the stream with an error.
 */
package cn.drabevex.easyandroid.http;

import android.app.Activity;
import android.os.SystemClock;

import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.file.CacheUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.Gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A form POST to the server whose base URL is the config "http_base_url", sent when the returned
 * Observable is subscribed. Answers are the envelope {"code","message","data"}; they arrive on the
 * main thread, and a failed request reaches the error consumer.
 */
public class EasyHttpPost {
    /**
     * Each value is {expiry in elapsedRealtime milliseconds, JsonObject}, keyed by address plus
     * sorted form. Every read and write happens inside synchronized (CACHE) because requests run
     * at the same time on io threads.
     */
    private static final Map<String, Object[]> CACHE = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final Activity activity;
    private String url;
    /**
     * The TreeMap keeps keys sorted, so the body, the sign input and the cache key come out in one
     * order whatever order params arrive in. A later params call overwrites equal keys.
     */
    private final Map<String, String> params = new TreeMap<>();
    private int cacheTime;
    private boolean sign;
    private boolean timestamp;
    private boolean nonce;
    private boolean encrypt;

    EasyHttpPost(Activity activity) {
        this.activity = activity;
    }

    public EasyHttpPost url(String url) {
        this.url = url;
        return this;
    }

    public EasyHttpPost params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Seconds an answer to the same URL and parameters is reused; 0 asks the server every time.
     */
    public EasyHttpPost cacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    /**
     * Adds "sign", the MD5 hex of the sorted parameters, so the server can tell they arrived whole.
     */
    public EasyHttpPost sign(boolean sign) {
        this.sign = sign;
        return this;
    }

    public EasyHttpPost timestamp(boolean timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public EasyHttpPost nonce(boolean nonce) {
        this.nonce = nonce;
        return this;
    }

    /**
     * The replacement server reads plain form parameters, so encrypted requests are sent as they
     * are.
     */
    public EasyHttpPost encrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public Observable<JsonObject> observeToJson() {
        return Observable.fromCallable(this::execute)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<EasyListEvent<T>> observeToEasyList(Class<T> clazz) {
        return observeToJson().map(json -> {
            // A missing or non-object "data" becomes an empty object, so extra is never null. list
            // stays null unless "data.list" is an array, and each element is parsed into clazz on
            // its own.
            JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : new JsonObject();
            List<T> list = null;
            if (data.has("list") && data.get("list").isJsonArray()) {
                list = new ArrayList<>();
                for (JsonElement item : data.getAsJsonArray("list")) {
                    list.add(GSON.fromJson(item, clazz));
                }
            }
            return new EasyListEvent<>(code(json), message(json), list, data);
        });
    }

    public <T> Observable<EasyObjectEvent<T>> observeToEasyObject(Class<T> clazz) {
        return observeToJson().map(json -> {
            // A missing "data" and a JSON null both give null. Any other value, object or not,
            // goes to Gson for clazz.
            T data = json.has("data") && !json.get("data").isJsonNull() ? GSON.fromJson(json.get("data"), clazz) : null;
            return new EasyObjectEvent<>(code(json), message(json), data);
        });
    }

    public Observable<EasyBaseEvent> observeToEasyBase() {
        return observeToJson().map(json -> new EasyBaseEvent(code(json), message(json)));
    }

    /**
     * -1 is passed as the default code, the same code EasySplashActivity gives a failed request.
     */
    private static int code(JsonObject json) {
        return GsonUtils.get(json, "code", -1);
    }

    private static String message(JsonObject json) {
        return GsonUtils.get(json, "message", "");
    }

    private JsonObject execute() throws IOException {
        // Works on a copy, so this request's timestamp and nonce are never added to params and do
        // not carry into the next subscription.
        Map<String, String> form = new TreeMap<>(params);
        if (timestamp) {
            // Unix seconds. The nonce is a random UUID's 32 hex digits with the dashes removed.
            form.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (nonce) {
            form.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Joins URL-encoded key=value pairs with &, sending null values as empty. For {b=2,
            // a=x y} the body is a=x+y&b=2.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        if (sign) {
            // Computed over the whole encoded body, timestamp and nonce included, so sign is not
            // part of its own input.
            body.append("&sign=").append(CacheUtils.getCacheEnCodeString(body.toString()));
        }
        String address = ConfigUtils.getConfig(activity, "http_base_url") + url;
        // The key uses the unencoded form, with timestamp and nonce when they are set, and leaves
        // out sign.
        String cacheKey = address + "?" + form;
        synchronized (CACHE) {
            Object[] cached = CACHE.get(cacheKey);
            // A hit needs cacheTime > 0 on this request and an entry that has not expired. A deep
            // copy is returned so callers cannot change the cached object.
            if (cacheTime > 0 && cached != null && SystemClock.elapsedRealtime() < (long) cached[0]) {
                return ((JsonObject) cached[1]).deepCopy();
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200, other 2xx codes included, becomes an IOException naming the
        // status and the relative url.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // Reads 8 KB chunks until read returns -1. The reply is decoded as UTF-8 in one piece,
            // so a multibyte character split across chunks stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JsonObject json = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        if (cacheTime > 0) {
            synchronized (CACHE) {
                // With cacheTime 60 the entry expires 60,000 ms of elapsedRealtime later. A copy
                // is stored so it stays separate from the object returned.
                CACHE.put(cacheKey, new Object[]{SystemClock.elapsedRealtime() + cacheTime * 1000L, json.deepCopy()});
            }
        }
        return json;
    }
}
