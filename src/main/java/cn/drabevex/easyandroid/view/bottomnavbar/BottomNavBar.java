/*
 * Builds a horizontal tab bar that switches fragments in a container. addBottomNav adds
 * equal-width tabs in call order. setFragments stores the activity, container id and adapter, then
 * selects tab 0. select highlights one tab and, once an adapter is set, hides the other tabs'
 * fragments and shows or creates the chosen one. Fragments are found by the tag "bottom_nav_" plus
 * the position, so the adapter creates each one only on its first showing.
 */
package cn.drabevex.easyandroid.view.bottomnavbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, each a text under its selector icon. After {@link #setFragments} a tap on a tab
 * selects it and shows, in the container, the fragment the adapter creates for its position
 * (created once, then shown again).
 */
public class BottomNavBar extends LinearLayout {
    /**
     * items and itemViews grow together, so the same index refers to one tab in both lists.
     */
    private final List<BottomNav> items = new ArrayList<>();
    private final List<TextView> itemViews = new ArrayList<>();
    private FragmentActivity activity;
    private int containerId;
    private BottomNavFragmentCreateAdapter adapter;

    public BottomNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomNav newBottomNav() {
        return new BottomNav();
    }

    public void addBottomNav(BottomNav item) {
        // The position is fixed when the tab is added and captured by the click listener; tabs are
        // never removed here, so it stays valid.
        int position = items.size();
        TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(item.textRes);
        // The icon resource is drawn above the text; 0 means no icon.
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        itemView.setOnClickListener(v -> select(position));
        items.add(item);
        itemViews.add(itemView);
        // Zero width with weight 1 gives every tab an equal share of the bar.
        addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public BottomNav getBottomNavItem(int position) {
        // Returns null for a position outside the tabs added so far.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setFragments(FragmentActivity activity, int containerId, BottomNavFragmentCreateAdapter adapter) {
        this.activity = activity;
        this.containerId = containerId;
        this.adapter = adapter;
        // Selecting at once asks the adapter for position 0 during this call, even when no tab has
        // been added yet.
        select(0);
    }

    public void select(int position) {
        // The selected state is what switches selector drawables and colors on the tab views.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == position);
        }
        // Before setFragments, only the highlight changes.
        if (adapter == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides each other tab's fragment that has already been added.
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = manager.findFragmentByTag(tag(i));
            if (fragment != null && i != position) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(tag(position));
        // If the adapter returns null, nothing is added; the adapter is asked again on the next
        // selection of that tab.
        if (fragment == null) {
            fragment = adapter.createFragment(position);
            if (fragment != null) {
                transaction.add(containerId, fragment, tag(position));
            }
        } else {
            transaction.show(fragment);
        }
        // Committing now makes the new fragment findable by tag right away, so a quick second tap
        // can't create a duplicate. Allowing state loss avoids an exception when this runs after
        // the state is saved.
        transaction.commitNowAllowingStateLoss();
    }

    private static String tag(int position) {
        return "bottom_nav_" + position;
    }

    /**
     * One tab: its tag, its text and its selector icon.
     */
    public static class BottomNav {
        /**
         * Set from a String but stored and returned as Object; the bar itself never reads it.
         */
        private Object tag;
        private int textRes;
        private int icon;

        public BottomNav tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Object tag() {
            return tag;
        }

        public BottomNav textRes(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public BottomNav icon(int icon) {
            this.icon = icon;
            return this;
        }
    }

    public interface BottomNavFragmentCreateAdapter {
        Fragment createFragment(int position);
    }
}
