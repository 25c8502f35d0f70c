package cn.drabevex.childfood.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.user.UserApi;
import cn.drabevex.android.user.UserBannerUtils;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseInfoActivity;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.ui.food.FoodBrowsingHistoryActivity;
import cn.drabevex.dailycoupon.partner.DaogouPartnerInfoFragment;
import cn.drabevex.dailycoupon.partner.DaogouPartnerUtils;

import com.google.gson.JsonObject;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyFragment;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.bind.EasyBinder;
import com.dalviria.easyandroid.bind.ViewFindUtils;
import com.dalviria.easyandroid.bind.annotation.Bind;
import com.dalviria.easyandroid.bind.annotation.event.OnClick;
import com.dalviria.easyandroid.helper.ClickUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.analytics.EventUtils;
import com.dalviria.easyandroid.helper.codec.IdCodec;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.helper.system.MarketUtils;
import com.dalviria.easyandroid.ui.EasySettingActivity;
import com.dalviria.easyandroid.util.res.ResourceUtils;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.functions.Consumer;

/**
 * "Mine" tab: shows the current user's avatar, nick name, invite code and partner status, and
 * refreshes them from the server on pull-to-refresh or after any activity result.
 */
public class UserMineFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.refresh_layout)
    private RefreshLayout mRefreshLayout;
    @Bind(R.id.user_mine_avatar)
    private ImageView userMineAvatarImageView;
    @Bind(R.id.user_mine_nick_name)
    private TextView userMineNickNameTextView;
    @Bind(R.id.user_mine_user_type)
    private TextView userMineUserTypeTextView;
    @Bind(R.id.user_mine_code_content)
    private TextView userMineCodeTextView;
    @Bind(R.id.user_mine_join_partner)
    private TextView userMineJoinPatner;
    @Bind(R.id.user_mine_daogou_partner_info_layout)
    private LinearLayout userMineDaogouPatnerInfoLayout;
    @Bind(R.id.user_mine_code_layout)
    private View userMineCodeLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @Bind fields stay null until this runs, so it must come before any use of them,
        // starting with the listener on the next line.
        EasyBinder.bind(this, view);

        mRefreshLayout.setOnRefreshListener(this);

        // The rate-app row is hidden for channels that suppress rating, so onHaopingClick is only
        // reachable where it is shown.
        ViewFindUtils.setVisibility(view, R.id.user_mine_haoping, ChannelUtils.isRatingHidden(activity) ? View.GONE : View.VISIBLE);

        UserBannerUtils.showSmallBanner(activity, R.id.user_mine_small_banner_layout);

        DaogouPartnerInfoFragment daogouPartnerInfoFragment = new DaogouPartnerInfoFragment();
        // The child is committed synchronously into the same container that updateUserInfo shows
        // or hides by user type. State loss is allowed so the commit does not throw if state was
        // already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.user_mine_daogou_partner_info_layout, daogouPartnerInfoFragment).commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the fragment is flagged as visible to the user.
        if (getUserVisibleHint()) {
            updateUserInfo();
        }
    }

    /**
     * Redraws the header from the locally stored user and partner type, with no network call.
     */
    @SuppressLint("SetTextI18n")
    public void updateUserInfo() {
        UserBase user = UserBaseUtils.getUser(activity, false);
        if (user != null) {
            ImageLoader.with(activity).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into(userMineAvatarImageView);
            userMineNickNameTextView.setText(user.getNickName());
            // The user id must be a decimal string that fits in an int, or parseInt throws. The
            // encoded, upper-cased form must match what onMineCodeCopyClick copies.
            userMineCodeTextView.setText(getString(R.string.daogou_partner_info_code_content) + ":" + IdCodec.encode(Integer.parseInt(user.getUserId())).toUpperCase());
        } else {
            // Logged out: an empty source shows only the placeholder, and the code text is
            // cleared.
            ImageLoader.with(activity).load("").placeholder(R.drawable.avatar_default).circleCrop().into(userMineAvatarImageView);
            userMineNickNameTextView.setText(R.string.daogou_partner_info_user_type_0);
            userMineCodeTextView.setText("");
        }

        // Thresholds used below. Below 11: type label invisible but still takes space. 20 or more:
        // partner info and code shown, label selected. Exactly 20: join button reads "auth". Below
        // 20: it reads "apply". Above 20: join button gone. For example, type 11 shows the label
        // and "apply" and hides the partner layout. Type 30 shows everything except the join
        // button.
        int user_type = DaogouPartnerUtils.getUserType(activity);

        // Each possible user type needs a string resource named with this prefix plus the number.
        userMineUserTypeTextView.setText(ResourceUtils.getStringByName(activity, "daogou_partner_info_user_type_" + user_type));
        userMineDaogouPatnerInfoLayout.setVisibility(user_type >= 20 ? View.VISIBLE : View.GONE);
        userMineCodeLayout.setVisibility(user_type >= 20 ? View.VISIBLE : View.INVISIBLE);
        userMineJoinPatner.setText(user_type == 20 ? R.string.daogou_partner_info_auth : R.string.daogou_partner_info_apply);
        userMineJoinPatner.setVisibility(user_type <= 20 ? View.VISIBLE : View.GONE);
        userMineUserTypeTextView.setVisibility(user_type >= 11 ? View.VISIBLE : View.INVISIBLE);
        userMineUserTypeTextView.setSelected(user_type >= 20);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a spinner that would otherwise keep running until the refresh callback clears it.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until onViewCreated has bound the views. Every request and result code triggers a
        // refresh.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    public void onEventMainThread(UserApi.UserInfoEvent event) {
        // The refresh callback can arrive after the fragment is detached, when getString and the
        // views can no longer be used.
        if (!isAdded()) {
            return;
        }

        mRefreshLayout.setRefreshing(false);
        updateUserInfo();
    }

    @Override
    public void onRefresh() {
        // Skips the network call once the host activity is finishing.
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }

        UserApi.refreshUserInfo(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull JsonObject jsonObject) throws Exception {
                onEventMainThread(UserBaseUtils.handleUserInfo(activity, jsonObject, "TOKEN", false));
            }
        });
    }

    @OnClick(R.id.user_mine_user_info)
    public void onMineUserInfoClick(View view) {
        // Debounces rapid taps. Every click handler below does the same.
        if (ClickUtils.isFastClick()) {
            return;
        }

        UserBase user = UserBaseUtils.getLoginUser(activity);
        if (user != null) {
            EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_USER_INFO");
            // Started through the activity with request code 0, so the result goes to the
            // activity's onActivityResult.
            activity.startActivityForResult(new Intent(activity, UserBaseInfoActivity.class), 0);
        }
    }

    @OnClick(R.id.user_mine_join_partner)
    public void onOrderListClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_JOIN_PARTNER");
        EasyTypeAction.startAction(activity, activity.getString(R.string.daogou_partner_info_apply), "url", "https://app.example/daogou/partnerApply");
    }

    @OnClick(R.id.user_mine_code_copy)
    public void onMineCodeCopyClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        UserBase user = UserBaseUtils.getLoginUser(activity);
        if (user != null) {
            EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_CODE_COPY");
            ClipboardUtils.copy(activity, "" + IdCodec.encode(Integer.parseInt(user.getUserId())).toUpperCase());
            ToastUtils.show(this, getString(R.string.social_copy_text_success));
        }
    }

    @OnClick(R.id.user_mine_haoping)
    public void onHaopingClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HAPING");
        MarketUtils.rateApp(activity);
    }

    @OnClick(R.id.user_mine_browsing_history)
    public void onBrowsingHistoryClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HAPING");
        Intent intent = new Intent(activity, FoodBrowsingHistoryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_mine_baby_info)
    public void onBabyInfoClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HAPING");
        Intent intent = new Intent(activity, BabyInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_mine_setting)
    public void onSettingClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        EventUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_SETTING");
        activity.startActivity(new Intent(activity, EasySettingActivity.class));
    }
}
