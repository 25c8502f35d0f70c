package cn.drabevex.easyandroid.crop;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Lets the user crop an image: Crop.of(activity, file).asSquare().start(activity), then in
 * onActivityResult (request {@link #REQUEST_CODE}, RESULT_OK) read the cropped JPEG's path with
 * {@link #getOutputFilePath}.
 */
public class Crop {
    public static final int REQUEST_CODE = 10021;
    static final String EX_SOURCE = "source";
    static final String EX_SQUARE = "square";
    static final String EX_OUTPUT = "output";

    private final Intent intent;

    private Crop(Activity activity, File source) {
        intent = new Intent(activity, CropImageActivity.class).putExtra(EX_SOURCE, source.getAbsolutePath());
    }

    public static Crop of(Activity activity, File source) {
        return new Crop(activity, source);
    }

    /**
     * Keeps the crop frame square.
     */
    public Crop asSquare() {
        intent.putExtra(EX_SQUARE, true);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static String getOutputFilePath(Intent result) {
        return result == null ? null : result.getStringExtra(EX_OUTPUT);
    }
}
