/*
 * Loads knowledge items page by page from the server into a RecyclerView inside a refresh layout,
 * with a loading layout that covers the first load or shows a no-network message. onInitData
 * checks connectivity before the first request, and every retry action handed to the adapter leads
 * back to it, so retries restart from page 1. getData passes each page reply, success or failure,
 * to the adapter together with the three layouts and the page number, and the adapter decides how
 * to show it. The nested adapter binds each row and opens KnowLedgeDetailActivity with the extras
 * that activity reads.
 */
package cn.drabevex.childfood.ui.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlusNativeAdapter;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Knowledge;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.childfood.utils.GlidRoundTransformation;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * 知识列表
 * Paged knowledge list. Pull-to-refresh always reloads page 1, and load-more asks for the page
 * after the adapter's current one.
 */
public class KnowLedgeListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private KnowledgeAdpater mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_ledge_list);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        mTitleBar.setTitle(getResources().getText(R.string.title_knowledge));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        // The adapter holds the page number that onLoad reads back, so it is created before the
        // refresh and load listeners are registered below.
        mAdapter = new KnowledgeAdpater(this, R.layout.activity_know_ledge_list_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }


    @Override
    public void onInitData() {
        // With no connection, nothing is requested; the message offers a tap that reruns this
        // check, as many times as the user taps until the network returns.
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
        getData(1);
    }

    @Override
    public void onLoad() {
        // For example, if getPage returns 2, page 3 is requested.
        getData(mAdapter.getPage() + 1);
    }

    /**
     * page is passed through to the adapter with each reply so it can place the items; both
     * callbacks hand over the same retry action, which calls onInitData.
     */
    private void getData(int page) {
        ChildFoodHttpClient.knowledgeList(this, page).observeToEasyList(Knowledge.class).subscribe(new Consumer<EasyListEvent<Knowledge>>() {
            @Override
            public void accept(EasyListEvent<Knowledge> result) throws Throwable {
                // Successful replies go through setAdPageItems with the server's code, message and
                // list as received; no filtering happens here.
                mAdapter.setAdPageItems(KnowLedgeListActivity.this, mLoadingLayout, mRefreshLayout, mRecyclerView, result.code, result.message, result.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Errors go through setPageItems instead, with code -1, the exception message and
                // a null list for the same page.
                mAdapter.setPageItems(KnowLedgeListActivity.this, mLoadingLayout, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }


    /**
     * Binds one Knowledge per row; KnowledgeFavoriteFragment reuses it unchanged, so changes here
     * affect both screens.
     */
    public static class KnowledgeAdpater extends AdPlusNativeAdapter<Knowledge> {

        public KnowledgeAdpater(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Knowledge knowledge, int position) {
            // A null item leaves the recycled row as it was, including its earlier click listener.
            if (knowledge != null) {
                // A null or empty picture URL shows the default image in place of the one a
                // recycled row showed.
                if (!TextUtils.isEmpty(knowledge.getPicture())) {
                    GlideUtils.with(activity)
                            .load(knowledge.getPicture())
                            .transform(new GlidRoundTransformation(5))
                            .centerCrop()
                            .placeholder(R.drawable.image_default)
                            .error(R.drawable.image_default)
                            .into(((ImageView) holder.getView(R.id.item_img)));
                } else {
                    holder.setImageUrl(R.id.item_img, activity, "", R.drawable.image_default);
                }
                holder.setText(R.id.item_title, knowledge.getTitle());
                holder.setText(R.id.item_summary, knowledge.getSummary());
                // Empty or missing counts show "0" rather than a blank field; the favorites line
                // makes the same check with the condition inverted.
                holder.setText(R.id.item_hits, TextUtils.isEmpty(knowledge.getHits()) ? "0" : knowledge.getHits());
                holder.setText(R.id.item_loves, TextUtils.isEmpty(knowledge.getLoves()) ? "0" : knowledge.getLoves());
                holder.setText(R.id.item_favorites, !TextUtils.isEmpty(knowledge.getFavorites()) ? knowledge.getFavorites() : "0");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeat taps are dropped, so one tap opens only one detail screen.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // The analytics event and its label are fixed strings, so taps from this
                        // list and from the favorites fragment are recorded the same way.
                        AppAgentUtils.onEvent(activity, "HOME_PAGE_ITEM_CLICK", "HomePageFragment");
                        // The extra keys must match those KnowLedgeDetailActivity reads:
                        // knowledgeId, knowledgeTitle and summary.
                        activity.startActivity(new Intent(activity, KnowLedgeDetailActivity.class)
                                .putExtra("knowledgeId", knowledge.get_id())
                                .putExtra("knowledgeTitle", knowledge.getTitle())
                                .putExtra("summary", knowledge.getSummary())
                        );
                    }
                });

            }

        }
    }

}
