/*
 * Shows the detail of one food, fetched by the id passed in the "foodId" extra. Loading starts on
 * init when the device is online, and again on pull-to-refresh; both run getData, which sends the
 * food id and the current user's id, or "" when there is no user. A successful response fills the
 * picture, name, intro, tags, materials, steps, tips and the love/favorite boxes, is stored in
 * mFood for the share button, and is added to browsing history. A failed response or a request
 * error shows its message in the loading layout, and tapping it calls getData again. The love and
 * favorite boxes each send one request per click and flip back if the request fails or no user is
 * found.
 */
package cn.drabevex.childfood.ui.food;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.entity.FoodMaterial;
import cn.drabevex.childfood.entity.FoodStep;
import cn.drabevex.childfood.entity.FoodTag;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.childfood.utils.FoodBrowsingHistoryUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.view.flowlayout.FlowLayout;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.squareview.SquareImageView;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * FoodDetailActivity
 * 功能描述：食物详情页面
 */
public class FoodDetailActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;

    private SquareImageView mPicture;
    private TextView mName;
    private TextView mDesc;
    private FlowLayout mTags;
    private LinearLayout mMaterials;
    private LinearLayout mSteps;
    private FrameLayout mLayoutFoodTips;
    private TextView mTips;
    private CheckBox mBtnLove;
    private CheckBox mBtnFavorite;

    /**
     * Read once from the "foodId" extra, with "" when the extra is absent; used by the detail
     * fetch, the feedback extra, the share link and the love/favorite requests.
     */
    private String mFoodId;
    /**
     * Null until the first successful fetch, then replaced by each later success.
     */
    private Food mFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_detail);

        // 适配全面屏
        activity.setNavigationBar(Color.WHITE, ViewFindUtils.findView(view, R.id.food_detail_bottom_layout), null);

        mFoodId = BundleUtils.getExtra(getIntent(), "foodId", "");
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mPicture = ViewFindUtils.findView(view, R.id.food_img);
        mName = ViewFindUtils.findView(view, R.id.food_name);
        mDesc = ViewFindUtils.findView(view, R.id.food_desc);
        mTags = ViewFindUtils.findView(view, R.id.food_tags);
        mMaterials = ViewFindUtils.findView(view, R.id.food_materials);
        mSteps = ViewFindUtils.findView(view, R.id.food_steps);
        mLayoutFoodTips = ViewFindUtils.findView(view, R.id.layout_food_tips);
        mTips = ViewFindUtils.findView(view, R.id.food_tips);
        mBtnLove = ViewFindUtils.findView(view, R.id.btn_love);
        mBtnFavorite = ViewFindUtils.findView(view, R.id.btn_favorite);

        mTitleBar.setTitle(getResources().getText(R.string.title_food_detail));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        mRefreshLayout.setOnRefreshListener(this);

        mTitleBar.setRightAction(new TitleBar.AbstractAction(R.drawable.ic_feedback) {
            @Override
            public void performAction(View view) {

                // The "custom" extra tells the feedback screen which page it was opened from and
                // which food was being viewed.
                startActivity(new Intent(FoodDetailActivity.this, FeedbackActivity.class).putExtra("tag", "其他").putExtra("content", "123").putExtra("custom", "from=food_detail_activity&foodid=" + mFoodId));
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mFood, which is assigned only in getData's success branch, so nothing is
                // shared before then. The share text is the intro, or the tips when the intro is
                // empty.
                if (mFood == null) {
                    return;
                }
                // The link is built from mFoodId and the picture URL is passed as given; the last
                // three arguments are null.
                SocialUtils.shareDisplayList(activity
                        , mFood.getName()
                        , !TextUtils.isEmpty(mFood.getIntro()) ? mFood.getIntro() : mFood.getTips()
                        , "http://share.example/childfood/foodDetail?foodId=" + mFoodId
                        , mFood.getPicture()
                        , null
                        , null
                        , null);
            }
        });
        // A CheckBox toggles itself before its click listener runs, so setFavoriteOrLove gets the
        // box already in its new state and only needs to flip it back on failure.
        ViewFindUtils.setOnClickListener(view, R.id.btn_love, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavoriteOrLove(v, "LOVE");
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_favorite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavoriteOrLove(v, "FAVORITE");
            }
        });
        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(activity, R.id.food_ad_layout), null); // 加载BannerAd广告
    }

    @Override
    public void onInitData() {
        // When online, the loading overlay shows and the fetch runs; when offline, the no-network
        // text shows and tapping it runs this check again.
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
        // Pull-to-refresh and the first load run the same fetch, because the page holds a single
        // food and has no paging.
        getData();
    }

    public void getData() {
        UserBase user = UserBaseUtils.getCurUser(this, false);
        ChildFoodHttpClient.foodDetail(this, mFoodId, user == null ? "" : user.getUserId()).observeToEasyObject(Food.class).subscribe(new Consumer<EasyObjectEvent<Food>>() {
            @Override
            public void accept(EasyObjectEvent<Food> result) throws Exception {
                // The overlay and both refresh indicators are cleared before the result is
                // checked, so a spinner stops whatever the outcome.
                mLoadingLayout.hide();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);

                // Success needs both code 0 and a non-null payload; anything else shows
                // result.message with a retry.
                if (result.code == 0 && result.data != null) {
                    mFood = result.data;

                    // 设置数据
                    if (!TextUtils.isEmpty(mFood.getPicture())) {
                        GlideUtils.with(FoodDetailActivity.this).load(mFood.getPicture()).centerInside().placeholder(R.drawable.image_default).error(R.drawable.image_default).into(mPicture);
                    }
                    mName.setText(mFood.getName());
                    // An empty intro is replaced by the no-data tip string rather than left blank.
                    mDesc.setText(TextUtils.isEmpty(mFood.getIntro()) ? getResources().getText(R.string.food_no_data_tips) : mFood.getIntro());
                    // Tags, materials and steps each clear and rebuild their container only when
                    // their list is non-empty; a null or empty list leaves the views from an
                    // earlier load in place.
                    if (mFood.getTags() != null && mFood.getTags().size() > 0) {
                        mTags.removeAllViews();
                        for (FoodTag tag : mFood.getTags()) {
                            View tagView = getLayoutInflater().inflate(R.layout.food_tag, null);
                            TextView tagName = tagView.findViewById(R.id.item_tag);
                            tagName.setText(tag.getTagName());
                            mTags.addView(tagView);
                        }
                    }
                    if (mFood.getMaterials() != null && mFood.getMaterials().size() > 0) {
                        mMaterials.removeAllViews();
                        for (FoodMaterial material : mFood.getMaterials()) {
                            View materialsView = getLayoutInflater().inflate(R.layout.food_material, null);
                            // 最后一项不显示分隔线
                            if (mFood.getMaterials().indexOf(material) == mFood.getMaterials().size() - 1) {
                                materialsView.findViewById(R.id.item_line).setVisibility(View.GONE);
                            }
                            TextView materialName = materialsView.findViewById(R.id.item_material);
                            // A material named "Egg" with amount "1" shows as "Egg  /  1".
                            materialName.setText(material.getMaterialName() + "  /  " + material.getAmount());
                            mMaterials.addView(materialsView);
                        }
                    }
                    if (mFood.getSteps() != null && mFood.getSteps().size() > 0) {
                        mSteps.removeAllViews();
                        for (FoodStep step : mFood.getSteps()) {
                            View stepsView = getLayoutInflater().inflate(R.layout.food_step, null);
                            // Only the step at index 0 makes the section title visible, so the
                            // title appears once above the list.
                            if (mFood.getSteps().indexOf(step) == 0) {
                                stepsView.findViewById(R.id.title_food_step).setVisibility(View.VISIBLE);
                            }
                            TextView foodDesc = stepsView.findViewById(R.id.food_desc);
                            foodDesc.setText(step.getDescription());
                            TextView foodIndex = stepsView.findViewById(R.id.food_step_index);
                            // Numbers are 1-based: the step at index 0 shows "1" and the step at
                            // index 2 shows "3".
                            foodIndex.setText(String.valueOf(mFood.getSteps().indexOf(step) + 1));
                            if (!TextUtils.isEmpty(step.getPicture())) {
                                GlideUtils.with(FoodDetailActivity.this).load(step.getPicture()).centerInside().placeholder(R.drawable.image_default).error(R.drawable.image_default).into((SquareImageView) stepsView.findViewById(R.id.item_img));
                            }
                            mSteps.addView(stepsView);
                        }
                    }
                    // The whole tips block is hidden when tips are empty, and shown again on a
                    // later load that has them.
                    if (TextUtils.isEmpty(mFood.getTips())) {
                        mLayoutFoodTips.setVisibility(View.GONE);
                    } else {
                        mLayoutFoodTips.setVisibility(View.VISIBLE);
                        mTips.setText(mFood.getTips());
                    }

                    // These checks only ever set the boxes to checked; a value other than "1"
                    // leaves the current state as it is.
                    if ("1".equals(mFood.getIsFavorite())) {
                        mBtnFavorite.setChecked(true);
                    }
                    if ("1".equals(mFood.getIsLove())) {
                        mBtnLove.setChecked(true);
                    }

                    // History is updated after every successful fetch, so each refresh records the
                    // food again.
                    FoodBrowsingHistoryUtils.historyAdd(FoodDetailActivity.this, mFood); // 记录浏览历史
                } else {
                    mLoadingLayout.showText(result.message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A thrown error is handled like a failed code, but shows the exception message
                // instead.
                mLoadingLayout.hide();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    /**
     * Sends a LOVE or FAVORITE toggle for this food, with type naming which one. It needs a
     * current user; without one, the box is flipped back and no request is made.
     */
    private void setFavoriteOrLove(final View v, final String type) {
        final UserBase user = UserBaseUtils.getCurUser(this);
        if (user != null) {
            ChildFoodHttpClient.foodFavorite(this, user.getUserId(), mFoodId, type).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject result) throws Exception {
                    // The server's "message" field is shown whatever it reports, and the box keeps
                    // its toggled state.
                    ToastUtils.show(FoodDetailActivity.this, result.get("message").getAsString());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
                    ToastUtils.show(FoodDetailActivity.this, throwable.getMessage());
                }
            });
        } else {
            ((CheckBox) v).setChecked(!((CheckBox) v).isChecked());
        }
    }
}
