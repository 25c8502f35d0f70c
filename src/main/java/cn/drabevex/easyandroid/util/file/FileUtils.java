/*
 * Reads and writes whole files as UTF-8 text. Any IOException is logged and reported as null or
 * false, so callers check the result instead of catching.
 */
package cn.drabevex.easyandroid.util.file;

import android.content.Context;

import cn.drabevex.easyandroid.util.LogUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * The file's text, or null when it is missing or cannot be read.
     */
    public static String readTextFile(Context context, File file) {
        try {
            // A missing path and a directory both give null without opening anything.
            if (!file.isFile()) {
                return null;
            }
            // The buffer is sized from the length before reading; readFully must fill it all, or
            // it throws EOFException, which the catch turns into null.
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                in.readFully(bytes);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Logs the exception together with its message.
            LogUtils.e(e, e.getMessage());
            return null;
        }
    }

    /**
     * Writes the text, creating the folders on the way; returns whether it was written.
     */
    public static boolean writeTextFile(Context context, String content, File file) {
        try {
            // The result of mkdirs is not checked; if the folders can't be made, opening the
            // stream fails and the method returns false.
            file.getParentFile().mkdirs();
            // FileOutputStream truncates an existing file, so the content replaces it rather than
            // being appended.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(e, e.getMessage());
            return false;
        }
    }
}
