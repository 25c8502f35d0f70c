/*
 * Loads food categories in one request and shows them as four three-column grids, each filled from
 * its own array inside the response's "data" object. onViewCreated binds the views, attaches an
 * adapter to each grid, registers the fragment as refresh listener and starts the first load.
 * onRefresh serves the first load, pull-to-refresh and the error retry alike, and both of its
 * callbacks hide the loading and refresh indicators before deciding what to show. The inner
 * adapter renders a cell one of two ways depending on whether its picture view is an ImageView or
 * a TextView, and a tap opens FoodListActivity once the policy dialog reports agreement.
 */
package cn.drabevex.childfood.ui.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.FoodCategroy;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.childfood.ui.food.FoodListActivity;
import cn.drabevex.childfood.ui.food.FoodSearchActivity;
import cn.drabevex.childfood.view.PolicyAgreementDialog;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class FoodCategoryFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TitleBar mTitleBar;

    private RefreshLayout mRefreshLayout;

    private LoadingLayout mLoadingLayout;

    /**
     * The four grids are filled from the "moth", "function", "category" and "sl" arrays, in that
     * order.
     */
    private RecyclerView mRecyclerViewMoth;
    private RecyclerView mRecyclerViewFunc;
    private RecyclerView mRecyclerViewMaterial;
    private RecyclerView mRecyclerViewSl;

    /**
     * The moth adapter uses its own item layout; the other three share one.
     */
    private FoodCategoryAdapter mAdapterMoth;
    private FoodCategoryAdapter mAdapterFunc;
    private FoodCategoryAdapter mAdapterMaterial;
    private FoodCategoryAdapter mAdapterSl;

    /**
     * Registers five string entries through the inherited put before any view exists.
     */
    public FoodCategoryFragment() {
        put("themeColor", "");
        put("title", "");
        put("showTitleBar", "1");
        put("showBackAction", "1");
        put("searchLayoutMode", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each field is dereferenced right after lookup, so the layout must contain every one of
        // these ids.
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);

        mRecyclerViewMoth = ViewFindUtils.findView(view, R.id.recyler_moth);
        mRecyclerViewFunc = ViewFindUtils.findView(view, R.id.recyler_func);
        mRecyclerViewMaterial = ViewFindUtils.findView(view, R.id.recyler_material);
        mRecyclerViewSl = ViewFindUtils.findView(view, R.id.recyler_sl);

        mTitleBar.setRightAction(new TitleBar.AbstractAction(cn.drabevex.android.R.drawable.ic_action_search) {
            @Override
            public void performAction(View view) {
                startActivity(new Intent(activity, FoodSearchActivity.class));
            }
        });
        mTitleBar.setTitle("辅食分类");

        // Adapters are created with the host activity, which convert later uses for image loading
        // and for the policy dialog.
        mAdapterMoth = new FoodCategoryAdapter(activity, R.layout.fragment_food_category_item_1);
        mAdapterFunc = new FoodCategoryAdapter(activity, R.layout.fragment_food_category_item);
        mAdapterMaterial = new FoodCategoryAdapter(activity, R.layout.fragment_food_category_item);
        mAdapterSl = new FoodCategoryAdapter(activity, R.layout.fragment_food_category_item);

        mRecyclerViewMoth.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerViewFunc.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerViewMaterial.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerViewSl.setLayoutManager(new GridLayoutManager(activity, 3));

        mRecyclerViewMoth.setAdapter(mAdapterMoth);
        mRecyclerViewFunc.setAdapter(mAdapterFunc);
        mRecyclerViewMaterial.setAdapter(mAdapterMaterial);
        mRecyclerViewSl.setAdapter(mAdapterSl);

        // The listener is registered before the direct call, so this first load and later pulls go
        // through the same onRefresh.
        mRefreshLayout.setOnRefreshListener(this);
        onRefresh();

        // The banner container is looked up in the activity's view hierarchy, not in this
        // fragment's view.
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(activity, R.id.food_category_ad_layout), null);
    }

    @Override
    public void onRefresh() {
        ChildFoodHttpClient.foodCategoryList(activity)
                .observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject resultJson) throws Throwable {
                        mLoadingLayout.hide();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        // Only a code of 0 touches the grids; any other code leaves the loading
                        // layout hidden and the grids showing their previous items.
                        if (resultJson.get("code").getAsInt() == 0) {
                            // Data that is absent, not an object or an object with no keys shows
                            // the empty text; for example {"code":0,"data":[]} takes this branch
                            // because the array is not a JsonObject.
                            if (!(resultJson.get("data") instanceof JsonObject) || resultJson.getAsJsonObject("data").size() == 0) {
                                mLoadingLayout.showText("");
                            } else {
                                // One Gson instance parses all four arrays; a missing key makes
                                // getAsJsonArray return null, and Gson then yields a null list for
                                // that grid.
                                Gson gson = new Gson();
                                List<FoodCategroy> mothList = gson.fromJson(resultJson.getAsJsonObject("data").getAsJsonArray("moth"), new TypeToken<List<FoodCategroy>>() {
                                }.getType());
                                List<FoodCategroy> funcList = gson.fromJson(resultJson.getAsJsonObject("data").getAsJsonArray("function"), new TypeToken<List<FoodCategroy>>() {
                                }.getType());
                                List<FoodCategroy> materialList = gson.fromJson(resultJson.getAsJsonObject("data").getAsJsonArray("category"), new TypeToken<List<FoodCategroy>>() {
                                }.getType());
                                List<FoodCategroy> slList = gson.fromJson(resultJson.getAsJsonObject("data").getAsJsonArray("sl"), new TypeToken<List<FoodCategroy>>() {
                                }.getType());
                                // Each grid receives only its own list, so an empty array empties
                                // just that grid while the others still show their entries.
                                mAdapterMoth.setItems(mothList);
                                mAdapterFunc.setItems(funcList);
                                mAdapterMaterial.setItems(materialList);
                                mAdapterSl.setItems(slList);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // The error message is shown with a click handler that calls onRefresh
                        // again, so tapping it repeats the same request.
                        mLoadingLayout.hide();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRefresh();
                            }
                        });
                    }
                });
    }

    /**
     * A non-static inner class, so convert can reach the fragment's activity and call its
     * startActivity.
     */
    public class FoodCategoryAdapter extends CommonAdapter<FoodCategroy> {

        public FoodCategoryAdapter(EasyActivity activity, int layoutId) {
            super(activity, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, FoodCategroy foodCategroy, int position) {
            // A null item binds nothing, so the recycled cell keeps its previous content and click
            // listener.
            if (foodCategroy != null) {
                View pictureView = holder.getView(R.id.food_category_pic);
                if (pictureView instanceof ImageView) {
                    // With no picture URL, the default image replaces the one a recycled cell showed.
                    if (!TextUtils.isEmpty(foodCategroy.getPicture())) {
                        // The default drawable serves as both placeholder and error image, so a
                        // slow or failed load never shows an empty slot.
                        GlideUtils.with(activity).load(foodCategroy.getPicture()).placeholder(R.drawable.image_default).error(R.drawable.image_default).into(((ImageView) holder.getView(R.id.food_category_pic)));
                    } else {
                        holder.setImageUrl(R.id.food_category_pic, activity, "", R.drawable.image_default);
                    }
                    holder.setText(R.id.food_category_title, foodCategroy.getTitle());
                } else {
                    // The picture slot is a TextView here: show the title and use the image as its background
                    ((TextView) pictureView).setText(foodCategroy.getTitle());
                    // The request is for a 32 by 32 pixel center-cropped drawable; onLoadCleared
                    // is empty, so clearing the request leaves whatever background was last set.
                    GlideUtils.with(activity).load(foodCategroy.getPicture()).centerCrop().placeholder(R.drawable.image_default).error(R.drawable.image_default).intoTarget(new CustomTarget<Drawable>(32, 32) {
                        @Override
                        public void onLoadCleared(@Nullable Drawable resource) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ((TextView) pictureView).setBackground(resource);
                        }
                    });
                }

                // The listener is set again on every bind, replacing the previous one, so a
                // recycled cell always opens the item it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that isFastClick reports as too quick after the previous one is
                        // dropped, which keeps the dialog and activity from opening twice.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // Navigation happens only inside onAgreed, so without agreement nothing
                        // opens; the list screen receives the item's id, flg and title as extras.
                        PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                            @Override
                            public void onAgreed() {
                                Intent intent = new Intent(activity, FoodListActivity.class);
                                intent.putExtra("id", foodCategroy.getId());
                                intent.putExtra("flg", foodCategroy.getFlg());
                                intent.putExtra("title", foodCategroy.getTitle());
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        }
    }
}
