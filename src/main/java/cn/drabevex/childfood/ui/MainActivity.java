/*
 * Main screen built on the shared main-activity base class: onInitData adds three bottom
 * navigation tabs, and the bar gets its fragments from an adapter callback. The callback chooses
 * each fragment by the tab's tag string, not its index, so addBottomNav and createFragment must
 * use the same tag literals. setCurItem lets other code switch tabs by index.
 */
package cn.drabevex.childfood.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.drabevex.childfood.R;
import cn.drabevex.childfood.ui.home.FoodCategoryFragment;
import cn.drabevex.childfood.ui.home.HomePageFragment;
import cn.drabevex.childfood.ui.user.UserFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.ui.EasyMainActivity;
import cn.drabevex.easyandroid.view.bottomnavbar.BottomNavBar;

public class MainActivity extends EasyMainActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set only after super.onCreate has run, so the base class's onCreate still
        // sees its earlier value.
        showExitDialog = true;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        BottomNavBar bottomNavBar = ViewFindUtils.findView(view, cn.drabevex.android.R.id.main_bottomnavbar);
        // Only these three tags exist, and createFragment matches on exactly these literals;
        // item_2 is not used.
        bottomNavBar.addBottomNav(bottomNavBar.newBottomNav().tag("main_radio_item_0").textRes(R.string.main_radio_item_0).icon(R.drawable.tab_0_selector));
        bottomNavBar.addBottomNav(bottomNavBar.newBottomNav().tag("main_radio_item_1").textRes(R.string.main_radio_item_1).icon(R.drawable.tab_1_selector));
        bottomNavBar.addBottomNav(bottomNavBar.newBottomNav().tag("main_radio_item_3").textRes(R.string.main_radio_item_3).icon(R.drawable.tab_3_selector));
        // The bar and frame layout ids come from the shared library's R class, not this app's,
        // while the text and icons come from this app.
        bottomNavBar.setFragments(activity, cn.drabevex.android.R.id.main_frameLayout, new BottomNavBar.BottomNavFragmentCreateAdapter() {
            @Override
            public Fragment createFragment(int position) {
                Fragment fragment = null;
                BottomNavBar.BottomNav bottomNavItem = bottomNavBar.getBottomNavItem(position);
                // Every check first tests for a null item, so a position with no item or an
                // unknown tag returns null.
                if (bottomNavItem != null && TextUtils.equals(bottomNavItem.tag().toString(), "main_radio_item_0")) {
                    fragment = new HomePageFragment();
                }
                if (bottomNavItem != null && TextUtils.equals(bottomNavItem.tag().toString(), "main_radio_item_1")) {
                    fragment = new FoodCategoryFragment();
                }
                if (bottomNavItem != null && TextUtils.equals(bottomNavItem.tag().toString(), "main_radio_item_3")) {
                    // The user tab is configured with string flags of "1" or "0"; each put returns
                    // the fragment, which lets the calls chain.
                    fragment = new UserFragment()
                            .put("showUserVip", "1")
                            .put("showDaogouPartner", "0")
                            .put("showDaogouHistory", "0")
                            .put("showAdLayout", "1");
                }
                return fragment;
            }
        });
    }

    @Override
    public boolean isActivityResultToFragment() {
        return true;
    }

    /**
     * The bar is looked up again on every call instead of being kept in a field; positions follow
     * the order of addBottomNav, so 2 is the user tab.
     */
    public void setCurItem(int position) {
        ((BottomNavBar) ViewFindUtils.findView(view, cn.drabevex.android.R.id.main_bottomnavbar)).select(position);
    }

}
