package cn.drabevex.easyandroid.util.file;

import android.content.Context;

import cn.drabevex.easyandroid.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The file's text, or null when it is missing or cannot be read.
     */
    public static String readTextFile(Context context, File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            LogUtils.e(e, e.getMessage());
            return null;
        }
    }

    /**
     * Writes the text, creating the folders on the way; returns whether it was written.
     */
    public static boolean writeTextFile(Context context, String content, File file) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtils.e(e, e.getMessage());
            return false;
        }
    }
}
