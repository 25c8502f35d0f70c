package cn.drabevex.easyandroid.view.loadinglayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen's content while it loads (a spinner and a line of text) or when it has nothing
 * to show (a message, which retries when tapped); hidden once the content is there.
 */
public class LoadingLayout extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showLoadingText(String text) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setText(text);
        setOnClickListener(null);
    }

    public void showText(String text, View.OnClickListener retry) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(text);
        setOnClickListener(retry);
        setClickable(true);
    }

    public void showText(String text) {
        showText(text, null);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
