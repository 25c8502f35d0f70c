/*
 * Keeps two rectangles in view pixels as shared state, imageRect where the bitmap is drawn and
 * frame: fit sets both from the view size, touches change the frame, and getCropRect maps it back
 * to bitmap pixels. setImage may run before layout, when fit does nothing until onSizeChanged
 * supplies a size. A drag's mode is fixed on touch-down and lasts until the gesture ends.
 */
package cn.drabevex.easyandroid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * A bitmap fitted into the view under a crop frame: dragging inside the frame moves it, dragging
 * its bottom-right corner resizes it, both sides together when the frame is square. The frame
 * stays on the image.
 */
public class CropImageView extends View {
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int RESIZE = 2;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    /**
     * Touch radius of the resize corner in pixels, also the smallest side the frame can be resized
     * to.
     */
    private final float handle;
    private Bitmap bitmap;
    private boolean square;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(DimenUtils.dp2px(context, 2));
        handle = DimenUtils.dp2px(context, 24);
    }

    public void setImage(Bitmap bitmap, boolean square) {
        this.bitmap = bitmap;
        this.square = square;
        fit(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Any size change re-fits, so the frame goes back to its centred default.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit(w, h);
    }

    /**
     * Fits the image into w x h and centres the frame on 80% of it.
     */
    private void fit(int w, int h) {
        // Example: a 2000x1000 bitmap in a 1000x800 view gives scale min(0.5, 0.8) = 0.5, image
        // rect (0,150)-(1000,650) and an 800x400 frame, or 400x400 at (300,200)-(700,600) when
        // square.
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
        float fw = iw * 0.8f;
        float fh = ih * 0.8f;
        if (square) {
            fw = fh = Math.min(fw, fh);
        }
        frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2, imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // Dims the image around the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        // The drawn handle is a third of the touch radius, so the grab area is wider than it
        // looks.
        canvas.drawCircle(frame.right, frame.bottom, handle / 3, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The corner is tested first, so a touch near it that is also inside the frame
                // resizes rather than moves.
                if (Math.hypot(x - frame.right, y - frame.bottom) < handle) {
                    mode = RESIZE;
                } else if (frame.contains(x, y)) {
                    mode = MOVE;
                } else {
                    // Returning false on a down outside the frame declines the whole gesture, so
                    // no move events follow for it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY hold the previous event, so dx and dy are the step since then,
                // not since the touch-down.
                float dx = x - lastX;
                float dy = y - lastY;
                if (mode == MOVE) {
                    // Each offset is clamped to the gap between frame edge and image edge, so the
                    // frame stops at the image border.
                    frame.offset(clamp(dx, imageRect.left - frame.left, imageRect.right - frame.right),
                            clamp(dy, imageRect.top - frame.top, imageRect.bottom - frame.bottom));
                } else if (mode == RESIZE) {
                    float maxWidth = imageRect.right - frame.left;
                    float maxHeight = imageRect.bottom - frame.top;
                    float width = clamp(frame.width() + dx, handle, maxWidth);
                    float height = clamp(frame.height() + dy, handle, maxHeight);
                    if (square) {
                        // The larger movement decides the new side.
                        width = height = clamp(frame.width() + (Math.abs(dx) > Math.abs(dy) ? dx : dy), handle, Math.min(maxWidth, maxHeight));
                    }
                    frame.right = frame.left + width;
                    frame.bottom = frame.top + height;
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action, such as a second finger going down, end the
                // drag.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * The frame in the bitmap's pixels.
     */
    public Rect getCropRect() {
        // Without layout the image rect is still empty; fitting to the bitmap's own size makes the
        // scale 1, so view and bitmap pixels coincide.
        if (imageRect.isEmpty()) {
            fit(bitmap.getWidth(), bitmap.getHeight());
        }
        // Example: an image rect 1000 wide for a 2000-pixel bitmap gives scale 0.5, so a frame
        // edge 300 pixels right of the image maps to x 600.
        float scale = imageRect.width() / bitmap.getWidth();
        Rect rect = new Rect(Math.round((frame.left - imageRect.left) / scale), Math.round((frame.top - imageRect.top) / scale),
                Math.round((frame.right - imageRect.left) / scale), Math.round((frame.bottom - imageRect.top) / scale));
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (square) {
            // Rounding can leave a square frame one pixel off on one side, so both sides take the
            // shorter.
            int side = Math.min(rect.width(), rect.height());
            rect.right = rect.left + side;
            rect.bottom = rect.top + side;
        }
        return rect;
    }
}
