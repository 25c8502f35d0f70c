package cn.drabevex.easyandroid;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen of the framework. {@link #view} is the content view set by setContentView and
 * {@link #activity} is this screen; {@link #onInitData()} runs once after onCreate unless the
 * screen is already finishing.
 */
public class EasyActivity extends AppCompatActivity {
    public View view;
    public EasyActivity activity;
    private boolean hasInit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!hasInit && !isFinishing()) {
            hasInit = true;
            onInitData();
        }
    }

    /**
     * Hook for reading extras and starting the first load, called once after onCreate.
     */
    public void onInitData() {
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.view = view;
    }

    /**
     * Colours the system navigation bar and the screen's own bottom bar, when there is one, alike.
     */
    public void setNavigationBar(int color, View bottomLayout, View contentLayout) {
        getWindow().setNavigationBarColor(color);
        if (bottomLayout != null) {
            bottomLayout.setBackgroundColor(color);
        }
    }

    public void finish(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The theme's colorPrimary, the colour the framework marks its own parts with.
     */
    static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    public void setThemeColor(int viewId) {
        findViewById(viewId).setBackgroundColor(getThemeColor(this));
    }

    /**
     * Gives each view a rounded background in the theme colour: only its outline when stroke is
     * true, else filled.
     */
    public void setViewBackground(boolean stroke, int radius, int... viewIds) {
        for (int viewId : viewIds) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            if (stroke) {
                drawable.setStroke(Math.max(1, radius / 4), getThemeColor(this));
            } else {
                drawable.setColor(getThemeColor(this));
            }
            findViewById(viewId).setBackground(drawable);
        }
    }

    public void setViewTextColor(int... viewIds) {
        for (int viewId : viewIds) {
            ((TextView) findViewById(viewId)).setTextColor(getThemeColor(this));
        }
    }
}
