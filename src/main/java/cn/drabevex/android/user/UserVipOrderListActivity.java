/*
 * Shows a paged list of the user's VIP orders, filtered by the goods type passed in the launching
 * intent. onCreate binds the views and an adapter that renders each order's JSON object.
 * onInitData checks connectivity and then calls onRefresh, which requests page 1, while onLoad
 * requests the page after the adapter's current one. Both send success and failure into
 * onEventMainThread, which passes code, message, list and page number to the adapter's
 * setPageItems to update the list, loading and refresh views. Retry clicks re-run onInitData.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserVipOrderListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    /**
     * Read from the "payGoodsType" extra, or empty when absent, and sent unchanged with every page
     * request.
     */
    private String payGoodsType;
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private CommonAdapter<JsonObject> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payGoodsType = BundleUtils.getExtra(getIntent(), "payGoodsType", "");
        setContentView(R.layout.common_list_recyclerview_activity);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        mTitleBar.setTitle(R.string.user_referrer_info_order);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        // Missing keys fall back to the default given to each GsonUtils.get call, so an order with
        // partial data still renders.
        mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.user_vip_order_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject bean, int position) {
                if (bean != null) {
                    holder.setText(R.id.user_vip_order_item_title, GsonUtils.get(bean, "payGoodsTypeName", "") + " " + GsonUtils.get(bean, "payGoodsName", ""));
                    // A quantity suffix appears only above one. For example, payGoodsNum 3 gives
                    // "TypeName GoodsName x 3", while a missing count defaults to 1 and adds
                    // nothing.
                    if (GsonUtils.get(bean, "payGoodsNum", 1) > 1) {
                        holder.append(R.id.user_vip_order_item_title, " x " + GsonUtils.get(bean, "payGoodsNum", 1));
                    }
                    holder.setText(R.id.user_vip_order_item_pay_type, activity.getString(R.string.pay_type) + "：" + GsonUtils.get(bean, "payTypeDesc", ""));
                    holder.setText(R.id.user_vip_order_item_create_at, activity.getString(R.string.pay_create_at) + "：" + GsonUtils.get(bean, "createAt", ""));
                    holder.setText(R.id.user_vip_order_item_pay_at, activity.getString(R.string.pay_at) + "：" + GsonUtils.get(bean, "payAt", ""));
                    // The remaining-times line is always filled in, but the next line hides it
                    // unless payComboTimesLeft is above 0.
                    holder.setText(R.id.user_vip_order_item_combo_left, activity.getString(R.string.pay_combo_left) + "：" + GsonUtils.get(bean, "payComboTimesLeft", 0));
                    holder.setVisible(R.id.user_vip_order_item_combo_left, GsonUtils.get(bean, "payComboTimesLeft", 0) > 0);
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // Binding the load listener to the recycler view makes scrolling to the end call onLoad.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        if (NetworkUtils.isConnected(activity)) {
            // The loading text stays until onEventMainThread hands the first result to
            // setPageItems.
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            // With no network nothing is requested; tapping the message runs the connectivity
            // check again.
            mLoadingLayout.showText(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The request is skipped once the activity is destroyed.
        if (!ActivityUtils.isDestroyed(activity)) {
            // Page 1 at the adapter's page size; the result is tagged as page 1 so the list starts
            // over.
            UserVipHttpClient.vipUserOrderList(activity, payGoodsType, mAdapter.getPageSize(), 1)
                    .observeToEasyList(JsonObject.class)
                    .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                        @Override
                        public void accept(EasyListEvent<JsonObject> easyListEvent) throws Throwable {
                            onEventMainThread(easyListEvent, 1);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // Errors become an event with code -1, the throwable's message and a
                            // null list, so failures take the same path as replies.
                            onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null), 1);
                        }
                    });
        }
    }

    @Override
    public void onLoad() {
        if (!ActivityUtils.isDestroyed(activity)) {
            // Asks for the page after the adapter's current one. If getPage() returns 2, page 3 is
            // requested.
            UserVipHttpClient.vipUserOrderList(activity, payGoodsType, mAdapter.getPageSize(), mAdapter.getPage() + 1)
                    .observeToEasyList(JsonObject.class)
                    .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                        @Override
                        public void accept(EasyListEvent<JsonObject> easyListEvent) throws Throwable {
                            // The page number is read again from the adapter when the reply
                            // arrives, not when the request was sent.
                            onEventMainThread(easyListEvent, mAdapter.getPage() + 1);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null), mAdapter.getPage() + 1);
                        }
                    });
        }
    }

    /**
     * Results can arrive after the activity has closed, so they are dropped when it is destroyed.
     */
    public void onEventMainThread(EasyListEvent<JsonObject> event, int page) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInitData();
            }
        });
    }
}
