/*
 * One request fills the whole list. onInitData shows the loading state and calls onRefresh, which
 * is also the pull-to-refresh handler. Both answers and errors go through onEventMainThread, which
 * hands them to the adapter together with a retry that reruns onInitData. The adapter binds each
 * JSON entry by its title, content and url keys.
 */
package cn.drabevex.android.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import java.util.Collections;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The help entries of the "type" extra from the server, titled by the "title" extra (a string
 * resource id). An entry shows its answer; one with a "url" opens that page when tapped.
 */
public class HelpListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LoadingLayout mLoadingLayout;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CommonAdapter<JsonObject> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_recyclerview_activity);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(view, R.id.refresh_layout);
        mRecyclerView = ViewFindUtils.findView(view, R.id.swipe_target);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        // The title extra is a string resource id, and 0 is the default when it is missing.
        titleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", 0));
        titleBar.setFirstAction(new TitleBar.BackAction(activity));

        mAdapter = new CommonAdapter<JsonObject>(activity, R.layout.help_list_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject bean, int position) {
                // Missing keys read as "", so an entry without a url gets no click action.
                String title = GsonUtils.get(bean, "title", "");
                String url = GsonUtils.get(bean, "url", "");
                holder.setText(R.id.help_list_item_title, title);
                holder.setText(R.id.help_list_item_content, GsonUtils.get(bean, "content", ""));
                // The listener is set to null for entries without a url. Otherwise a recycled view
                // would keep the click action of an earlier entry it showed.
                holder.itemView.setOnClickListener(TextUtils.isEmpty(url) ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the entry's url as a "url" action, titled with the entry's title.
                        EasyTypeAction.startAction(activity, title, "url", url, "");
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onInitData() {
        mLoadingLayout.showLoadingText("");
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The type extra selects which help entries come back; "" is sent when it is missing.
        EasyHttp.post(activity).url("/api/help/helpList")
                .params(Collections.singletonMap("type", BundleUtils.getExtra(getIntent(), "type", "")))
                .observeToEasyList(JsonObject.class)
                .subscribe(new Consumer<EasyListEvent<JsonObject>>() {
                    @Override
                    public void accept(EasyListEvent<JsonObject> event) throws Throwable {
                        onEventMainThread(event);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed request becomes an event with code -1 and no list, so errors
                        // take the same display path as answers.
                        onEventMainThread(new EasyListEvent<JsonObject>(-1, throwable.getMessage(), null, null));
                    }
                });
    }

    private void onEventMainThread(EasyListEvent<JsonObject> event) {
        // The page passed is always 1, since onRefresh requests no page; the listener reruns
        // onInitData.
        mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView, event.code, event.message, event.list, 1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInitData();
            }
        });
    }
}
