/*
 * Extends the inherited user-center screen with three rows: baby info, favorites and browsing
 * history. The fragment registers itself as the click listener for these rows and, after the
 * parent's onClick has run, routes each click by view id to its handler. Baby info and favorites
 * open only when a user is logged in, while browsing history opens regardless.
 */
package cn.drabevex.childfood.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.android.user.UserMineFragment;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.ui.FavoriteHomeActivity;
import cn.drabevex.childfood.ui.food.FoodBrowsingHistoryActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;

public class UserFragment extends UserMineFragment {
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_child_info, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_favorite, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_mine_browsing_history, this);
        setThemeColor(R.id.user_mine_user_info);
    }

    public void onBabyClick(View view) {
        if(UserBaseUtils.getCurUser(activity) != null) {
            AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_BABY_INFO");
            // Started through the host activity for a result with request code 0, unlike the other
            // two rows, which use plain startActivity.
            activity.startActivityForResult(new Intent(activity, BabyInfoActivity.class), 0);
        }
    }

    public void onFavoriteClick(View view) {
        if(UserBaseUtils.getCurUser(activity) != null) {
            AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_FAVORITE");
            startActivity(new Intent(activity, FavoriteHomeActivity.class));
        }
    }

    public void onBrowsingHistoryClick(View view) {
        AppAgentUtils.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_BROWSING_HISTORY");
        startActivity(new Intent(activity, FoodBrowsingHistoryActivity.class));
    }

    public void onClick(View view) {
        // The parent handles its own rows first, and ids not matched below are left to it.
        super.onClick(view);
        if (view.getId() == R.id.user_mine_child_info) {
            onBabyClick(view);
        }

        if (view.getId() == R.id.user_mine_favorite) {
            onFavoriteClick(view);
        }
        
        if (view.getId() == R.id.user_mine_browsing_history) {
            onBrowsingHistoryClick(view);
        }

    }
}
