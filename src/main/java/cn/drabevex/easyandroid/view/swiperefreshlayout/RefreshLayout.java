package cn.drabevex.easyandroid.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh plus load-more: when the user scrolls the given list down to its last item, the
 * load listener is asked for the next page, once, until {@link #setLoading(boolean)} false says the
 * page arrived.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private boolean loading;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(RecyclerView recyclerView, OnLoadListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !loading && !isRefreshing() && !view.canScrollVertically(1)) {
                    loading = true;
                    listener.onLoad();
                }
            }
        });
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
