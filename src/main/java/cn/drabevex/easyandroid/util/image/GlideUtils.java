/*
 * Wraps one Glide request in a chainable object. with binds a RequestManager to the context, load
 * starts a request builder, and each option method swaps in the builder Glide returns. into or
 * intoTarget then starts the load. load must come before any option or into call, since the
 * builder is null until then.
 */
package cn.drabevex.easyandroid.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * A fluent wrapper over Glide: GlideUtils.with(context).load(url).placeholder(…)….into(view).
 */
public class GlideUtils {
    private final RequestManager manager;
    /**
     * Glide option calls return a builder rather than changing this one, so every option step
     * stores the result back here.
     */
    private RequestBuilder<Drawable> request;

    private GlideUtils(Context context) {
        // Glide.with ties the request to the lifecycle of the given context.
        manager = Glide.with(context);
    }

    public static GlideUtils with(Context context) {
        return new GlideUtils(context);
    }

    public GlideUtils load(String url) {
        // Calling load again starts a fresh builder and drops any options set before it.
        request = manager.load(url);
        return this;
    }

    public GlideUtils placeholder(int drawableRes) {
        request = request.placeholder(drawableRes);
        return this;
    }

    public GlideUtils error(int drawableRes) {
        request = request.error(drawableRes);
        return this;
    }

    public GlideUtils circleCrop() {
        request = request.circleCrop();
        return this;
    }

    public GlideUtils centerInside() {
        request = request.centerInside();
        return this;
    }

    public GlideUtils centerCrop() {
        request = request.centerCrop();
        return this;
    }

    public GlideUtils transform(BitmapTransformation transformation) {
        request = request.transform(transformation);
        return this;
    }

    public void into(ImageView view) {
        // Starts the load; the result, or the placeholder and error drawables when set, goes into
        // the view.
        request.into(view);
    }

    public void intoTarget(CustomTarget<Drawable> target) {
        request.into(target);
    }
}
