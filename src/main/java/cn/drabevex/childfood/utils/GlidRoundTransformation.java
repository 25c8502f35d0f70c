/*
 * A Glide bitmap transformation that redraws the whole source image with rounded corners. The
 * radius is fixed in pixels when the object is built. Each transform draws the source through a
 * clamped shader into a same-sized ARGB_8888 bitmap, taken from Glide's pool when one is
 * available.
 */
package cn.drabevex.childfood.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlidRoundTransformation extends BitmapTransformation {

    private float radius = 0f;

    public GlidRoundTransformation(int dp) {
        // Converts dp to pixels with the system display density; 8 dp at density 3.0 gives a 24 px
        // radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density* dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The output keeps the source size; outWidth and outHeight are not used, so no scaling
        // happens here.
        Bitmap  result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        if (result == null) {
               result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills the rounded rectangle with the source pixels, so the corners are cut
        // from the image as it is drawn.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth() , source.getHeight());
        Log.i("TAG",source.getWidth()+"");
        Log.i("TAG",source.getHeight()+" ");
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
