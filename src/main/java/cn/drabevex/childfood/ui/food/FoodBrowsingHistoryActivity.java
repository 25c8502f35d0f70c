/*
 * Lists the foods found in the browsing history, read through FoodBrowsingHistoryUtils and shown
 * in a vertical list with FoodListActivity's adapter. onCreate only wires the views and the
 * refresh listener. onInitData checks connectivity, then either starts onRefresh or shows a
 * no-network message whose tap retries. onRefresh reads the history on an IO thread and passes the
 * outcome on the main thread to onEventMainThread as an EasyListEvent: code 0 with the list, or -1
 * with the error message. onEventMainThread hands that event to setAdPageItems along with the
 * loading, refresh and list views.
 */
package cn.drabevex.childfood.ui.food;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.utils.FoodBrowsingHistoryUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class FoodBrowsingHistoryActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;

    private FoodListActivity.FoodsListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_list);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        mTitleBar.setTitle("浏览记录");
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        // Reuses FoodListActivity's adapter and its food_list_item_1 row layout, so the history
        // rows match that screen.
        mAdapter = new FoodListActivity.FoodsListAdapter(this, R.layout.food_list_item_1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onInitData() {
        // When offline, tapping the message runs onInitData again, which checks the connection
        // again before loading.
        if (NetworkUtils.isConnected(this)) {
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
        // Skips the read once the activity has been destroyed.
        if (!ActivityUtils.isDestroyed(this)) {
            // defer makes historyList run when the chain is subscribed, on the io scheduler chosen
            // below. Observable.just on its own would run it right away on the calling thread.
            Observable.defer(new Supplier<ObservableSource<List<Food>>>() {
                @Override
                public ObservableSource<List<Food>> get() throws Throwable {
                    return Observable.just(FoodBrowsingHistoryUtils.historyList(FoodBrowsingHistoryActivity.this));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Food>>() {
                        @Override
                        public void accept(List<Food> list) throws Throwable {
                            // Success and failure both go through onEventMainThread, so the views
                            // are updated in one place.
                            onEventMainThread(new EasyListEvent<>(0, "", list, null));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null));
                        }
                    });
        }
    }

    public void onEventMainThread(EasyListEvent<Food> event) {
        // Checks again for destruction, because the result arrives asynchronously after onRefresh
        // has returned.
        if (!ActivityUtils.isDestroyed(this)) {
            // The retry listener runs onInitData, so a retry repeats the connectivity check before
            // reading the history again.
            mAdapter.setAdPageItems(this, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }
}
