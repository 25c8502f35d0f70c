/*
 * Connects four settings rows to onClick, which opens the agreement or policy URL through
 * EasyTypeAction, empties the app cache folder, or signs the user out and closes. The sign-out row
 * is visible only if UserBaseUtils reports a current user when the screen is created.
 */
package cn.drabevex.easyandroid.ui;

import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.android.user.UserBaseUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.io.File;

/**
 * Settings: the agreement and policy pages, clearing the cache, and signing out (shown only while
 * a user is signed in; the screen then closes).
 */
public class EasySettingActivity extends EasyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_setting_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(R.string.easy_setting_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // All four rows share this activity as their listener, and onClick tells them apart by
        // view id.
        for (int id : new int[]{R.id.easy_setting_agreement, R.id.easy_setting_policy, R.id.easy_setting_clear_cache, R.id.easy_setting_logout}) {
            ViewFindUtils.setOnClickListener(view, id, this);
        }
        ViewFindUtils.setVisible(view, R.id.easy_setting_logout, UserBaseUtils.getCurUser(activity, false) != null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.easy_setting_agreement) {
            // The URL comes from ConfigUtils, which puts http_base_url in front of any value that
            // starts with "/".
            EasyTypeAction.startAction(activity, getString(R.string.about_agreement), "url", ConfigUtils.getConfig(activity, "url_agreement"), "");
        } else if (v.getId() == R.id.easy_setting_policy) {
            EasyTypeAction.startAction(activity, getString(R.string.about_policy), "url", ConfigUtils.getConfig(activity, "url_policy"), "");
        } else if (v.getId() == R.id.easy_setting_clear_cache) {
            // Empties getCacheDir on the main thread before the toast appears, leaving the folder
            // itself in place.
            delete(getCacheDir());
            ToastUtils.show(activity, R.string.easy_setting_clear_cache_done);
        } else if (v.getId() == R.id.easy_setting_logout) {
            UserBaseUtils.logout(activity);
            ToastUtils.show(activity, R.string.easy_setting_logout_done);
            finish();
        }
    }

    /**
     * Deletes what the folder holds, keeping the folder.
     */
    private static void delete(File dir) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there. Children are deleted before their folder because a folder can only be
        // deleted when empty. For cache/a/b.txt, delete(a) removes b.txt, then the loop removes a.
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            delete(file);
            file.delete();
        }
    }
}
