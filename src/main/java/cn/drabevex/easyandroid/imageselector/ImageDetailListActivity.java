/*
 * Shows a swipeable ViewPager of images loaded with Glide from the URLs in the intent and keeps
 * the title bar in step with the page through showTitle. onCreate finds the title bar. onInitData
 * then parses the list, installs an adapter that makes one ImageView per page and jumps to the
 * clamped start index.
 */
package cn.drabevex.easyandroid.imageselector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.image.GlideUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Pages through the images of the "list" extra (a JSON array of URLs), starting at the "index"
 * extra; the title shows the page as "3/5".
 */
public class ImageDetailListActivity extends EasyActivity {
    private TitleBar titleBar;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_image_detail_activity);
        titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
    }

    @Override
    public void onInitData() {
        // A missing extra parses as "[]". A null result becomes an empty array, so getCount and
        // showTitle can rely on urls.length.
        urls = GsonUtils.fromJson(BundleUtils.getExtra(getIntent(), "list", "[]"), String[].class);
        if (urls == null) {
            urls = new String[0];
        }
        ViewPager viewPager = ViewFindUtils.findView(view, R.id.easy_image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is a new ImageView that is added to the container and returned as its
                // own key. That is why isViewFromObject compares identity and destroyItem removes
                // that same view.
                ImageView imageView = new ImageView(activity);
                GlideUtils.with(activity).load(urls[position]).placeholder(R.drawable.image_default).error(R.drawable.image_default).centerInside().into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // Clamps the index into range. With 5 URLs, index 7 gives min(7, 4) = 4, shown as 5/5.
        // With none, min(x, -1) is -1 and max turns it into 0.
        int index = Math.max(0, Math.min(BundleUtils.getExtra(getIntent(), "index", 0), urls.length - 1));
        viewPager.setCurrentItem(index, false);
        // Sets the title for the starting page directly instead of leaving it to the page
        // listener.
        showTitle(index);
    }

    private void showTitle(int position) {
        // position + 1 turns the 0-based page into the 1-based count shown. An empty list shows no
        // title.
        titleBar.setTitle(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }
}
