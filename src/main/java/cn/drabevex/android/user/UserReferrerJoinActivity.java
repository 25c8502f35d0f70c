/*
 * Collects a referrer code and an application reason, checks that both are filled in, and sends a
 * join request. While the request runs, a loading dialog is shown. On a response code of 0, the
 * screen sets RESULT_OK and finishes, so the caller can refresh. Otherwise the screen stays open
 * with the server's message shown.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class UserReferrerJoinActivity extends EasyActivity implements View.OnClickListener{

    /**
     * The request code callers use when starting this screen for a result.
     */
    public static final int REQUEST_USER_REFERRER_JOIN = 20032;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_referrer_join_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_referrer_info_join);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_join_confirm, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_referrer_join_confirm) {
            userReferrerJoin();
        }
    }

    public void userReferrerJoin(){
        // The text is converted with toString but not trimmed, so input made only of spaces passes
        // the empty check below.
        String referrerCode = ViewFindUtils.getText(view, R.id.user_referrer_join_referrer_code).toString();
        String applyReason = ViewFindUtils.getText(view, R.id.user_referrer_join_apply_reason).toString();
        // The code is checked before the reason, so only the first empty field gets a hint toast.
        if (TextUtils.isEmpty(referrerCode)) {
            ToastUtils.show(activity, R.string.user_referrer_info_referrer_code_hint);
        } else if (TextUtils.isEmpty(applyReason)) {
            ToastUtils.show(activity, R.string.user_referrer_info_apply_reason_hint);
        } else {
            // The dialog shown here is dismissed at the start of both the success callback and the
            // error callback.
            LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show(activity);
            UserBaseHttpClient.userReferrerJoin(activity, referrerCode, applyReason)
                    .observeToEasyBase()
                    .subscribe(new Consumer<EasyBaseEvent>() {
                        @Override
                        public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                            LoadingDialogFragment.dismissCurrent(activity);
                            // The server message is shown as a toast whether the join succeeded or
                            // failed.
                            ToastUtils.show(activity, easyBaseEvent.message);
                            // Only code 0 returns RESULT_OK and closes the screen. Any other code
                            // keeps the form open so the user can correct it, and the message is
                            // also logged.
                            if(easyBaseEvent.code == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                LogUtils.e(easyBaseEvent.message);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            LoadingDialogFragment.dismissCurrent(activity);
                            // Transport errors are only logged; the user gets no toast.
                            LogUtils.e(throwable, throwable.getMessage());
                        }
                    });
        }
    }
}
