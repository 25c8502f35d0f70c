/*
 * Shows the current user's favourite foods as a paged RecyclerView, reusing
 * FoodListActivity.FoodsListAdapter. Pull-to-refresh asks for page 1, and load-more asks for the
 * page after the adapter's current one. Both go through getData, which hands the result or the
 * error to the adapter together with the loading and refresh layouts, so the adapter sets what is
 * shown. Retry clicks on error messages run onInitData, which checks the network again.
 */
package cn.drabevex.childfood.ui.food;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.functions.Consumer;

public class FoodsFavoriteFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private FoodListActivity.FoodsListAdapter mAdapter;

    /**
     * These keys are stored through EasyFragment.put when the fragment is built; the title bar is
     * set to hidden with "0".
     */
    public FoodsFavoriteFragment() {
        put("themeColor", "");
        put("title", "");
        put("showTitleBar", "0");
        put("showBackAction", "1");
        put("searchLayoutMode", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_foods_favorite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        mAdapter = new FoodListActivity.FoodsListAdapter(activity, R.layout.food_list_item_1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // Ties load-more to the RecyclerView's scrolling, so onLoad is called when the list asks
        // for more items.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        if (NetworkUtils.isConnected(activity)) {
            // The loading view is shown here and not in onRefresh, so a pull-to-refresh does not
            // cover the list with it.
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        getData(1);
    }

    @Override
    public void onLoad() {
        // The next page comes from the adapter's own count: if the adapter is at page 2, this
        // requests page 3.
        getData(mAdapter.getPage() + 1);
    }

    public void getData(final int page) {
        // Asks for 20 items of type "FAVORITE" on the given page, and the response is mapped into
        // an EasyListEvent of Food.
        ChildFoodHttpClient.foodFavoriteList(activity, UserBaseUtils.getCurUser(activity, false).getUserId(),"FAVORITE", page, 20).observeToEasyList(Food.class).subscribe(new Consumer<EasyListEvent<Food>>() {
            @Override
            public void accept(EasyListEvent<Food> listEvent) throws Throwable {
                // The page number is passed on so the adapter knows which page these items belong
                // to; the code, message and list come straight from the server's event.
                mAdapter.setAdPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, listEvent.code, listEvent.message, listEvent.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failed request is passed to the adapter as code -1 with a null list and the
                // throwable's message, so errors use the same display path as server responses.
                mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }
}
