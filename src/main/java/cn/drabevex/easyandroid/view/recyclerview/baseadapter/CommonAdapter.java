package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one row layout, bound by {@link #convert}. It also keeps the paging of a list screen:
 * see {@link #setPageItems}.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private static final int PAGE_SIZE = 20;

    protected EasyActivity activity;
    protected final int itemLayoutId;
    protected List<T> items = new ArrayList<>();
    private int page = 1;

    public CommonAdapter(EasyActivity activity, int itemLayoutId) {
        this.activity = activity;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Applies one page of a list answer. Both spinners stop. On success page 1 replaces the items
     * and a later page appends them; the page is kept (so {@link #getPage()} + 1 is the next one)
     * unless the page came back empty. An empty first page, or a failure with no items to show,
     * puts the message (or "no data") with the retry in the loading layout; a failure of a later
     * page only shows the message.
     */
    public void setPageItems(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> list, int page, View.OnClickListener retry) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (code == 0 && list != null) {
            if (page <= 1) {
                items.clear();
                this.page = 1;
            }
            if (!list.isEmpty()) {
                items.addAll(list);
                this.page = Math.max(page, 1);
            }
            notifyDataSetChanged();
            if (items.isEmpty()) {
                loadingLayout.showText(activity.getString(R.string.easy_no_data), retry);
            } else {
                loadingLayout.hide();
            }
        } else if (items.isEmpty() || page <= 1) {
            loadingLayout.showText(message, retry);
        } else {
            ToastUtils.show(activity, message);
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
