package cn.drabevex.easyandroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Base fragment of the framework. Options given with {@link #put} are its arguments; the base reads
 * "showTitleBar", "title" and "themeColor" for the title bar of the layout, if it has one.
 * {@link #onInitData()} runs once, the first time the fragment is resumed while visible.
 */
public class EasyFragment extends Fragment {
    public EasyActivity activity;
    public boolean hasInit;

    public EasyFragment put(String key, String value) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString(key, value);
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (EasyActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View titleBar = view.findViewById(R.id.titlebar);
        if (titleBar instanceof TitleBar) {
            if (TextUtils.equals(BundleUtils.getExtra(getArguments(), "showTitleBar", "1"), "0")) {
                titleBar.setVisibility(View.GONE);
            }
            String title = BundleUtils.getExtra(getArguments(), "title", "");
            if (!TextUtils.isEmpty(title)) {
                ((TitleBar) titleBar).setTitle(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initIfShown();
    }

    private void initIfShown() {
        if (!hasInit && isResumed() && getUserVisibleHint()) {
            hasInit = true;
            onInitData();
        }
    }

    /**
     * Hook for the first load, called once when the fragment is first shown.
     */
    public void onInitData() {
    }

    /**
     * Colours the view with the "themeColor" argument, or the theme's colour when it is empty.
     */
    public void setThemeColor(int viewId) {
        String themeColor = BundleUtils.getExtra(getArguments(), "themeColor", "");
        int color = TextUtils.isEmpty(themeColor) ? EasyActivity.getThemeColor(activity) : Color.parseColor(themeColor);
        getView().findViewById(viewId).setBackgroundColor(color);
    }
}
