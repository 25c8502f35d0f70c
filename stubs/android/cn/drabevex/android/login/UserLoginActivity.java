/*
 * Checks the trimmed name, posts it with the device parameters behind a waiting dialog, and ends
 * with RESULT_OK only on a code 0 answer whose user parses non-null; any other answer or a failure
 * dismisses the dialog and toasts its message.
 */
package cn.drabevex.android.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseHttpClient;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import androidx.collection.ArrayMap;

/**
 * Stand-in for the sign-in service (the real app signs in through outside accounts, which are not
 * rebuilt here): one name field that signs in against the replacement server, which creates or
 * finds the user of that name; the user is then stored as the signed-in one.
 */
public class UserLoginActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_login_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        EditText nameView = ViewFindUtils.findView(view, R.id.user_login_name);
        ViewFindUtils.setOnClickListener(view, R.id.user_login_submit, v -> {
            String name = nameView.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(activity, R.string.user_login_name_hint);
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show(activity);
            ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
            params.put("userName", name);
            EasyHttp.post(activity).url("/api/user/userLogin").params(params).observeToJson().subscribe(json -> {
                LoadingDialogFragment.dismissCurrent(activity);
                if (GsonUtils.get(json, "code", -1) == 0 && UserBaseUtils.parseUserLogin(activity, json, "", true) != null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(activity, GsonUtils.get(json, "message", ""));
                }
            }, throwable -> {
                LoadingDialogFragment.dismissCurrent(activity);
                ToastUtils.show(activity, throwable.getMessage());
            });
        });
    }
}
