package cn.drabevex.easyandroid.util.file;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the app keeps its cached data, and the file names it keeps it under.
 */
public class CacheUtils {

    public static String getCacheDataDir(Context context) {
        return new File(context.getCacheDir(), "data").getAbsolutePath();
    }

    /**
     * The MD5 hex of the key: a file name safe for any key.
     */
    public static String getCacheEnCodeString(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
