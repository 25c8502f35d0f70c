/*
 * Lists food materials page by page, either for a category id or, when a keyword extra is present,
 * as a keyword search, with rows bound through an AdPlus native adapter. onInitData shows a
 * loading state and calls onRefresh, which requests page 1, while onLoad requests the adapter's
 * page plus one. Each result or error is handed to setAdPageItems together with the loading,
 * refresh and list views, and that call's retry listener restarts from onInitData. Tapping a row
 * opens CanEatDetailActivity with that material.
 */
package cn.drabevex.childfood.ui.eat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlusNativeAdapter;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Material;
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

import java.util.ArrayList;
import java.util.List;

public class CanEatListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private CanEatTypeAdapter mAdapter;

    private String mId;
    /**
     * A non-empty keyword overrides both the title and the data source chosen in getData.
     */
    private String mKeyword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_eat_foodlist);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        // Missing extras default to empty strings, so a category request can go out with an empty
        // id.
        mId = BundleUtils.getExtra(getIntent(), "id", "");
        mKeyword = BundleUtils.getExtra(getIntent(), "keyword", "");
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", ""));
        if (!TextUtils.isEmpty(mKeyword)) {
            mTitleBar.setTitle(mKeyword);
        }
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        // 5 is passed as nativeAdIntervalNum, and the list starts empty until getData fills it.
        mAdapter = new CanEatTypeAdapter(this, 5, R.layout.can_eat_food_list_item, new ArrayList<Object>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // With no network, no request is made; tapping the message calls onInitData again, which
        // checks connectivity afresh.
        if (NetworkUtils.isConnected(this)) {
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CanEatListActivity.this.onInitData();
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
        // The page number comes from the adapter's getPage() plus one, so when getPage() returns 2
        // this requests page 3.
        getData(mAdapter.getPage() + 1);
    }

    /**
     * Both endpoints take the requested page and a fixed page size of 20, and both results are
     * parsed as a Material list, so one pair of consumers handles either source.
     */
    public void getData(final int page) {
        // a keyword switches from the category list to a search
        (TextUtils.isEmpty(mKeyword)
                ? ChildFoodHttpClient.foodMaterialList(this, mId, page, 20)
                : ChildFoodHttpClient.foodMaterialSearch(this, mKeyword, page, 20))
                .observeToEasyList(Material.class).subscribe(new Consumer<EasyListEvent<Material>>() {
            @Override
            public void accept(EasyListEvent<Material> listEvent) throws Throwable {
                // Code, message and list come from the event, and page is the one this call
                // requested.
                mAdapter.setAdPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, listEvent.code, listEvent.message, listEvent.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CanEatListActivity.this.onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // On an error the adapter gets code -1, the throwable's message, no list and page
                // 1, whatever page was requested.
                mAdapter.setAdPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, 1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CanEatListActivity.this.onInitData();
                    }
                });
            }
        });
    }

    public class CanEatTypeAdapter extends AdPlusNativeAdapter<Material> {

        public CanEatTypeAdapter(EasyActivity context, int nativeAdIntervalNum, int layoutResId, List<Object> list) {
            super(context, nativeAdIntervalNum, layoutResId, list);
        }

        @Override
        public void convert(ViewHolder holder, final Material foodMaterial, int position) {
            // A null material leaves the row unbound.
            if (foodMaterial != null) {
                // A picture URL is loaded with the application context, so the request is not tied
                // to this activity's lifecycle.
                if (!TextUtils.isEmpty(foodMaterial.getPic())) {
                    GlideUtils.with(activity.getApplicationContext()).load(foodMaterial.getPic()).centerInside().placeholder(R.drawable.image_default).error(R.drawable.image_default).into((ImageView) holder.getView(R.id.can_eat_item_img));
                } else {
                    // A recycled row drops the picture of the material it showed before.
                    holder.setImageUrl(R.id.can_eat_item_img, activity, "", R.drawable.image_default);
                }
                holder.setText(R.id.can_eat_item_name, foodMaterial.getTitle());
                holder.setText(R.id.can_eat_item_desc, foodMaterial.getAlias());
                // Only the baby code appears in the list, and the row's text and color both come
                // from that one code.
                holder.setText(R.id.can_eat_item_yinger, getCanUseText(foodMaterial.getCanUserBaby()));
                holder.setTextColor(R.id.can_eat_item_yinger, getResources().getColor(getCanUseColor(foodMaterial.getCanUserBaby())));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that arrive too quickly after the previous one are dropped, so
                        // repeated taps do not start the detail screen more than once.
                        if (ClickUtils.isFastClick()) return;
                        AppAgentUtils.onEvent(activity, "HOME_PAGE_ITEM_CLICK", "HomePageFragment");
                        Intent intent = new Intent(CanEatListActivity.this, CanEatDetailActivity.class);
                        // The material travels as a Parcelable extra, matching the
                        // getParcelableExtra("data") read in CanEatDetailActivity.
                        intent.putExtra("data", foodMaterial);
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Any code other than "-1" or "0" is inserted into the sentence as a month count, so "6"
         * gives 宝宝6个月以上能吃.
         */
        private String getCanUseText(String canUser) {
            if ("-1".equals(canUser)) {
                return "宝宝不能吃";
            } else if ("0".equals(canUser)) {
                return "宝宝可吃,但需谨慎食用";
            } else {
                return "宝宝" + canUser + "个月以上能吃";
            }
        }

        /**
         * Uses the same three-way split as getCanUseText, so each text always gets its matching
         * color.
         */
        private int getCanUseColor(String canUser) {
            if ("-1".equals(canUser)) {
                return R.color.can_eat_not;
            } else if ("0".equals(canUser)) {
                return R.color.can_eat_warn;
            } else {
                return R.color.can_eat_suer;
            }
        }
    }

}
