/*
 * Builds the home screen: a header card with the baby's details and shortcut entries, placed above
 * a two-column grid of foods loaded page by page from the server. The search action and each card
 * shortcut first show the policy dialog, and they start their screen only from its onAgreed
 * callback. onInitData checks the network and calls onRefresh, which asks for page 1, while onLoad
 * asks for the page after the adapter's current one. Both the results and the errors of getData go
 * to the adapter's setAdPageItems, together with the loading and refresh layouts. onResume fetches
 * the baby for the current user to fill the card, or resets it, and onActivityResult patches the
 * same card from returned extras.
 */
package cn.drabevex.childfood.ui.home;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdPlusNativeAdapter;
import cn.drabevex.android.special.Special;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.Baby;
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.childfood.ui.eat.CanEatTypeActivity;
import cn.drabevex.childfood.ui.food.FoodDailyListActivity;
import cn.drabevex.childfood.ui.food.FoodDetailActivity;
import cn.drabevex.childfood.ui.food.FoodSearchActivity;
import cn.drabevex.childfood.ui.knowledge.KnowLedgeListActivity;
import cn.drabevex.childfood.ui.user.BabyInfoActivity;
import cn.drabevex.childfood.utils.ChildFoodUtils;
import cn.drabevex.childfood.view.PolicyAgreementDialog;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.WrapperUtils;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the pull-to-refresh listener and the load-more listener in
 * onViewCreated, so onRefresh and onLoad are the only two entry points into getData besides
 * onInitData.
 */
public class HomePageFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {
    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;

    private HomePageAdapter mAdapter;
    /**
     * Header card inflated once in onViewCreated; onResume, loadDefaultBabyInfo and
     * onActivityResult all look up its children, so they rely on onViewCreated having run first.
     */
    private View mChildInfo;

    /**
     * Defaults are stored through put when the fragment is constructed, so they exist before any
     * view is built.
     */
    public HomePageFragment() {
        put("themeColor", "");//主题色
        put("title", "");//标题
        put("showTitleBar", "1");//显示标题栏
        put("showBackAction", "1");//标题栏返回按钮
        put("searchLayoutMode", "");//搜索栏模式
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the layout attributes on its root are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_home_page, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);

        // Search taps go through the policy dialog, and FoodSearchActivity starts only after
        // agreement; setHint is chained on the value that setSearchAction returns.
        mTitleBar.setSearchAction("1", new TitleBar.SimpleAction() {
            @Override
            public void performAction(View view) {
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreed() {
                        startActivity(new Intent(activity, FoodSearchActivity.class));
                    }
                });
            }
        }).setHint(R.string.home_page_search_hint);
        // Inflated with no parent, because the card is not part of the fragment layout; it becomes
        // a list header in the adapter further down.
        mChildInfo = LayoutInflater.from(activity).inflate(R.layout.home_page_child_card, null);
        ViewFindUtils.findView( mChildInfo, R.id.layout_can_eat_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreed() {
                        startActivity(new Intent(activity, CanEatTypeActivity.class));
                    }
                });
            }
        });
        ViewFindUtils.findView( mChildInfo, R.id.layout_knowledge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreed() {
                        startActivity(new Intent(activity, KnowLedgeListActivity.class));
                    }
                });
            }
        });
        ViewFindUtils.findView( mChildInfo, R.id.child_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreed() {
                        // The baby info screen opens only when a current user exists, so for a
                        // signed-out user the tap does nothing after agreement.
                        if (UserBaseUtils.getCurUser(activity) != null) {
                            startActivity(new Intent(activity, BabyInfoActivity.class));
                        }
                    }
                });
            }
        });
        ViewFindUtils.findView( mChildInfo, R.id.layout_baby_foodlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyAgreementDialog.showPolicyDialog(activity, new PolicyAgreementDialog.PolicyCallBack() {
                    @Override
                    public void onAgreed() {
                        // With a user, the baby cached by onResume decides the target: the daily
                        // list with its name, avatar and birthday as extras, or the baby info
                        // screen when nothing is cached.
                        if (UserBaseUtils.getCurUser(activity) != null) {
                            Baby baby = ChildFoodUtils.getBabyInfo(activity);
                            if (baby != null) {
                                startActivity(new Intent(activity, FoodDailyListActivity.class).putExtra("name", baby.getName()).putExtra("avatar", baby.getAvatar()).putExtra("birthDay", baby.getBirthDay()));
                            } else {
                                startActivity(new Intent(activity, BabyInfoActivity.class));
                            }
                        }
                    }
                });
            }
        });

        // The adapter starts with an empty list and is filled by getData.
        mAdapter = new HomePageAdapter(activity, 6, R.layout.food_list_item, new ArrayList<>());
        // A substring test: it holds when the stored channel list text contains this build's
        // channel meta-data value. An empty LinearLayout is then added as the first header, which
        // pushes the card from position 0 to position 1, and that changes which offsets
        // CardItemDecoration gives the card.
        if (PreferencesUtils.get(activity, "hide_coupon_channels", "").contains(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
            mAdapter.addHeaderView(new LinearLayout(activity));
        }
        mAdapter.addHeaderView(mChildInfo);
        // Two columns; getSpanSize in HomePageAdapter makes headers, footers and View entries fill
        // both columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        mRecyclerView.setAdapter(mAdapter);
        // 8 is in dp; CardItemDecoration converts it to pixels once.
        mRecyclerView.addItemDecoration(new CardItemDecoration(8));
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is tied to this RecyclerView, and onLoad is called on it.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // Offline, a message is shown whose click calls onInitData again, so every retry checks
        // the network anew.
        if (NetworkUtils.isConnected(activity)) {
            // The loading state is shown before the request so the first page replaces it.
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

    /**
     * Requests one page of 20 foods, and the user id is "0" when nobody is signed in. The page
     * number is handed on to setAdPageItems along with the reply's code, message and list.
     */
    public void getData(int page) {
        ChildFoodHttpClient.init(activity, activity.getPackageName(), UserBaseUtils.getCurUser(activity, false) == null ? "0" :UserBaseUtils.getCurUser(activity, false).getUserId(), page, 20).observeToEasyList(Food.class).subscribe(new Consumer<EasyListEvent<Food>>() {
            @Override
            public void accept(EasyListEvent<Food> event) throws Throwable {
                JsonObject jsonObject = (JsonObject) event.extra;
                // The banner list is read only when it is a JSON array and the channel is not in
                // the hidden list. The same preference check is made in onViewCreated.
                if (jsonObject.has("topBannerList") && jsonObject.get("topBannerList").isJsonArray() && !PreferencesUtils.get(activity, "hide_coupon_channels", "").contains(PackageManagerUtils.getMetaDataValue(activity, "UMENG_CHANNEL"))) {
                    List<Special> specialList = new Gson().fromJson(jsonObject.getAsJsonArray("topBannerList"), TypeToken.getParameterized(List.class, Special.class).getType());
                    if (specialList != null && specialList.size() > 0) {

                    }
                }
                // On success the response code and message go to the adapter as they are, with a
                // retry click that restarts from onInitData.
                mAdapter.setAdPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // A failed request is passed to the adapter as code -1 with a null list and the
                // throwable's message, using the same retry click.
                mAdapter.setAdPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, -1, throwable.getMessage(), null, page, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onInitData();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1.
        getData(1);
    }

    @Override
    public void onLoad() {
        // The next page is derived from the adapter's page counter; if the adapter reports page 3,
        // this requests page 4.
        getData(mAdapter.getPage() + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the card is refreshed after coming back from BabyInfoActivity
        // or another screen.
        UserBase userBase = UserBaseUtils.getCurUser(activity, false);
        if (userBase != null) {
            ChildFoodHttpClient.getBabyInfo(activity, userBase.getUserId()).observeToEasyObject(Baby.class).subscribe(new Consumer<EasyObjectEvent<Baby>>() {
                @Override
                public void accept(EasyObjectEvent<Baby> event) throws Throwable {
                    // Only code 0 together with non-null data counts as a baby; any other reply
                    // takes the reset branch.
                    if(event.code == 0 && event.data != null){
                        ((TextView) mChildInfo.findViewById(R.id.child_name)).setText(event.data.getName());
                        // The avatar is circle-cropped to 32 dp and put into a custom target, so
                        // it becomes the left compound drawable of the name text rather than an
                        // ImageView.
                        GlideUtils.with(activity).load(event.data.getAvatar()).circleCrop().placeholder(R.drawable.image_default).error(R.drawable.image_default).intoTarget(new CustomTarget<Drawable>(DimenUtils.dp2px(activity, 32),DimenUtils.dp2px(activity, 32)) {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }
                            @Override
                            public void onResourceReady(Drawable resource,Transition<? super Drawable> transition) {
                                ((TextView) mChildInfo.findViewById(R.id.child_name)).setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                            }
                        });
                        ((TextView) mChildInfo.findViewById(R.id.child_age)).setText(ChildFoodUtils.getLifeStr(event.data.getBirthDay()));
                        // Shown again here because loadDefaultBabyInfo hides the age view.
                        mChildInfo.findViewById(R.id.child_age).setVisibility(View.VISIBLE);
                        ((TextView) mChildInfo.findViewById(R.id.child_day_la)).setText(event.data.getBabySay());
                        // A successful reply is cached, and the daily food list click reads that
                        // cache.
                        ChildFoodUtils.setBabyInfo(activity, event.data);
                    }else{
                        // An unusable reply resets the card and clears the cached baby, so the
                        // daily food list shortcut then opens BabyInfoActivity instead.
                        loadDefaultBabyInfo();
                        ChildFoodUtils.clearBabyInfo(activity);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A request error resets the card but leaves the cached baby as it was.
                    loadDefaultBabyInfo();
                }
            });
        }else{
            // With no user the card shows defaults, and the cache is not touched.
            loadDefaultBabyInfo();
        }
    }

    /**
     * Puts the card in its empty state: the set-baby prompt with the default picture, age hidden
     * and the daily line cleared.
     */
    private void loadDefaultBabyInfo(){
        ((TextView) mChildInfo.findViewById(R.id.child_name)).setText(R.string.title_tip_set_babyinfo);
        ((TextView) mChildInfo.findViewById(R.id.child_name)).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.child_gril), null, null, null);
        mChildInfo.findViewById(R.id.child_age).setVisibility(View.GONE);
        ((TextView) mChildInfo.findViewById(R.id.child_day_la)).setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each extra is applied on its own, and only when it is non-empty, so a result carrying
        // just a new name leaves the picture and age as they were.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("lName"))) {
                ((TextView) mChildInfo.findViewById(R.id.child_name)).setText(data.getStringExtra("lName"));
            }
            if (!TextUtils.isEmpty(data.getStringExtra("lPicture"))) {
                // The returned picture is loaded at 24 dp, while onResume loads at 32 dp, so the
                // icon size depends on which path set it last.
                GlideUtils.with(activity).load(data.getStringExtra("lPicture")).circleCrop().placeholder(R.drawable.image_default).error(R.drawable.image_default).intoTarget(new CustomTarget<Drawable>(DimenUtils.dp2px(activity, 24),DimenUtils.dp2px(activity, 24)) {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                    @Override
                    public void onResourceReady(Drawable resource,Transition<? super Drawable> transition) {
                        ((TextView) mChildInfo.findViewById(R.id.child_name)).setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                    }
                });
            }
            // The age text is recomputed from the returned birthday string through getLifeStr and
            // made visible.
            if (!TextUtils.isEmpty(data.getStringExtra("lBirthDay"))) {
                ((TextView) mChildInfo.findViewById(R.id.child_age)).setText(ChildFoodUtils.getLifeStr(data.getStringExtra("lBirthDay")));
                mChildInfo.findViewById(R.id.child_age).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Spacing for list positions, in pixels. RecyclerView zeroes outRect before this is called, so
     * any side left unset stays 0.
     */
    public class CardItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public CardItemDecoration(int space) {
            // The dp value is converted once here. If dp2px turns 8 dp into 16 px, each half
            // offset is 8 px.
            this.space = DimenUtils.dp2px(activity, space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Position 0 gets a full top gap plus half gaps at the sides.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = space / 2;
                outRect.right = space / 2;
                outRect.top = space;
            } else if (parent.getChildLayoutPosition(view) == 1) {
                outRect.left = space / 2;
                outRect.right = space / 2;
            } else {
                // Every other position gets half gaps on all four sides, so two neighbouring grid
                // cells sit 8 + 8 = 16 px apart in the example above, the same as the full top gap
                // of position 0.
                outRect.left = space / 2;
                outRect.right = space / 2;
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        }
    }

    /**
     * The list is typed as Object, and the span lookup below treats entries that are Views as
     * full-width rows.
     */
    public class HomePageAdapter extends AdPlusNativeAdapter<Food> {
        public HomePageAdapter(EasyActivity activity, int layoutId, int itemLayoutId, List<Object> list) {
            super(activity, layoutId, itemLayoutId, list);
        }

        @Override
        public void convert(ViewHolder holder, final Food item, int position) {
            // A null item is skipped, so no views are filled and no click listener is set for it.
            if (item != null) {
                if (!TextUtils.isEmpty(item.getPicture())) {
                    // Glide loads straight into the ImageView, with the default image as the
                    // placeholder and on error.
                    GlideUtils.with(activity).load(item.getPicture()).placeholder(R.drawable.image_default).error(R.drawable.image_default).into((ImageView) holder.getView(R.id.item_img));
                } else {
                    // A recycled cell drops the picture of the food it showed before.
                    holder.setImageUrl(R.id.item_img, activity, "", R.drawable.image_default);
                }
                holder.setText(R.id.item_name, item.getName());
                holder.setText(R.id.item_tagStr, item.getTagStr());
                holder.setText(R.id.item_hits, item.getHits());
                holder.setText(R.id.item_loves, item.getLoves());
                holder.setText(R.id.item_favorites, item.getFavorites());
                // The three count icons are sized to 12 dp on every bind through setDrawable.
                setDrawable(holder.getView(R.id.item_hits), R.drawable.ic_hits, DimenUtils.dp2px(activity, 12), DimenUtils.dp2px(activity, 12));
                setDrawable(holder.getView(R.id.item_loves), R.drawable.ic_loves, DimenUtils.dp2px(activity, 12), DimenUtils.dp2px(activity, 12));
                setDrawable(holder.getView(R.id.item_favorites), R.drawable.ic_favorites, DimenUtils.dp2px(activity, 12), DimenUtils.dp2px(activity, 12));
                //条目点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps caught by isFastClick are ignored, so a double tap does
                        // not open two detail screens.
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // An analytics event is sent before the detail screen is opened with this
                        // food's id. The listener is replaced on each bind, so a recycled cell
                        // opens the food it now shows.
                        AppAgentUtils.onEvent(activity, "HOME_PAGE_ITEM_CLICK", "HomePageFragment");
                        activity.startActivity(new Intent(activity, FoodDetailActivity.class).putExtra("foodId", item.getFoodId()));
                    }
                });
            }
        }

        /**
         * The bounds must be set because setCompoundDrawables, unlike
         * setCompoundDrawablesWithIntrinsicBounds, draws the drawable at whatever bounds it
         * already has.
         */
        private void setDrawable(TextView view, int drawableId, int width, int height) {
            Drawable drawable = ContextCompat.getDrawable(activity, drawableId);
            drawable.setBounds(0, 0, width, height);
            view.setCompoundDrawables(drawable, null, null, null);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Headers and footers span the full row, and so do list entries that are Views, while
            // food entries take one column. With two headers, position 5 becomes list index 3, and
            // a Food there spans 1 of the 2 columns.
            WrapperUtils.onAttachedToRecyclerView(recyclerView, new WrapperUtils.SpanSizeCallback() {
                @Override
                public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                    if (isHeaderViewPos(position)) {
                        return layoutManager.getSpanCount();
                    }
                    if (isFooterViewPos(position)) {
                        return layoutManager.getSpanCount();
                    }
                    int headerCount = getHeadersCount();
                    if (position >= headerCount) {
                        position -= headerCount;
                    }
                    if (getItem(position) instanceof View) {
                        return layoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

}
