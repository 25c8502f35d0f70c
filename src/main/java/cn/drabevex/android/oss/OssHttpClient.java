/*
 * uploadFile reads the base URL at call time, but it connects, uploads and parses only when the
 * Observable is subscribed, on the subscriber's scheduler. The file goes as raw bytes in the POST
 * body, with dir and the file name in the query string. The code in the JSON answer decides
 * between emitting data.url and failing with the server's message. copy serves both the upload and
 * the reading of the answer.
 */
package cn.drabevex.android.oss;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import io.reactivex.rxjava3.core.Observable;

/**
 * Uploads files to the server's file store.
 */
public class OssHttpClient {

    /**
     * Sends the file's bytes to the store under dir and emits the URL the file is served at; a
     * refused upload is an error. Runs where the caller subscribes it.
     */
    public static Observable<String> uploadFile(EasyActivity activity, String dir, String filePath) {
        String base = ConfigUtils.getConfig(activity, "http_base_url");
        return Observable.fromCallable(() -> {
            File file = new File(filePath);
            // URLEncoder form-encodes both values; for example, a space becomes + and / becomes
            // %2F.
            URL url = new URL(base + "/api/oss/upload?dir=" + URLEncoder.encode(dir, "UTF-8") + "&fileName=" + URLEncoder.encode(file.getName(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws an IOException for an HTTP error status, and the Observable
            // passes that to the subscriber as an error.
            try (InputStream in = connection.getInputStream()) {
                copy(in, answer);
            }
            JsonObject json = JsonParser.parseString(answer.toString("UTF-8")).getAsJsonObject();
            // A missing code reads as -1, so an answer without a code counts as a failure. The
            // fallback text is used when no message is given.
            if (GsonUtils.get(json, "code", -1) != 0) {
                throw new IOException(GsonUtils.get(json, "message", "上传失败"));
            }
            return GsonUtils.get(GsonUtils.getJsonObject(json, "data"), "url", "");
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
