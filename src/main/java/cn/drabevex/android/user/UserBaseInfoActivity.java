/*
 * Shows the stored user's avatar and nick name, and on save posts the edited nick name with the
 * device parameters. onCreate fills the views from the stored user without opening sign-in.
 * onClick shows a loading dialog and sends the request; either callback dismisses the dialog
 * before a toast tells the outcome. Only an answer with code 0 whose data holds a userId is merged
 * into the stored user, and only then does the screen close.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The signed-in user's avatar and nick name. A saved nick name is stored as the server answers it,
 * and the screen closes with RESULT_OK; a refused one is told in a toast.
 */
public class UserBaseInfoActivity extends EasyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_info_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.user_base_info_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // With false, getCurUser opens no sign-in screen and returns null when no user is stored,
        // while the next lines read from the user directly, so a stored user is a precondition of
        // this screen.
        UserBase user = UserBaseUtils.getCurUser(activity, false);
        ViewFindUtils.setImageUrl(view, R.id.user_base_info_avatar, activity, user.getAvatar(), R.drawable.avatar_default, true);
        ViewFindUtils.setText(view, R.id.user_base_info_nick_name, user.getNickName());
        ViewFindUtils.setOnClickListener(view, R.id.user_base_info_save, this);
    }

    @Override
    public void onClick(View v) {
        ArrayMap<String, String> params = UserBaseHttpClient.getDeviceParams(activity);
        params.put("nickName", ViewFindUtils.getText(view, R.id.user_base_info_nick_name).toString());
        LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
        EasyHttp.post(activity).url("/api/user/userInfoUpdate").params(params).observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, GsonUtils.get(json, "message", ""));
                        // The && means parseUserLogin runs only on code 0. Its replace false
                        // merges the answer's fields into the stored user, and the empty token
                        // argument keeps the stored token when the answer carries none.
                        if (GsonUtils.get(json, "code", -1) == 0 && UserBaseUtils.parseUserLogin(activity, json, "", false) != null) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialogFragment.dismissCurrent(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }
}
