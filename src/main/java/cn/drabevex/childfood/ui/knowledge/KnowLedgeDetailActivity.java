/*
 * Shows one knowledge article: the id, title and summary arrive as intent extras, the title goes
 * in the title bar, and the article body loads in an embedded web fragment from the configured
 * base URL plus the id. On creation it asks the server whether the current user has already loved
 * or favorited the item, and checks the matching boxes. Tapping either box calls
 * setFavoriteOrLove, which sends a request of that type and undoes the box's own toggle when there
 * is no user or the request fails. The share button opens a share sheet with the title, the
 * summary and a link built from the same id.
 */
package cn.drabevex.childfood.ui.knowledge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.childfood.R;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class KnowLedgeDetailActivity extends EasyActivity {

    private String mKnowLedgeId;
    private String mKnowLedgeTitle;
    private String mKnowledgeSummary;
    private TitleBar mTitleBar;
    private CheckBox mBtnLove;
    private CheckBox mBtnFavorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_ledge_detail);
        super.setNavigationBar(Color.WHITE, ViewFindUtils.findView(view, R.id.know_ledge_bottom_layout), null);

        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mBtnLove = ViewFindUtils.findView(view, R.id.btn_love);
        mBtnFavorite = ViewFindUtils.findView(view, R.id.btn_favorite);

        // Missing extras fall back to empty strings, so a missing id still builds both URLs, just
        // with an empty id parameter.
        mKnowLedgeId = BundleUtils.getExtra(getIntent(), "knowledgeId", "");
        mKnowLedgeTitle = BundleUtils.getExtra(getIntent(), "knowledgeTitle", "");
        mKnowledgeSummary = BundleUtils.getExtra(getIntent(), "summary", "");

        mTitleBar.setTitle(mKnowLedgeTitle);
        mTitleBar.setLeftAction(new TitleBar.BackAction(this));

        EasyWebFragment easyWebFragment = new EasyWebFragment();
        easyWebFragment.put("url", ConfigUtils.getConfig(this, "http_base_url") + "/childfood/knowledge?id=" + mKnowLedgeId);
        easyWebFragment.put("showTitleBar", "0");
        // commitNowAllowingStateLoss adds the fragment synchronously and does not throw if the
        // activity state was already saved; the fragment is kept off the back stack, so Back
        // leaves the activity instead of removing the page.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.knowledge_web, easyWebFragment)
                .disallowAddToBackStack()
                .commitNowAllowingStateLoss();
        // With no user, the status query is still sent, with an empty user id.
        UserBase user = UserBaseUtils.getCurUser(this, false);
        ChildFoodHttpClient.knowledgeFavoriteState(this, user != null ? user.getUserId() : "", mKnowLedgeId).observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject result) throws Throwable {
                LogUtils.e("LOVE", result.toString());
                // Only a flag of 1 checks a box, and nothing here unchecks one, so each box keeps
                // its layout default unless the reply has code 0 and that flag set to 1.
                if (result.get("code").getAsInt() == 0) {
                    if (result.getAsJsonObject("data").get("isLove").getAsInt() == 1) {
                        mBtnLove.setChecked(true);
                    }

                    if (result.getAsJsonObject("data").get("isFavorite").getAsInt() == 1) {
                        mBtnFavorite.setChecked(true);
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialUtils.shareDisplayList(activity, mKnowLedgeTitle, mKnowledgeSummary, "http://share.example/childfood/knowledge?id=" + mKnowLedgeId, "", null, null, null);
            }
        });
        // love
        ViewFindUtils.setOnClickListener(view, R.id.btn_love, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavoriteOrLove(v, "LOVE");
            }
        });
        ViewFindUtils.setOnClickListener(view, R.id.btn_favorite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFavoriteOrLove(v, "FAVORITE");
            }
        });
    }

    /**
     * By the time onClick runs, the CheckBox has already flipped itself, so targetView shows the
     * state the user asked for. type is "LOVE" or "FAVORITE", as passed by the two listeners. For
     * example, tapping an unchecked love box makes it checked and sends the request; if the
     * reply's code is not 0, the box is flipped back to unchecked and the server's message is
     * shown.
     */
    private void setFavoriteOrLove(View targetView, String type) {
        UserBase user = UserBaseUtils.getCurUser(this);
        // Without a current user, no request is sent and the toggle is reverted at once.
        if (user != null) {
            ChildFoodHttpClient.knowledgeFavorite(KnowLedgeDetailActivity.this, user.getUserId(), mKnowLedgeId, type).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject result) throws Throwable {
                    LogUtils.e("LOVE", result.toString());
                    // Code 0 keeps the new checked state; both branches toast the server's
                    // message.
                    if (result.get("code").getAsInt() == 0) {
                        ToastUtils.show(KnowLedgeDetailActivity.this, result.get("message").getAsString());
                    } else {
                        ((CheckBox) targetView).setChecked(!((CheckBox) targetView).isChecked());
                        ToastUtils.show(KnowLedgeDetailActivity.this, result.get("message").getAsString());
                    }
                }
            }, new Consumer<Throwable>() {
                // A network or parsing error also reverts the toggle and shows the exception's
                // message.
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    ((CheckBox) targetView).setChecked(!((CheckBox) targetView).isChecked());
                    ToastUtils.show(KnowLedgeDetailActivity.this, throwable.getMessage());
                }
            });
        } else {
            ((CheckBox) targetView).setChecked(!((CheckBox) targetView).isChecked());
        }
    }

}
