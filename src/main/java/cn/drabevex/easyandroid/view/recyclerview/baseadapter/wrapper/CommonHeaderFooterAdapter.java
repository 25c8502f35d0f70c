/*
 * Extends CommonAdapter with header views before the items and footer views after them by shifting
 * positions. Positions below the header count are headers, the next items.size() positions are
 * rows, and the rest are footers. Each header and footer gets its own view type, a base plus its
 * index, so onCreateViewHolder can return that exact view. Rows keep the parent's type and
 * binding, and in a grid, headers and footers span the full row.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link CommonAdapter} with header views above its rows and footer views below them; in a grid
 * they take a whole row.
 */
public abstract class CommonHeaderFooterAdapter<T> extends CommonAdapter<T> {
    /**
     * Both bases sit far above the row type CommonAdapter returns, so the three kinds never
     * collide.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public CommonHeaderFooterAdapter(EasyActivity activity, int itemLayoutId) {
        super(activity, itemLayoutId);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public boolean isHeaderViewPos(int position) {
        return position < headers.size();
    }

    public boolean isFooterViewPos(int position) {
        // For example, with 2 headers and 5 items, positions 7 and up are footers.
        return position >= headers.size() + items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // For example, header 1 gets type 100001.
            return TYPE_HEADER + position;
        }
        if (isFooterViewPos(position)) {
            // For example, with 2 headers and 5 items, position 8 gets type 200001, which is
            // footer index 1.
            return TYPE_FOOTER + position - headers.size() - items.size();
        }
        // Shifts back to the item's index in items.
        return super.getItemViewType(position - headers.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footers are checked first because their base is the higher one, so a footer type also
        // passes the header test below.
        if (viewType >= TYPE_FOOTER) {
            // Wraps the stored view itself instead of inflating, so each header and footer keeps
            // one view instance.
            return new ViewHolder(footers.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new ViewHolder(headers.get(viewType - TYPE_HEADER));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Headers and footers have nothing to bind; rows bind with the header count subtracted.
        if (!isHeaderViewPos(position) && !isFooterViewPos(position)) {
            super.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // For a grid, the callback gives headers and footers the full span count, and rows keep
        // the earlier lookup's size, or 1 without one.
        WrapperUtils.onAttachedToRecyclerView(recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isHeaderViewPos(position) || isFooterViewPos(position)) {
                    return layoutManager.getSpanCount();
                }
                return oldLookup == null ? 1 : oldLookup.getSpanSize(position);
            }
        });
    }
}
