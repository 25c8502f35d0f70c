/*
 * Wraps one list row and caches its child views by id, so repeated binds of a recycled row look
 * each id up once. Every setter goes through getView. The image setters pass the row view to
 * ViewFindUtils.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.bind.ViewFindUtils;

/**
 * A list row that remembers the views it has looked up, with setters for what rows commonly set.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * The cache lives as long as this holder and holds views of its own row only.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // An id not in the row gives null; SparseArray returns null for a stored null too, so the
        // lookup is repeated, and the setters then throw NullPointerException.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setText(int id, int stringRes) {
        ((TextView) getView(id)).setText(stringRes);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void append(int id, CharSequence text) {
        ((TextView) getView(id)).append(text);
    }

    public void setVisible(int id, boolean visible) {
        // false gives GONE, which takes no space; use setVisibility for INVISIBLE.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setImageUrl(int id, Activity activity, String url, int placeholderRes, boolean circle) {
        ViewFindUtils.setImageUrl(itemView, id, activity, url, placeholderRes, circle);
    }

    public void setImageUrl(int id, Activity activity, String url, int placeholderRes) {
        ViewFindUtils.setImageUrl(itemView, id, activity, url, placeholderRes);
    }

    public void setTag(int id, Object tag) {
        // The tag goes on the child view, not the row, which lets a click listener on that child
        // find its item.
        getView(id).setTag(tag);
    }

    public Object getTag(int id) {
        return getView(id).getTag();
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
