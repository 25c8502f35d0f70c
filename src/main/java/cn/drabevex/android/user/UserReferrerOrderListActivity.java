/*
 * Shows the user's referral orders as a paged, pull-to-refresh list. onCreate binds the views and
 * builds an adapter that renders each order JsonObject into one row. onInitData checks
 * connectivity and then calls onRefresh for page 1. Scrolling on calls onLoad for the page after
 * the adapter's current one. Both requests, including failures mapped to code -1, end in
 * onEventMainThread, which hands the result to the adapter's setPageItems. Retry clicks rerun
 * onInitData.
 */
package cn.drabevex.android.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.character.Spanny;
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

public class UserReferrerOrderListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private TitleBar mTitleBar;
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Besides rendering rows, the adapter supplies the page size and the current page number used
     * to build each request.
     */
    private CommonAdapter<JsonObject> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_recyclerview_activity);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        mTitleBar.setTitle(R.string.user_referrer_info_order);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.user_referrer_order_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject bean, int position) {
                // A null entry sets no text on its row.
                if (bean != null) {
                    // The title joins the goods type name and the goods name with a space, for
                    // example "Member Monthly".
                    holder.setText(R.id.user_referrer_order_item_title, GsonUtils.get(bean, "payGoodsTypeName", "") + " "+ GsonUtils.get(bean, "payGoodsName", ""));
                    // A quantity suffix is added only when payGoodsNum is above 1. A missing count
                    // defaults to 1, so no suffix appears; a count of 3 appends " x 3".
                    if (GsonUtils.get(bean, "payGoodsNum", 1) > 1) {
                        holder.append(R.id.user_referrer_order_item_title, " x "+GsonUtils.get(bean, "payGoodsNum", 1));
                    }
                    holder.setText(R.id.user_referrer_order_item_commission_amount, activity.getString(R.string.user_referrer_info_order_commission)+"：");
                    // The amount is appended after the label as a span in a fixed color, prefixed
                    // with the yuan sign, for example "￥12.50".
                    holder.append(R.id.user_referrer_order_item_commission_amount, new Spanny("￥"+GsonUtils.get(bean, "referrerCommissionAmount", ""), new ForegroundColorSpan(Color.parseColor("#ff5533"))));
                    holder.setText(R.id.user_referrer_order_item_withdraw_state, activity.getString(R.string.user_referrer_info_order_withdraw_state)+"："+GsonUtils.get(bean, "referrerWithdrawStateDesc", ""));
                    holder.setText(R.id.user_referrer_order_item_pay_at, activity.getString(R.string.user_referrer_info_order_pay_at)+"："+GsonUtils.get(bean, "payAt", ""));
                }
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        // The load listener is registered together with the recycler view; onLoad then requests
        // the next page.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // When offline, the screen shows a no-network text whose click retries this method. When
        // online, it shows the loading text and fetches page 1.
        if (NetworkUtils.isConnected(activity)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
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
        // No request is sent once the activity is destroyed.
        if (!ActivityUtils.isDestroyed(activity)) {
            // A refresh always asks for page 1 with the adapter's page size.
            UserBaseHttpClient.userReferrerOrderList(activity, mAdapter.getPageSize(), 1)
                    .observeToEasyList(JsonObject.class)
                    .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                        @Override
                        public void accept(EasyListEvent<JsonObject> easyListEvent) throws Throwable {
                            onEventMainThread(easyListEvent, 1);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // Errors become an event with code -1, the error message and a null
                            // list, so setPageItems handles them on the same path as server
                            // results.
                            onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null), 1);
                        }
                    });
        }
    }

    @Override
    public void onLoad() {
        if (!ActivityUtils.isDestroyed(activity)) {
            // The next page is the adapter's current page plus one; for example, after page 2 has
            // loaded, page 3 is requested. The callbacks compute that page number again from the
            // adapter when the response arrives.
            UserBaseHttpClient.userReferrerOrderList(activity, mAdapter.getPageSize(), mAdapter.getPage()+1)
                    .observeToEasyList(JsonObject.class)
                    .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                        @Override
                        public void accept(EasyListEvent<JsonObject> easyListEvent) throws Throwable {
                            onEventMainThread(easyListEvent, mAdapter.getPage()+1);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null), mAdapter.getPage()+1);
                        }
                    });
        }
    }

    /**
     * The destroyed check runs again because a response can arrive after the screen has closed.
     * setPageItems receives the code, message, list and page number and updates the list, the
     * loading layout and the refresh layout. Its retry listener reruns onInitData.
     */
    public void onEventMainThread(EasyListEvent<JsonObject> event, int page) {
        if (!ActivityUtils.isDestroyed(activity)) {
            mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, page, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInitData();
                }
            });
        }
    }
}
