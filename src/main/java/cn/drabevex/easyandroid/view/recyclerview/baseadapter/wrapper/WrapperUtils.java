/*
 * Routes grid span sizes through a callback: when the RecyclerView uses a GridLayoutManager, its
 * span lookup is replaced by one that passes each position, the manager and the previous lookup to
 * the callback. Other layout managers are left untouched.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets an adapter decide how many grid columns each position spans.
 */
public class WrapperUtils {

    public static void onAttachedToRecyclerView(RecyclerView recyclerView, SpanSizeCallback callback) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The previous lookup is captured before it is replaced, so the callback can fall back
            // to it for ordinary positions.
            GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }
}
