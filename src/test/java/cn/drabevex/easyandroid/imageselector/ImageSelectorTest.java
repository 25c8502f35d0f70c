/*
 * Puts two image rows into MediaStore through Robolectric's content resolver and writes bytes for
 * only one of them. It starts the selector from a plain caller under request 10041 and completes
 * its permission step by building EasyPermissionActivity from the Intent the selector started. It
 * then waits for the grid, taps its only cell and reads the path back from the result.
 */
package cn.drabevex.easyandroid.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.easypermission.EasyPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.List;

/**
 * The first step of the avatar path: the selector gets its permission through the permission
 * screen, lists MediaStore's images and returns the tapped one's path for request 10041.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /**
     * Only the name and MIME type are given; the file exists only if the caller later writes
     * through an output stream.
     */
    private static Uri insertImage(ContentResolver resolver, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void tappedImageComesBackAsTheSelectedPath() throws Exception {
        // Granting first lets the permission screen answer without a runtime request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two images in MediaStore, of which only the first has its file written.
        Uri photo = insertImage(resolver, "photo.jpg");
        insertImage(resolver, "gone.jpg");
        try (OutputStream out = resolver.openOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        String photoPath;
        // The DATA column gives the file path that the selector's result is compared with.
        try (Cursor cursor = resolver.query(photo, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            photoPath = cursor.getString(0);
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelector.create().start(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(10041, started.requestCode);
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
        // Building the permission activity runs its check, and with the permission granted it
        // answers, so the selector goes on to load images.
        Robolectric.buildActivity(EasyPermissionActivity.class, shadowOf(selector).getNextStartedActivity()).setup();

        RecyclerView grid = selector.findViewById(R.id.easy_image_grid);
        // Up to 200 polls of 10 ms, about two seconds, stopping as soon as the first cell is laid
        // out.
        for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The entry whose file is missing is left out.
        assertEquals(1, grid.getAdapter().getItemCount());
        // One tap on the only cell both selects the image and finishes with RESULT_OK.
        grid.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The result holds exactly one path, the DATA path read earlier.
        assertEquals(List.of(photoPath), ImageSelector.getSelectFilePathList(shadowOf(selector).getResultIntent()));
    }
}
