/*
 * Shows the daily meal plan for one date, passed in the "dailyDate" argument. onInitData checks
 * the network and calls onRefresh, which requests the plan for the current user and date and then
 * fills a tips text and a vertical list of meals. Each meal row holds a flow of food tags; tags
 * with a real id open FoodDetailActivity, others are greyed out and cannot be clicked. Every
 * failure path (no network, a non-zero response code, or a request error) shows a message in the
 * loading layout whose click runs onInitData again.
 */
package cn.drabevex.childfood.ui.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.entity.FoodDailyItem;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.view.flowlayout.FlowLayout;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

public class FoodsDailyListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private String mDailyDate;
    private LinearLayout mItems;
    private TextView mDailyTips;
    /**
     * Holds the last non-empty "dailyDesc" from the server; an empty or missing value leaves the
     * earlier one in place.
     */
    private String mDailyDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_food_daily_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Falls back to an empty string when no date argument is given, and that value is what
        // gets sent to the server.
        mDailyDate = BundleUtils.getExtra(getArguments(), "dailyDate", "");

        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mItems = ViewFindUtils.findView(view, R.id.food_daily_items);
        mDailyTips = ViewFindUtils.findView(view, R.id.food_daily_tips);

        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onInitData() {
        // Without a connection the request is not tried; the retry click calls back into this
        // method, so the network is checked again before any new request.
        if (NetworkUtils.isConnected(activity)) {
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(cn.drabevex.android.R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onInitData();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes while not visible to the user and before hasInit is set, the
        // loading message is shown ahead of any data.
        if (!getUserVisibleHint() && !hasInit) {
            mLoadingLayout.showLoadingText("正在定制菜单...");
        }
    }

    @Override
    public void onRefresh() {
        mLoadingLayout.showLoadingText("正在定制菜谱...");
        // UserBaseUtils.getCurUser(activity, false) must yield a user here, because getUserId is
        // called on its result right away.
        ChildFoodHttpClient.dailyFoodList(activity, UserBaseUtils.getCurUser(activity, false).getUserId(), mDailyDate).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject jsonObject) throws Throwable {
                mLoadingLayout.hide();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                // A code of 0 is the success case; any other code shows the server's "message"
                // with a retry click.
                if (jsonObject.get("code").getAsInt() == 0) {
                    JsonObject data = jsonObject.get("data").getAsJsonObject();
                    // Tips are only overwritten by a non-empty value, so a response with blank
                    // tips keeps the text shown before.
                    if (data.has("dailyTips") && !TextUtils.isEmpty(data.get("dailyTips").getAsString())) {
                        mDailyTips.setText(data.get("dailyTips").getAsString());
                    }
                    if (data.has("dailyDesc") && !TextUtils.isEmpty(data.get("dailyDesc").getAsString())) {
                        mDailyDesc = data.get("dailyDesc").getAsString();
                    }
                    // The meal rows are cleared before parsing so that a refresh replaces them
                    // rather than adding a second copy.
                    mItems.removeAllViews();
                    // Gson turns the "dailyFoods" array into FoodDailyItem objects, which are then
                    // added as rows in array order.
                    List<FoodDailyItem> items = new Gson().fromJson(data.getAsJsonArray("dailyFoods"), new TypeToken<List<FoodDailyItem>>() {
                    }.getType());
                    for (FoodDailyItem dailyItem : items) {
                        setDailyData(dailyItem);
                    }
                } else {
                    mLoadingLayout.showText(jsonObject.get("message").getAsString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onInitData();
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // On a request error the loading layout is not hidden but shows the throwable's
                // message instead, and the refresh indicators are stopped.
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                mLoadingLayout.showText(throwable.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInitData();
                    }
                });
            }
        });
    }

    /**
     * Builds one meal row with its title, time, and a tag for each food, then appends it to
     * mItems. The order of calls therefore sets the order on screen.
     */
    private void setDailyData(FoodDailyItem dailyItem) {
        View view = LayoutInflater.from(activity).inflate(R.layout.food_daily_item, null);
        ((TextView) view.findViewById(R.id.daily_food_item_title)).setText(dailyItem.getTitle());
        ((TextView) view.findViewById(R.id.daily_food_item_time)).setText(dailyItem.getFoodtime());
        FlowLayout foodsLayout = view.findViewById(R.id.daily_food_item_foods);
        foodsLayout.removeAllViews();
        // A meal with a null or empty food list still gets its title and time row, just with no
        // tags.
        if(dailyItem.getFoodList()!=null && dailyItem.getFoodList().size()>0){
            for (final FoodDailyItem.FoodDaily food : dailyItem.getFoodList()) {
                View dailyFoodItemTag = LayoutInflater.from(activity).inflate(R.layout.food_daily_item_tag, null);
                ((TextView) dailyFoodItemTag.findViewById(R.id.item_tag)).setText(food.getDailyItemName());
                // An id that is empty or equal to "0" marks a food with nothing to open: it gets
                // the disabled background and no click listener. An id of "123", for example, gets
                // a listener that starts FoodDetailActivity with foodId "123".
                if (TextUtils.isEmpty(food.getDailyItemId()) || "0".equals(food.getDailyItemId())) {
                    dailyFoodItemTag.findViewById(R.id.item_tag).setBackground(getResources().getDrawable(R.drawable.food_daily_item_disable));
                } else {
                    dailyFoodItemTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.startActivity(new Intent(activity, FoodDetailActivity.class).putExtra("foodId", food.getDailyItemId()));
                        }
                    });
                }
                foodsLayout.addView(dailyFoodItemTag);
            }
        }
        mItems.addView(view);
    }
}
