/*
 * Lets a logged-in user redeem a VIP code. Without a current user the screen closes straight away;
 * otherwise the code field is filled from the "code" launch extra. Submitting an empty field only
 * shows a tip; otherwise a loading dialog is shown and UserVipHttpClient.vipUserCodeUse sends the
 * code. The callback shows the server message and, on code 0, passes the whole response to
 * UserBaseUtils.parseUserLogin before closing; the error path and its dialog dismissal are handled
 * inside vipUserCodeUse.
 */
package cn.drabevex.android.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.util.system.ActivityUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserVipCodeUseActivity extends EasyActivity implements View.OnClickListener{
    TitleBar mTitleBar;
    TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, and the return skips the layout and listeners, so
        // the submit handler can never run without a current user.
        if (UserBaseUtils.getCurUser(activity) == null) {
            finish(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_vip_code_use_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        contentView = ViewFindUtils.findView(view, R.id.user_vip_code_use_content);
        
        // Prefills the code from the launch extra "code", or leaves the field empty when the extra
        // is absent.
        contentView.setText(BundleUtils.getExtra(getIntent(), "code", ""));

        mTitleBar.setTitle(R.string.user_vip_code_exchange);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        ViewFindUtils.setOnClickListener(view, R.id.user_vip_code_use_submit, this);
        activity.setNavigationBar(Color.WHITE, null, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_vip_code_use_submit) {
            if (TextUtils.isEmpty(contentView.getText())) {
                ToastUtils.show(activity, R.string.user_vip_code_exchange_tips);
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            UserVipHttpClient.vipUserCodeUse(activity, contentView.getText().toString(), new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject json) throws Throwable {
                    // The response can arrive after the screen has been destroyed; in that case
                    // the dialog, toast and login update are all skipped.
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    LoadingDialogFragment.dismissCurrent(activity);
                    ToastUtils.show(activity, GsonUtils.get(json, "message", ""));
                    // A missing "code" key reads as -1, so only an explicit 0 counts as success.
                    if (GsonUtils.get(json, "code", -1) == 0) {
                        UserBaseUtils.parseUserLogin(activity, json, "", true);
                        finish();
                    }
                }
            });
        }
    }
}
