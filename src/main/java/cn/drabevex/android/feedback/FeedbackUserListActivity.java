/*
 * Shows the current user's feedback entries as a paged list with pull-to-refresh and load-more,
 * each row showing avatar, text, up to nine images, replies, and reply and delete buttons.
 * onInitData checks the network and calls onRefresh. onRefresh asks FeedbackHttpClient.userList
 * for page 1, and onLoad asks for the adapter's current page plus one. The success and error paths
 * of both requests end in onEventMainThread, which passes code, message, list and requested page
 * to the adapter's setPageItems. A successful reply or delete calls onRefresh, so the list reloads
 * from page 1. The views and adapter assigned in onCreate are used by every later method and must
 * exist before any request is made.
 */
package cn.drabevex.android.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyInputDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.NetworkUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * Feedback列表页
 *
 */
public class FeedbackUserListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    /**
     * Shows the loading text, or the no-network message with a retry click, and is also handed to
     * setPageItems so the adapter can switch it to content or error state.
     */
    private LoadingLayout mLoadingLayout;
    /**
     * Calls onRefresh on pull-down and onLoad when mRecyclerView scrolls to its end; both
     * listeners are attached at the end of onCreate.
     */
    private RefreshLayout mRefreshLayout;
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    /**
     * Holds the rows and the paging state; getPageSize and getPage supply the size and page number
     * of every list request.
     */
    private CommonAdapter<Feedback> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the lookups below, which all search this.view for
        // their ids.
        setContentView(R.layout.common_list_recyclerview_activity);

        ViewFindUtils.setBackgroundColor(this.view, R.id.parent_layout, Color.WHITE);
        mLoadingLayout = ViewFindUtils.findView(this.view, R.id.loading_layout);
        mRefreshLayout = ViewFindUtils.findView(this.view, R.id.refresh_layout);
        mTitleBar = ViewFindUtils.findView(this.view, R.id.titlebar);
        mRecyclerView = ViewFindUtils.findView(this.view, R.id.swipe_target);

        // Uses the "title" intent extra when present, otherwise the default feedback list title
        // string.
        mTitleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", activity.getString(R.string.feedback_user_list_title)));
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        // Binds one row. Row views are recycled, so every bind resets each part it touches: unused
        // image slots are hidden and old reply views are removed before new ones are added.
        mAdapter = new CommonAdapter<Feedback>(activity, R.layout.feedback_user_list_item) {
            @Override
            public void convert(final ViewHolder holder, final Feedback item, int position) {
                // A null item leaves the recycled row's previous content in place.
                if (item != null) {
                    holder.setImageUrl(R.id.feedback_user_list_item_avatar, activity, item.getAvatar(), R.drawable.avatar_default, true);
                    holder.setText(R.id.feedback_user_list_item_nickname, item.getNickName() + " " + item.getUserId());
                    holder.setText(R.id.feedback_user_list_item_content, item.getContent());
                    holder.setText(R.id.feedback_user_list_item_tag, item.getTag());
                    holder.setText(R.id.feedback_user_list_item_create_at, item.getCreateAt());

                    //设置图片
                    if (item.getImages() != null && item.getImages().size() > 0) {
                        holder.setVisible(R.id.feedback_user_list_item_content_image_layout, true);
                        // The layout has nine fixed image slots whose ids are looked up by name,
                        // _0 to _8. With 3 images, slots 0 to 2 are shown and slots 3 to 8 are set
                        // GONE; with more than nine images, only the first nine are shown.
                        for (int i = 0; i < 9; i++) {
                            final int viewId = ResourceUtils.getId(activity, "feedback_user_list_item_content_image_" + i);
                            if (i < item.getImages().size()) {
                                holder.setVisibility(viewId, View.VISIBLE);
                                // The slot index is stored as a string tag, and the click listener
                                // reads it from the tag when the click happens.
                                holder.setTag(viewId, "" + i);
                                holder.setImageUrl(viewId, activity, item.getImages().get(i), R.drawable.image_default);
                                holder.setOnClickListener(viewId, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the clicked index and the item's whole image list
                                        // as JSON, so the viewer opens at the clicked image but
                                        // can page through all of them.
                                        activity.startActivity(new Intent(activity, ImageDetailListActivity.class).putExtra("index", holder.getTag(viewId).toString()).putExtra("list", GsonUtils.toJson(item.getImages())));
                                    }
                                });
                            } else {
                                holder.setVisibility(viewId, View.GONE);
                            }
                        }
                    } else {
                        holder.setVisible(R.id.feedback_user_list_item_content_image_layout, false);
                    }

                    //设置回复
                    LinearLayout replyListLayout = holder.getView(R.id.feedback_user_list_item_reply_list_layout);
                    // Without clearing, a recycled row would keep the reply views of the item it
                    // showed before and add the new ones after them.
                    replyListLayout.removeAllViews();
                    if (item.getReplyList() != null && item.getReplyList().size() > 0) {
                        replyListLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < item.getReplyList().size(); i++) {
                            // One view is inflated per reply. Its nickname line joins nickname,
                            // user id, the reply label and a colon, for example "Ann 42 Reply:".
                            View replyView = LayoutInflater.from(activity).inflate(R.layout.feedback_user_list_reply_item, null);
                            ViewFindUtils.setImageUrl(replyView, R.id.feedback_user_list_reply_item_avatar, activity, item.getReplyList().get(i).getAvatar(), R.drawable.image_default);
                            ViewFindUtils.setText(replyView, R.id.feedback_user_list_reply_item_nickname, item.getReplyList().get(i).getNickName() + " " + item.getReplyList().get(i).getUserId() + " " + activity.getString(R.string.button_reply) + ":");
                            ViewFindUtils.setText(replyView, R.id.feedback_user_list_reply_item_content, item.getReplyList().get(i).getContent());
                            ViewFindUtils.setText(replyView, R.id.feedback_user_list_reply_item_create_at, item.getReplyList().get(i).getCreateAt());
                            replyListLayout.addView(replyView);
                        }
                    } else {
                        replyListLayout.setVisibility(View.GONE);
                    }

                    //设置按钮
                    holder.setOnClickListener(R.id.feedback_user_list_item_reply, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //回复弹窗
                            EasyInputDialogFragment.newInstance()
                                    .title(activity.getString(R.string.button_reply) + "(" + item.getNickName() + ")")
                                    .positiveButton(R.string.dialog_ok, new EasyInputDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyInputDialogFragment dialog, EditText editText) {
                                            String content = editText.getText().toString();
                                            // Empty input sends no request.
                                            if (TextUtils.isEmpty(content)) {
                                                return;
                                            }
                                            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                                            // Sends the reply with the item's id as a string, the
                                            // typed content, an empty image list and the item's
                                            // tag. The callback hides the loading dialog, shows
                                            // the server message, and on code 0 reloads the list
                                            // so the new reply appears.
                                            FeedbackHttpClient.add(activity, "" + item.getId(), "", "", content, new ArrayList<>(), item.getTag(), "", new Consumer<EasyBaseEvent>() {
                                                @Override
                                                public void accept(EasyBaseEvent feedbackEasyEvent) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                    ToastUtils.show(activity, feedbackEasyEvent.message);
                                                    if (feedbackEasyEvent.code == 0) {
                                                        FeedbackUserListActivity.this.onRefresh();
                                                    }
                                                }
                                            });
                                        }
                                    })
                                    .negativeButton(R.string.dialog_cancel, null)
                                    .show(activity);
                        }
                    });
                    // Deleting first asks for confirmation in an alert dialog; the request is sent
                    // only from its positive button.
                    holder.setOnClickListener(R.id.feedback_user_list_item_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EasyAlertDialogFragment.newInstance()
                                    .title(R.string.dialog_notice)
                                    .content(R.string.feedback_delete_dialog_message)
                                    .positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                                        @Override
                                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                                            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
                                            // Deletes by the item's id. On error only the loading
                                            // dialog is dismissed, with no toast and no refresh.
                                            FeedbackHttpClient.delete(activity, item.getId()).observeToEasyBase().subscribe(new Consumer<EasyBaseEvent>() {
                                                @Override
                                                public void accept(EasyBaseEvent feedbackEasyEvent) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                    ToastUtils.show(activity, feedbackEasyEvent.message);
                                                    // Code 0 means the delete succeeded; onRefresh
                                                    // reloads page 1 so the removed row disappears.
                                                    if (feedbackEasyEvent.code == 0) {
                                                        FeedbackUserListActivity.this.onRefresh();
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable throwable) throws Throwable {
                                                    LoadingDialogFragment.dismissCurrent(activity);
                                                }
                                            });
                                        }
                                    })
                                    .negativeButton(android.R.string.cancel, null)
                                    .show(activity);
                        }
                    });
                }
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down on mRefreshLayout calls onRefresh in this activity.
        mRefreshLayout.setOnRefreshListener(this);
        // The load listener is tied to mRecyclerView, so reaching its end calls onLoad.
        mRefreshLayout.setOnLoadListener(mRecyclerView, this);
    }

    @Override
    public void onInitData() {
        // With no connection, no request is sent. The message stays on screen, and clicking it
        // reruns this check.
        if (NetworkUtils.isConnected(activity)) {
            // Shows the loading state with empty text, then loads the first page.
            mLoadingLayout.showLoadingText("");
            onRefresh();
        } else {
            mLoadingLayout.showText(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackUserListActivity.this.onInitData();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Skips the request once the activity is destroyed, because the result would be applied to
        // its views.
        if (!ActivityUtils.isDestroyed(activity)) {
            // Always requests page 1 with the adapter's page size, so the list is rebuilt from the
            // start.
            FeedbackHttpClient.userList(activity, mAdapter.getPageSize(), 1).observeToEasyList(Feedback.class).subscribe(new Consumer<EasyListEvent<Feedback>>() {
                @Override
                public void accept(EasyListEvent<Feedback> feedbackEasyEvent) throws Throwable {
                    FeedbackUserListActivity.this.onEventMainThread(feedbackEasyEvent, 1);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // A thrown error becomes an event with code -1, the error message and a null
                    // list, so failures reach setPageItems by the same path as server replies.
                    FeedbackUserListActivity.this.onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null), 1);
                }
            });
        }
    }

    @Override
    public void onLoad() {
        if (!ActivityUtils.isDestroyed(activity)) {
            // Requests the page after the adapter's current one; for example, after page 2 has
            // loaded, page 3 is requested.
            FeedbackHttpClient.userList(activity, mAdapter.getPageSize(), mAdapter.getPage() + 1).observeToEasyList(Feedback.class).subscribe(new Consumer<EasyListEvent<Feedback>>() {
                @Override
                public void accept(EasyListEvent<Feedback> feedbackEasyEvent) throws Throwable {
                    // The page number is read from the adapter again when the response arrives, so
                    // it equals the requested page only if the adapter's page has not changed in
                    // between.
                    FeedbackUserListActivity.this.onEventMainThread(feedbackEasyEvent, mAdapter.getPage() + 1);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Errors on load-more are converted the same way as in onRefresh, with code -1
                    // and a null list, and carry the next page number.
                    FeedbackUserListActivity.this.onEventMainThread(new EasyListEvent<>(-1, throwable.getMessage(), null, null), mAdapter.getPage() + 1);
                }
            });
        }
    }

    /**
     * Single sink for list results. setPageItems receives the code, message, list and requested
     * page together with the loading, refresh and list views, and gets a retry listener that
     * reruns onInitData.
     */
    public void onEventMainThread(EasyListEvent<Feedback> event, int requestPage) {
        // The response may arrive after the activity has been destroyed, so the check is repeated
        // here before any view is touched.
        if (!ActivityUtils.isDestroyed(activity)) {
            mAdapter.setPageItems(activity, mLoadingLayout, mRefreshLayout, mRecyclerView,
                    event.code, event.message,
                    event.list,
                    requestPage,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedbackUserListActivity.this.onInitData();
                        }
                    });
        }
    }

}
