/*
 * Thin wrappers that look up a child by id under a root view or an activity and then act on it,
 * repeating the lookup on each call instead of keeping a reference. Every helper except findView
 * uses the found view straight away, so an id missing under the root throws rather than being
 * ignored.
 */
package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevex.easyandroid.util.image.GlideUtils;

/**
 * Finds views by id and sets what screens commonly set on them.
 */
public class ViewFindUtils {

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException where the result is assigned,
     * and an id not found yields null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static void setOnClickListener(View root, int id, View.OnClickListener listener) {
        root.findViewById(id).setOnClickListener(listener);
    }

    public static void setText(View root, int id, CharSequence text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void setText(View root, int id, int stringRes) {
        ((TextView) root.findViewById(id)).setText(stringRes);
    }

    public static CharSequence getText(View root, int id) {
        return ((TextView) root.findViewById(id)).getText();
    }

    public static void setVisible(View root, int id, boolean visible) {
        root.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The same resource serves as placeholder and error image, and circleCrop is added to the
     * request only when circle is true, before into is called.
     */
    public static void setImageUrl(View root, int id, Activity activity, String url, int placeholderRes, boolean circle) {
        GlideUtils request = GlideUtils.with(activity).load(url).placeholder(placeholderRes).error(placeholderRes);
        if (circle) {
            request.circleCrop();
        }
        request.into((ImageView) root.findViewById(id));
    }

    public static void setImageUrl(View root, int id, Activity activity, String url, int placeholderRes) {
        setImageUrl(root, id, activity, url, placeholderRes, false);
    }

    public static void setBackgroundColor(View root, int id, int color) {
        root.findViewById(id).setBackgroundColor(color);
    }
}
