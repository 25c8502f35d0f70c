/*
 * Lists foods page by page, 20 per request, either by searching for the "keyword" extra when it is
 * non-empty or by the category given by the "id" and "flg" extras otherwise. Pull-to-refresh asks
 * for page 1, and scrolling to the end asks for the page after the adapter's current one. Results
 * and errors are both passed to the adapter together with the loading layout, refresh layout and
 * list, plus a retry that restarts from onInitData. Each row opens the food's detail page.
 */
package cn.drabevex.childfood.ui.food;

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
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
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
 * FoodListActivity
 * 功能描述：食物列表页面
 */
public class FoodListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private FoodsListAdapter mAdapter;
    /**
     * Sent with mFlg as the category of the list request, used only when mKeyword is empty.
     */
    private String mId;
    /**
     * Chooses search over the category list when non-empty, and then also replaces the title.
     */
    private String mKeyword;
    private String mFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_list);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        mId = BundleUtils.getExtra(getIntent(), "id", "");
        mKeyword = BundleUtils.getExtra(getIntent(), "keyword", "");
        mFlg = BundleUtils.getExtra(getIntent(), "flg", "");

        // The "title" extra is set first and then replaced by the keyword when there is one.
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", ""));
        if (!TextUtils.isEmpty(mKeyword)) {
            mTitleBar.setTitle(mKeyword);
        }
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        mAdapter = new FoodsListAdapter(this, R.layout.food_list_item_1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is tied to the RecyclerView, so reaching the end of the list calls onLoad.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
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
        // The next page is one past the adapter's page; if the adapter is on page 2, this asks for
        // page 3.
        getData(mAdapter.getPage() + 1);
    }

    /**
     * Builds either the search or the category request with the same page and a page size of 20,
     * then maps the response into a list of Food.
     */
    public void getData(final int page) {
        (TextUtils.isEmpty(mKeyword) ? ChildFoodHttpClient.categoryFoodList(this, mId, mFlg, page, 20) : ChildFoodHttpClient.foodSearch(this, mKeyword, page, 20))
                .observeToEasyList(Food.class).subscribe(new Consumer<EasyListEvent<Food>>() {
            @Override
            public void accept(EasyListEvent<Food> result) throws Throwable {
                // The page number goes to the adapter with the result, so it can tell a first page
                // from a later one.
                mAdapter.setAdPageItems(FoodListActivity.this, mLoadingLayout, mRefreshLayout, mRecyclerView, result.code, result.message, result.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry runs onInitData, which checks the network again and restarts
                        // from page 1.
                        onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A request error reaches the adapter as code -1 with a null list and the
                // exception message.
                mAdapter.setAdPageItems(FoodListActivity.this, mLoadingLayout, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }

    /**
     * Fills rows from the food_list_item_1 layout given by the activity; the paging and ad
     * handling come from AdPlusNativeAdapter.
     */
    public static class FoodsListAdapter extends AdPlusNativeAdapter<Food> {

        public FoodsListAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final Food food, int position) {
            // A null item leaves the row as it was, with no click listener set.
            if (food != null) {
                if (!TextUtils.isEmpty(food.getPicture())) {
                    GlideUtils.with(activity).load(food.getPicture()).centerInside().placeholder(R.drawable.image_default).error(R.drawable.image_default).into((ImageView) holder.getView(R.id.item_img));
                } else {
                    // A recycled row drops the picture of the food it showed before.
                    holder.setImageUrl(R.id.item_img, activity, "", R.drawable.image_default);
                }
                holder.setText(R.id.item_name, food.getName());
                holder.setText(R.id.item_tag, food.getTagStr());
                // Empty hit, love and favorite counts are shown as "0".
                holder.setText(R.id.item_hits, TextUtils.isEmpty(food.getHits()) ? "0" : food.getHits());
                holder.setText(R.id.item_loves, TextUtils.isEmpty(food.getLoves()) ? "0" : food.getLoves());
                holder.setText(R.id.item_favorites, !TextUtils.isEmpty(food.getFavorites()) ? food.getFavorites() : "0");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that come too quickly one after another are ignored, so a double
                        // tap opens the detail page only once.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        AppAgentUtils.onEvent(activity, "HOME_PAGE_ITEM_CLICK", "HomePageFragment");
                        // The detail page reads this value as its "foodId" extra.
                        activity.startActivity(new Intent(activity, FoodDetailActivity.class).putExtra("foodId", food.getFoodId()));
                    }
                });
            }
        }

        private int getCanUseImg(String status) {
            if ("-1".equals(status)) {
                return R.drawable.ic_not;
            } else if ("0".equals(status)) {
                return R.drawable.ic_warn;
            } else {
                return R.drawable.ic_suer;
            }
        }
    }
}
