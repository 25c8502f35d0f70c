/*
 * Shows a three-column grid of food material categories fetched from the server, with a search box
 * above it and a banner ad. onCreate wires the views, adapter and listeners, then calls getData,
 * which requests the category list and passes the parsed items to CanEatTypeAdapter.
 * Pull-to-refresh and the retry tap on the error text both call getData again. The search action
 * and a tapped category both open CanEatListActivity, the first with a "keyword" extra and the
 * second with "id" and "title" extras. CardItemDecoration spaces each cell according to its column
 * in the grid.
 */
package cn.drabevex.childfood.ui.eat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.MaterialCategory;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class CanEatTypeActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private EditText mSearch;

    /**
     * Created before the RecyclerView receives it, and refilled through setItems by each
     * successful getData response.
     */
    private CanEatTypeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_eat_type);

        activity.setNavigationBar(Color.WHITE, ViewFindUtils.findView(view, R.id.ad_layout), null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        mSearch = ViewFindUtils.findView(view, R.id.edit_search);

        mTitleBar.setTitle(R.string.title_can_eat_it);
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        mAdapter = new CanEatTypeAdapter(this, R.layout.can_eat_type_list_item);
        // Only the IME search action is handled here and returns true; every other action returns
        // false and gets the default handling. An empty box shows a toast instead of opening the
        // list screen.
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(mSearch.getText())){
                        Intent intent = new Intent(CanEatTypeActivity.this,CanEatListActivity.class);
                        intent.putExtra("keyword",mSearch.getText().toString());
                        startActivity(intent);
                    }else{
                        ToastUtils.show(CanEatTypeActivity.this,getText(R.string.title_search_no_input));
                    }
                    return true;
                }
                return false;
            }
        });
        // The span count of 3 must match the modulo 3 in CardItemDecoration, or cells get the
        // spacing meant for another column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new CardItemDecoration(this, 8));
        
        mRecyclerView.setAdapter(mAdapter);

        // The loading state stays until the first response, because both getData callbacks hide
        // it.
        mLoadingLayout.showLoadingText("");
        mRefreshLayout.setOnRefreshListener(this);

        getData();

        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(activity, R.id.ad_layout),null);
    }

    /**
     * Each call starts a new request. The success and error callbacks both clear the loading view
     * and the refresh and load-more indicators, so a pull-to-refresh spinner is stopped whichever
     * way the request ends.
     */
    private void getData() {
        ChildFoodHttpClient.foodMaterialCategoryList(this)
               .observeToJson()
               .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        mLoadingLayout.hide();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        // A nonzero code is ignored without a message: the loading view is already
                        // hidden, and the grid keeps its previous items, or stays empty on the
                        // first load.
                        if (json.get("code").getAsInt() == 0) {
                            // The TypeToken keeps the List element type for Gson, which turns
                            // data.categoryList into MaterialCategory objects.
                            List<MaterialCategory> list = new Gson().fromJson(json.getAsJsonObject("data").getAsJsonArray("categoryList"), new TypeToken<List<MaterialCategory>>() {}.getType());
                            mAdapter.setItems(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        mLoadingLayout.hide();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        // Replaces the hidden loading state with the error message, and makes a
                        // tap on it retry getData.
                        mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Outer columns get a full space on their outer edge and half a space on their inner edge, so
     * neighbouring cells are always space/2 + space/2 = space apart. With 8dp: column 0 gets left
     * 8 and right 4, column 1 gets 4 and 4, and column 2 gets 4 and 8. Every cell gets 4 on top
     * and 4 on the bottom, so rows are 8dp apart.
     */
    public class CardItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public CardItemDecoration(EasyActivity activity, int space) {
            // Converts the dp value to pixels once, because getItemOffsets works in pixels. If the
            // pixel count is odd, the integer division in space / 2 drops one pixel.
            this.space = DimenUtils.dp2px(activity, space);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The layout position modulo 3 gives the column only because every cell spans a single
            // column of the three-span grid.
            if (parent.getChildLayoutPosition(view) % 3 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else if (parent.getChildLayoutPosition(view) % 3 == 2) {
                outRect.left = space / 2;
                outRect.right = space;
            } else {
                outRect.left = space / 2;
                outRect.right = space / 2;
            }
            outRect.top = space / 2;
            outRect.bottom = space / 2;
        }
    }

    public class CanEatTypeAdapter extends CommonHeaderFooterAdapter<MaterialCategory> {
        public CanEatTypeAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, MaterialCategory item, int position) {
            // Null items are skipped without binding anything.
            if (item != null) {
                // A blank icon shows the default image in place of the one a recycled cell showed.
                if (!TextUtils.isEmpty(item.getIcon())) {
                    GlideUtils.with(activity.getApplicationContext()).load(item.getIcon()).placeholder(R.drawable.image_default).error(R.drawable.image_default).into((ImageView) holder.getView(R.id.can_eat_item_img));
                } else {
                    holder.setImageUrl(R.id.can_eat_item_img, activity, "", R.drawable.image_default);
                }
                holder.setText(R.id.can_eat_item_name, item.getTitle());
                // A new listener is set on each bind, so a recycled cell opens the category it
                // currently shows and not the one it showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns early when ClickUtils.isFastClick reports a rapid repeat tap, so
                        // one burst of taps opens only one list screen.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        AppAgentUtils.onEvent(activity, "HOME_PAGE_ITEM_CLICK", "HomePageFragment");

                        Intent intent = new Intent(CanEatTypeActivity.this,CanEatListActivity.class);
                        intent.putExtra("id", item.getCategoryId());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
