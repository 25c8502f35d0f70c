/*
 * Shows the signed-in user's favorites as two swipeable tabs: a title bar with a back action, a
 * view pager fed by a two-page fragment adapter, and a tab strip bound to that pager. Each tab
 * takes its label from getPageTitle. Page 0 holds the food favorites, and any other index holds
 * the knowledge favorites. If no current user is found, the activity finishes right after building
 * its views.
 */
package cn.drabevex.childfood.ui;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.ui.food.FoodsFavoriteFragment;
import cn.drabevex.childfood.ui.knowledge.KnowledgeFavoriteFragment;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;

import com.google.android.material.tabs.TabLayout;

public class FavoriteHomeActivity extends EasyActivity {
    private TitleBar mTitleBar;
    private EasyViewPager mViewPager;
    private TabLayout mTabLayout;
    private MainPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_home);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mViewPager = ViewFindUtils.findView(view, R.id.favorite_home_viewpager);
        mTabLayout = ViewFindUtils.findView(view, R.id.favorite_home_tablayout);
        mTitleBar.setTitle(getResources().getText(R.string.title_user_mine_favorite));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        // The count of 2 must match the two branches in getItem and getPageTitle; a larger count
        // would repeat the knowledge page for every index after 0.
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 2);
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's count and page titles, so the
        // adapter has to be set on the pager before this call.
        mTabLayout.setupWithViewPager(mViewPager);
        // The views are fully built before this check; without a current user the screen closes at
        // once instead of staying open.
        if (UserBaseUtils.getCurUser(this) == null) {
            finish();
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so getItem
     * runs only for a page that has no fragment yet.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds each fragment getItem creates, keyed by page position; a later call for the same
         * position replaces the entry.
         */
        private SparseArray<Fragment> sparseArray;
        private int count;

        public MainPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
            sparseArray = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            EasyFragment fragment = null;
            if (position == 0) {
                fragment = new FoodsFavoriteFragment();
            } else {
                fragment = new KnowledgeFavoriteFragment();
            }
            sparseArray.put(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the goods-favorite title and every other position the knowledge
            // title, mirroring the branch in getItem.
            return getResources().getString(position == 0 ? R.string.title_favorite_type_goods : R.string.title_knowledge);
        }
    }
}
