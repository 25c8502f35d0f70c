/*
 * Hosts a web page screen: the title bar shows the "title" extra, and the "url" extra goes to an
 * EasyWebFragment placed in easy_web_container.
 */
package cn.drabevex.easyandroid.ui;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The web screen of {@link cn.drabevex.easyandroid.EasyTypeAction}'s "url" actions: a title bar
 * with the "title" extra over an {@link EasyWebFragment} showing the "url" extra.
 */
public class EasyWebActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_web_activity);
        TitleBar titleBar = ViewFindUtils.findView(view, R.id.titlebar);
        titleBar.setTitle(BundleUtils.getExtra(getIntent(), "title", ""));
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores it and adding again would stack a second one. commitNow attaches it before
        // onCreate returns. showTitleBar "0" is passed because this screen draws its own title
        // bar.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.easy_web_container, new EasyWebFragment()
                            .put("url", BundleUtils.getExtra(getIntent(), "url", ""))
                            .put("showTitleBar", "0"))
                    .commitNow();
        }
    }
}
