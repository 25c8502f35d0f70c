/*
 * Shows a search screen for foods: a title-bar text field, a search button, and a flow of tags for
 * past searches. A search from the button or from the keyboard's search key is first recorded with
 * FoodSearchHistoryUtils.historyAdd and then opens FoodListActivity with the text as the "keyword"
 * extra. The tag flow is rebuilt from FoodSearchHistoryUtils.historyList on each resume and on
 * pull-to-refresh, so a term searched just now shows up when the user comes back.
 */
package cn.drabevex.childfood.ui.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.childfood.R;
import cn.drabevex.childfood.utils.FoodSearchHistoryUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.flowlayout.FlowLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.util.List;

public class FoodSearchActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TitleBar mTitleBar;
    private RefreshLayout mRefreshLayout;
    private FlowLayout mFlowLayout;
    private FrameLayout mAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_search);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mFlowLayout = ViewFindUtils.findView(view, R.id.food_search_history_tags);
        mAdLayout = ViewFindUtils.findView(view, R.id.food_search_ad_layout);

        // The returned EditText is captured as final so that both listeners below read the current
        // text when they fire, not the text at creation.
        final EditText searchView = mTitleBar.setSearchAction("1", null);
        searchView.setHint(R.string.home_page_search_hint);
        mTitleBar.setRightAction(new TitleBar.AbstractAction(cn.drabevex.android.R.drawable.ic_action_search) {
            @Override
            public void performAction(View view) {
                // An empty field only raises a toast, so no blank term is saved to history or sent
                // as a keyword.
                if (TextUtils.isEmpty(searchView.getText())) {
                    ToastUtils.show(FoodSearchActivity.this, "要先填写搜索词哟...");
                } else {
                    FoodSearchHistoryUtils.historyAdd(FoodSearchActivity.this, searchView.getText().toString());
                    startActivity(new Intent(FoodSearchActivity.this, FoodListActivity.class).putExtra("keyword", searchView.getText().toString()));
                }
            }
        });
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed. Returning false for other
                // actions lets the field keep its default behaviour, such as done or next.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchView.getText())) {
                        ToastUtils.show(FoodSearchActivity.this, getText(R.string.title_search_no_input));
                    } else {
                        FoodSearchHistoryUtils.historyAdd(FoodSearchActivity.this, searchView.getText().toString());
                        startActivity(new Intent(FoodSearchActivity.this, FoodListActivity.class).putExtra("keyword", searchView.getText().toString()));
                    }
                    // Returning true even for empty input stops the search action from being
                    // passed on after the toast.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the history tags each time the screen returns to the front, for example after a
        // search in FoodListActivity has added a term.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The history is read locally and synchronously, so both indicators are cleared at once
        // rather than after a callback.
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
        List<String> historyTags = FoodSearchHistoryUtils.historyList(this);
        if (historyTags != null && historyTags.size() > 0) {
            // Clearing before adding stops tags from repeating on every resume; with three saved
            // terms, each refresh leaves exactly three tags.
            mFlowLayout.removeAllViews();
            for (final String item : historyTags) {
                View tag = getLayoutInflater().inflate(R.layout.food_tag, null);
                TextView tagText = tag.findViewById(R.id.item_tag);
                tagText.setText(item);
                mFlowLayout.addView(tag);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a history tag opens the list with that term directly and does
                        // not call historyAdd again.
                        startActivity(new Intent(FoodSearchActivity.this, FoodListActivity.class).putExtra("keyword", item));
                    }
                });
            }
        } else {
            // A null or empty history still clears the layout, so tags from an earlier refresh do
            // not linger.
            mFlowLayout.removeAllViews();
        }

    }
}
