package cn.drabevex.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.res.DimenUtils;

/**
 * A screen's top bar: a left action, the title (or a search field in its place) and a right
 * action. An action shows its icon, or its word when it has none.
 */
public class TitleBar extends LinearLayout {
    private final FrameLayout leftLayout;
    private final FrameLayout centerLayout;
    private final FrameLayout rightLayout;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DimenUtils.dp2px(context, 48));
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        setBackgroundColor(value.data);
        leftLayout = new FrameLayout(context);
        centerLayout = new FrameLayout(context);
        rightLayout = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        centerLayout.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        int side = DimenUtils.dp2px(context, 56);
        addView(leftLayout, new LayoutParams(side, LayoutParams.MATCH_PARENT));
        addView(centerLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightLayout, new LayoutParams(side, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int stringRes) {
        titleView.setText(stringRes);
    }

    public void setLeftAction(Action action) {
        setAction(leftLayout, action);
    }

    /**
     * The first action from the left: the same place as the left action.
     */
    public void setFirstAction(Action action) {
        setAction(leftLayout, action);
    }

    public void setRightAction(Action action) {
        setAction(rightLayout, action);
    }

    /**
     * Puts a search field in the title's place (mode "1"; any other mode keeps the title) and
     * returns it. With onSearch the field is a button that performs it; without, the user types in
     * it and the keyboard offers a search key.
     */
    public EditText setSearchAction(String mode, SimpleAction onSearch) {
        EditText searchView = new EditText(getContext());
        searchView.setSingleLine();
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchView.setBackgroundColor(Color.WHITE);
        int padding = DimenUtils.dp2px(getContext(), 6);
        searchView.setPadding(padding, padding, padding, padding);
        if (onSearch != null) {
            searchView.setFocusable(false);
            searchView.setOnClickListener(onSearch::performAction);
        }
        if (TextUtils.equals(mode, "1")) {
            titleView.setVisibility(GONE);
            centerLayout.addView(searchView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return searchView;
    }

    private void setAction(FrameLayout layout, Action action) {
        layout.removeAllViews();
        View actionView;
        if (action instanceof AbstractAction) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(((AbstractAction) action).drawableRes);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            actionView = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(R.string.easy_back);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            actionView = text;
        }
        actionView.setOnClickListener(action::performAction);
        layout.addView(actionView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface Action {
        void performAction(View view);
    }

    /**
     * Closes the activity; shown as the word 返回.
     */
    public static class BackAction implements Action {
        private final Activity activity;

        public BackAction(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void performAction(View view) {
            activity.finish();
        }
    }

    /**
     * An action shown as an icon.
     */
    public abstract static class AbstractAction implements Action {
        private final int drawableRes;

        public AbstractAction(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        @Override
        public abstract void performAction(View view);
    }

    /**
     * An action with no look of its own, such as the tap on a search field; does nothing until
     * overridden.
     */
    public static class SimpleAction implements Action {
        @Override
        public void performAction(View view) {
        }
    }
}
