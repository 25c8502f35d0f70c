/*
 * Shows a child's daily food plan for today and the next six days, one FoodsDailyListFragment page
 * per date. Above the pages is a header with the avatar, the age and an age-based description, all
 * taken from the intent extras "name", "avatar" and "birthDay". FoodDailyAdapter works out each
 * page's date and tab title by adding the page position to today's date. When a page is selected,
 * onPageSelected recalculates the age for that page's date. Tapping the baby-info area logs an
 * analytics event and opens a guide page built from the configured "http_base_url".
 */
package cn.drabevex.childfood.ui.food;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.adplus.AdPlus;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.utils.ChildFoodUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.util.umeng.AppAgentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class FoodDailyListActivity extends EasyActivity implements ViewPager.OnPageChangeListener {
    private TitleBar mTitleBar;
    private EasyViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageView mAvatar;
    private TextView mAge;
    private TextView mDailyDesc;

    private AppBarLayout mAppBarLayout;

    private FoodDailyAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_daily_list);
        mTitleBar = ViewFindUtils.findView(this.view, R.id.titlebar);
        mViewPager = ViewFindUtils.findView(this.view, R.id.favorite_home_viewpager);
        mTabLayout = ViewFindUtils.findView(this.view, R.id.favorite_home_tablayout);
        mAvatar = ViewFindUtils.findView(this.view, R.id.food_daily_baby_img);
        mAge = ViewFindUtils.findView(this.view, R.id.food_daily_age);
        mDailyDesc = ViewFindUtils.findView(this.view, R.id.food_daily_desc);

        mAppBarLayout = ViewFindUtils.findView(this.view, R.id.app_bar_layout);

        // The title is the "name" extra, then "的", then the daily food title. If the extra is
        // missing, only the suffix remains.
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "name", "")+"的"+getResources().getText(R.string.title_daily_food));
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        // Loads the avatar cropped to a circle, showing avatar_default while it loads.
        GlideUtils.with(this).load(BundleUtils.getExtra(getIntent(), "avatar", "")).placeholder(cn.drabevex.android.R.drawable.avatar_default).circleCrop().into(mAvatar);

        mAge.setText(ChildFoodUtils.getLifeStr(BundleUtils.getExtra(getIntent(), "birthDay","")));
        // Under six months of age the header uses text_food_daily_desc, and otherwise
        // text_food_daily_desc_1. onPageSelected repeats the same branch.
        if(ChildFoodUtils.getBabyMonthAge(BundleUtils.getExtra(getIntent(), "birthDay",""))<6){
            mDailyDesc.setText(getResources().getString(R.string.text_food_daily_desc));
        }else{
            mDailyDesc.setText(getResources().getString(R.string.text_food_daily_desc_1));
        }

        // A count of 7 gives pages for today through today plus six days. An offscreen limit of 7
        // keeps all seven fragments alive, so swiping between them does not rebuild any.
        mPagerAdapter = new FoodDailyAdapter(getSupportFragmentManager(), 7);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(7);
        mViewPager.addOnPageChangeListener(this);

        // setupWithViewPager makes one tab per page and takes each label from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        new AdPlus().loadBannerAd(activity, ViewFindUtils.findView(activity, R.id.food_daily_list_ad_layout),null);

        ViewFindUtils.setOnClickListener(view, R.id.food_daily_babyinfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuideClick(v);
            }
        });
    }

    public void onGuideClick(View view){
        AppAgentUtils.onEvent(this, "DAILY_FOOD_GUIDE", "DAILY_FOOD_GUIDE");
        // Opens the guide as a "url" action that points at the configured base URL plus
        // /childfood/guide.
        EasyTypeAction.startAction(
                this,
                getResources().getString(R.string.title_daily_food_jump),
                "url",
                ConfigUtils.getConfig(this, "http_base_url") + "/childfood/guide",
                "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageSelected(int position) {
        // The age is measured to the selected page's date, so position 2 uses today plus two days.
        // The description below calls getBabyMonthAge without the page's date, just as onCreate
        // does.
        mAge.setText(ChildFoodUtils.getLifeStr(BundleUtils.getExtra(getIntent(), "birthDay", ""),LocalDate.now().plusDays(position)));
        if(ChildFoodUtils.getBabyMonthAge(BundleUtils.getExtra(getIntent(), "birthDay",""))<6){
            mDailyDesc.setText(getResources().getString(R.string.text_food_daily_desc));
        }else{
            mDailyDesc.setText(getResources().getString(R.string.text_food_daily_desc_1));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment for a position yet. Each
     * date is therefore fixed when its page is first created.
     */
    public class FoodDailyAdapter extends FragmentPagerAdapter {
        private int count;

        public FoodDailyAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {
            FoodsDailyListFragment fragment = new FoodsDailyListFragment();
            // Each fragment gets its date as a yyyy-MM-dd string under "dailyDate": position 0 is
            // today and position 3 is three days later. The value that put returns is what the
            // pager receives.
            return fragment.put("dailyDate", LocalDate.now().plusDays(position).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // Position 0 is labelled "今天". Later positions show the weekday of their date from
            // getDayOfWeek().getValue(), which runs from 1 for Monday to 7 for Sunday. For
            // example, if today is Friday, position 1 gives 6 and the label "周六".
            switch (position) {
                case 0:
                    title = "今天";
                    break;
                default:
                    switch (LocalDate.now().plusDays(position).getDayOfWeek().getValue()) {
                        case 1:
                            title = "周一";
                            break;
                        case 2:
                            title = "周二";
                            break;
                        case 3:
                            title = "周三";
                            break;
                        case 4:
                            title = "周四";
                            break;
                        case 5:
                            title = "周五";
                            break;
                        case 6:
                            title = "周六";
                            break;
                        case 7:
                            title = "周日";
                            break;
                    }
            }
            return title;
        }
    }
}
