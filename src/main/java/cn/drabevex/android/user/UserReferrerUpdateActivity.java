/*
 * Shows the user's referrer details from the server in editable fields, lets the user pick a bank
 * on a separate screen, and sends the edited values back. onInitData loads the current values
 * under a loading dialog and closes the screen if the load fails. The bankCode field is state
 * shared across the flow: it is set from the loaded data, replaced when the bank chooser returns,
 * and sent with the update. A successful update sets RESULT_OK before closing, so the screen that
 * opened this one can tell the data changed.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.eventbus.bean.EasyObjectEvent;
import cn.drabevex.easyandroid.util.LogUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserReferrerUpdateActivity extends EasyActivity implements View.OnClickListener {
    /**
     * Public request code constant; the bank chooser below is started with its own separate value,
     * 20031.
     */
    public static final int REQUEST_USER_REFERRER_UPDATE = 20033;
    
    /**
     * Code of the chosen bank, which no view displays; the bank name view shows only the name, so
     * this field is the only place the code lives between loading, choosing and submitting.
     */
    private String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_referrer_update_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_referrer_info_update);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_update_bank_name, this);
        ViewFindUtils.setOnClickListener(view, R.id.user_referrer_update_confirm, this);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // The dialog is shown before the request starts, and both the result and the error
        // consumer below dismiss it.
        LoadingDialogFragment.newInstance().show(activity);
        UserBaseHttpClient.userReferrerInfo(activity)
            .observeToEasyObject(JsonObject.class)
            .subscribe(new Consumer<EasyObjectEvent<JsonObject>>() {
                @Override
                public void accept(EasyObjectEvent<JsonObject> event) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);
                    // Any code other than 0 counts as a failed load, and the screen closes rather
                    // than showing empty fields.
                    if (event.code != 0) {
                        finish();
                        return;
                    }

                    // Each lookup falls back to "" when the key is absent, so bankCode and the
                    // views get empty text and never null.
                    bankCode = GsonUtils.get(event.data, "bankCode", "");
                    ViewFindUtils.setText(view, R.id.user_referrer_update_referrer_code, GsonUtils.get(event.data, "referrerCode", ""));
                    ViewFindUtils.setText(view, R.id.user_referrer_update_account_name, GsonUtils.get(event.data, "accountName", ""));
                    ViewFindUtils.setText(view, R.id.user_referrer_update_account_no, GsonUtils.get(event.data, "accountNo", ""));
                    ViewFindUtils.setText(view, R.id.user_referrer_update_bank_name, GsonUtils.get(event.data, "bankName", ""));
                    ViewFindUtils.setText(view, R.id.user_referrer_update_bank_branch, GsonUtils.get(event.data, "bankBranch", ""));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // The dialog shown before the request is dismissed on both paths, so it never
                    // stays up after the call ends, and a failed load closes the screen too.
                    LoadingDialogFragment.dismissCurrent(activity);
                    LogUtils.e(throwable, throwable.getMessage());
                    finish();
                }
            });
    }

    @Override
    public void onClick(View v) {
        // The bank name view works as a button: tapping it opens the chooser with request code
        // 20031, the same value onActivityResult checks.
        if (v.getId() == R.id.user_referrer_update_bank_name) {
            activity.startActivityForResult(new Intent(activity, UserReferrerBankChooseActivity.class), 20031);
        }else if (v.getId() == R.id.user_referrer_update_confirm) {
            userReferrerUpdate();
        }
    }

    /**
     * Reads the five views plus the stored bankCode and posts them; only the referrer code is
     * required, so the account and bank fields may be sent empty.
     */
    public void userReferrerUpdate() {
        String referrerCode = ViewFindUtils.getText(view, R.id.user_referrer_update_referrer_code).toString();
        String accountName = ViewFindUtils.getText(view, R.id.user_referrer_update_account_name).toString();
        String accountNo = ViewFindUtils.getText(view, R.id.user_referrer_update_account_no).toString();
        String bankName = ViewFindUtils.getText(view, R.id.user_referrer_update_bank_name).toString();
        String bankBranch = ViewFindUtils.getText(view, R.id.user_referrer_update_bank_branch).toString();

        // With an empty referrer code a hint toast is shown and no request or dialog is started.
        if (TextUtils.isEmpty(referrerCode)) {
            ToastUtils.show(activity, R.string.user_referrer_info_referrer_code_hint);
            return;
        }

        LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show(activity);
        UserBaseHttpClient.userReferrerUpdate(activity, referrerCode, accountName, accountNo, bankName, bankCode, bankBranch)
                .observeToEasyBase()
                .subscribe(new Consumer<EasyBaseEvent>() {
                    @Override
                    public void accept(EasyBaseEvent event) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        // The server's message is shown whatever the outcome; only code 0 sets
                        // RESULT_OK and closes, while any other code leaves the screen open so the
                        // input can be corrected.
                        ToastUtils.show(activity, event.message);
                        if (event.code == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }else {
                            LogUtils.e(event.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // On an error the dialog is dismissed and the error logged, but the screen
                        // stays open and no toast is shown.
                        LoadingDialogFragment.dismissCurrent(activity);
                        LogUtils.e(throwable, throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the 20031 chooser changes anything; code and name are
        // replaced together so the hidden code matches the visible name, and cancelling keeps the
        // earlier pair.
        if (requestCode == 20031 && resultCode == RESULT_OK) {
            bankCode = data.getStringExtra("bankCode");
            ViewFindUtils.setText(view, R.id.user_referrer_update_bank_name, data.getStringExtra("bankName"));
        }
    }
}
