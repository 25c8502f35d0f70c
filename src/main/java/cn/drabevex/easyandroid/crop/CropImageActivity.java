package cn.drabevex.easyandroid.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The screen of {@link Crop}: the source image under a crop frame (square after asSquare) that
 * the user moves and resizes. The confirm action writes the framed part as a JPEG into the cache
 * dir and returns its path with RESULT_OK; an unreadable source closes with RESULT_CANCELED.
 */
public class CropImageActivity extends MonitoredActivity {
    // Longest side the source is decoded at: enough for an avatar, safe for memory.
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_crop_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.easy_crop_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        titleBar.setRightAction(new TitleBar.AbstractAction(R.drawable.easy_ic_done) {
            @Override
            public void performAction(View view) {
                onSaveClick();
            }
        });
        cropImageView = ViewFindUtils.findView(view, R.id.easy_crop_image);
    }

    @Override
    public void onInitData() {
        bitmap = decode(BundleUtils.getExtra(getIntent(), Crop.EX_SOURCE, ""));
        if (bitmap == null) {
            ToastUtils.show(activity, R.string.easy_crop_load_failed);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.setImage(bitmap, getIntent().getBooleanExtra(Crop.EX_SQUARE, false));
    }

    /**
     * Decodes the file downsampled to at most MAX_SIDE, turned upright as its EXIF says.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            degrees = new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            // No readable EXIF: taken as upright.
        }
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void onSaveClick() {
        Rect rect = cropImageView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            ToastUtils.show(activity, R.string.easy_crop_save_failed);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(Crop.EX_OUTPUT, file.getAbsolutePath()));
        finish();
    }
}
