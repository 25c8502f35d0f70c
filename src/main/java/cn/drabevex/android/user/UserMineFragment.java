/*
 * Builds the "mine" tab's header and rows, and keeps the avatar and nick name in step with the
 * stored user. onViewCreated fills the three view fields, sends the refresh gesture and four row
 * taps to this fragment, and shows or hides rows from the channel and the fragment's arguments. A
 * refresh, whether pulled or started by onActivityResult, asks UserApi for fresh user info. Its
 * callback turns the JSON into an event through UserBaseUtils and hands it to onEventMainThread,
 * which stops the spinner and redraws through updateUserInfo. onResume redraws the same way but
 * makes no network call.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.android.R;

import com.google.gson.JsonObject;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.util.system.MarketUtils;
import cn.drabevex.easyandroid.ui.EasySettingActivity;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * "Mine" tab: shows the current user's avatar and nick name, and refreshes them from the server on
 * pull-to-refresh or after any activity result.
 */
public class UserMineFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Set in onViewCreated. onActivityResult checks it for null because a result can arrive before
     * the view exists.
     */
    private RefreshLayout mRefreshLayout;
    private ImageView userMineAvatarImageView;
    private TextView userMineNickNameTextView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.user_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields stay null until this runs, so it must come before any use of them, starting
        // with the listener after them.
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        userMineAvatarImageView = ViewFindUtils.findView(view, R.id.user_mine_avatar);
        userMineNickNameTextView = ViewFindUtils.findView(view, R.id.user_mine_nick_name);

        mRefreshLayout.setOnRefreshListener(this);
        // All four rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.user_mine_user_info, R.id.user_mine_vip, R.id.user_mine_haoping, R.id.user_mine_setting}) {
            ViewFindUtils.setOnClickListener(view, id, this);
        }

        // The rating row is shown unless ChannelUtils reports that rating is hidden for this
        // build's channel.
        ViewFindUtils.setVisible(view, R.id.user_mine_haoping, !ChannelUtils.isRatingHidden(activity));

        // The host's flags: "1" shows the VIP row and the ad container. The partner parts
        // (showDaogouPartner, showDaogouHistory) belong to another app and are not built here.
        ViewFindUtils.setVisible(view, R.id.user_mine_vip, "1".equals(BundleUtils.getExtra(getArguments(), "showUserVip", "0")));
        // A missing argument takes the "0" default, so the banner is loaded only when the host
        // passes exactly "1".
        if ("1".equals(BundleUtils.getExtra(getArguments(), "showAdLayout", "0"))) {
            ViewFindUtils.setVisible(view, R.id.user_mine_ad_layout, true);
            new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(view, R.id.user_mine_ad_layout), null);
        }

        UserBannerUtils.showSmallBanner(activity, R.id.user_mine_small_banner_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment marked visible to the user redraws on resume, so tabs in a pager that
        // are off screen skip the work.
        if (getUserVisibleHint()) {
            updateUserInfo();
        }
    }

    /**
     * Redraws the header from the locally stored user, with no network call.
     */
    public void updateUserInfo() {
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        if (user != null) {
            // The placeholder shows until the avatar loads, and circleCrop clips the loaded image
            // to a circle.
            GlideUtils.with(activity).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into(userMineAvatarImageView);
            userMineNickNameTextView.setText(user.getNickName());
        } else {
            // Logged out: an empty source shows only the placeholder, and the name asks to sign in.
            GlideUtils.with(activity).load("").placeholder(R.drawable.avatar_default).circleCrop().into(userMineAvatarImageView);
            userMineNickNameTextView.setText(R.string.user_mine_login_please);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner that is still running, because onEventMainThread returns early once
        // the fragment is detached and would leave it on.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRefreshLayout != null) {
            // Shows the spinner and then calls onRefresh itself, so the same server request runs
            // as for a pull gesture.
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    public void onEventMainThread(UserApi.UserInfoEvent event) {
        // A refresh result can arrive after the fragment has left its activity, and then nothing
        // is touched.
        if (!isAdded()) {
            return;
        }

        mRefreshLayout.setRefreshing(false);
        updateUserInfo();
    }

    @Override
    public void onRefresh() {
        // With the activity destroyed no request is made, so a spinner already on stays until
        // onPause clears it.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }

        UserApi.refreshUserInfo(activity, new Consumer<JsonObject>() {
            @Override
            public void accept(@io.reactivex.rxjava3.annotations.NonNull JsonObject jsonObject) throws Throwable {
                // "TOKEN" and false are passed through unchanged to handleUserInfo. The redraw
                // that follows reads whatever user the local store then holds.
                onEventMainThread(UserBaseUtils.handleUserInfo(activity, jsonObject, "TOKEN", false));
            }
        });
    }

    /**
     * Handles the base's own rows only: the rows a subclass adds, browsing history among them, are
     * the subclass's to handle, so a tap opens one screen.
     */
    @Override
    public void onClick(View view) {
        // An id that matches none of the four rows falls through and does nothing.
        if (view.getId() == R.id.user_mine_user_info) {
            onMineUserInfoClick(view);
        } else if (view.getId() == R.id.user_mine_vip) {
            onUserVipClick(view);
        } else if (view.getId() == R.id.user_mine_haoping) {
            onHaopingClick(view);
        } else if (view.getId() == R.id.user_mine_setting) {
            onSettingClick(view);
        }
    }

    public void onMineUserInfoClick(View view) {
        // A second tap that comes too soon after the first is dropped, so the screen isn't opened
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // With no current user the tap records no event and opens nothing here.
        UserBase user = UserBaseUtils.getCurUser(activity);
        if (user != null) {
            AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_USER_INFO");
            // Started through the host activity with request code 0, so the result goes to the
            // activity's onActivityResult, not straight to this fragment's.
            activity.startActivityForResult(new Intent(activity, UserBaseInfoActivity.class), 0);
        }
    }

    public void onUserVipClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Each row logs one "USER_CENTER_ITEM" event with its own label before acting.
        AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_VIP");
        activity.startActivity(new Intent(activity, UserVipInfoActivity.class));
    }

    public void onHaopingClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HAPING");
        MarketUtils.rateApp(activity);
    }

    public void onSettingClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_SETTING");
        activity.startActivity(new Intent(activity, EasySettingActivity.class));
    }
}
