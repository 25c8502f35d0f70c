package cn.drabevex.easyandroid.imageselector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Lets the user pick an image on the device: ImageSelector.create().start(activity), then in
 * onActivityResult (request {@link #REQUEST_CODE}, RESULT_OK) read the paths with
 * {@link #getSelectFilePathList}.
 */
public class ImageSelector {
    public static final int REQUEST_CODE = 10041;
    static final String EX_SELECT_PATHS = "selectFilePaths";

    public static ImageSelector create() {
        return new ImageSelector();
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), REQUEST_CODE);
    }

    /**
     * The chosen files' paths, empty when there are none.
     */
    public static ArrayList<String> getSelectFilePathList(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EX_SELECT_PATHS);
        return paths == null ? new ArrayList<>() : paths;
    }
}
