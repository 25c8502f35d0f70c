package cn.drabevex.adplus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.List;

/**
 * Stand-in for the ad library's list adapter (ad services are not rebuilt here): it lists the
 * items, with headers and footers and the same paging as the framework's adapters, and places no
 * ad slots between them.
 */
public abstract class AdPlusNativeAdapter<T> extends CommonHeaderFooterAdapter<T> {

    public AdPlusNativeAdapter(EasyActivity activity, int itemLayoutId) {
        super(activity, itemLayoutId);
    }

    @SuppressWarnings("unchecked")
    public AdPlusNativeAdapter(EasyActivity activity, int nativeAdIntervalNum, int itemLayoutId, List<Object> items) {
        super(activity, itemLayoutId);
        setItems((List<T>) (List<?>) items);
    }

    /**
     * {@link #setPageItems} for a list that would carry ads; with no ads it is the same.
     */
    public void setAdPageItems(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> list, int page, View.OnClickListener retry) {
        setPageItems(activity, loadingLayout, refreshLayout, recyclerView, code, message, list, page, retry);
    }

    /**
     * The entry at that index of the list (a T here, since no ad views are mixed in).
     */
    public Object getItem(int position) {
        return items.get(position);
    }
}
