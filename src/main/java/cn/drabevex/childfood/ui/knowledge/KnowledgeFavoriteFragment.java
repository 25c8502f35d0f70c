/*
 * Shows the current user's favorited knowledge items in a paged list inside a fragment. The
 * constructor stores title-bar settings as fragment arguments. onViewCreated finds the views and
 * attaches the adapter and the refresh and load listeners, and onInitData checks the network
 * before asking for page 1. getData fetches one page of items of type FAVORITE for the current
 * user and hands the reply or error to the adapter.
 */
package cn.drabevex.childfood.ui.knowledge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Knowledge;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 知识收藏
 * Lists the current user's favorited knowledge items, using the same adapter and paging as
 * KnowLedgeListActivity.
 */
public class KnowledgeFavoriteFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private KnowLedgeListActivity.KnowledgeAdpater mAdapter;

    /**
     * The settings are put in the constructor, so every instance, however it is created, carries
     * the same ones.
     */
    public KnowledgeFavoriteFragment() {
        // 标题栏等属性
        put("themeColor", "");
        put("title", "");
        put("showTitleBar", "0");
        put("showBackAction", "1");
        put("searchLayoutMode", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain refresh_layout, loading_layout and swipe_target, which
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_foods_favorite, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        // Shares KnowLedgeListActivity's adapter and row layout, so rows and taps behave exactly
        // as in the main list.
        mAdapter = new KnowLedgeListActivity.KnowledgeAdpater(activity, R.layout.activity_know_ledge_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }


    @Override
    public void onInitData() {
        // Offline, no request is sent; the message's tap reruns this check.
        if (NetworkUtils.isConnected(activity)) {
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
        // If getPage returns 1, this asks for page 2.
        getData(mAdapter.getPage() + 1);
    }

    /**
     * Precondition: a current user exists, since its id is read directly from the returned user.
     * Each call asks for up to 20 items of type "FAVORITE", the same type string the detail
     * screen's favorite button sends, so items that were only loved there do not appear.
     */
    public void getData(int page) {
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        ChildFoodHttpClient.knowledgeFavoriteList(activity, user.getUserId(), "FAVORITE", page, 20).observeToEasyList(Knowledge.class).subscribe(new Consumer<EasyListEvent<Knowledge>>() {
            @Override
            public void accept(EasyListEvent<Knowledge> result) throws Throwable {
                // Success and failure replies both carry page and the same retry action, which
                // reruns onInitData and so starts again from page 1.
                mAdapter.setAdPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, result.code, result.message, result.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Errors are reported as code -1 with the exception message and no list.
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
