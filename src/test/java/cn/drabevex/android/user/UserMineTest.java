/*
 * Exercises the mine tab of MainActivity, signed out and signed in. mineTab builds a fresh
 * MainActivity and switches to the tab; tap and started then press a view and read back the screen
 * that press opened. The tests cover the header, the rows that open other screens, the nickname
 * edit and its result, the settings screen, and the rate row. They also cover how system
 * properties read as config change what is shown.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevex.ServerTest;
import cn.drabevex.android.R;
import cn.drabevex.android.login.UserLoginActivity;
import cn.drabevex.childfood.ui.FavoriteHomeActivity;
import cn.drabevex.childfood.ui.MainActivity;
import cn.drabevex.childfood.ui.food.FoodBrowsingHistoryActivity;
import cn.drabevex.childfood.ui.user.BabyInfoActivity;
import cn.drabevex.easyandroid.ui.EasySettingActivity;
import cn.drabevex.easyandroid.ui.EasyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The mine tab inside MainActivity: its header, its rows and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMineTest extends ServerTest {

    private static ActivityController<MainActivity> mineTab() {
        // Sets up a fresh MainActivity and clicks the third child of the bottom navigation bar to
        // select the mine tab; settle lets its content load.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.main_bottomnavbar)).getChildAt(2).performClick();
        settle();
        return main;
    }

    private static void tap(Activity activity, int id) {
        // Goes through ServerTest.tap so the fast-click guard does not swallow successive taps.
        tap(activity.findViewById(id));
    }

    /** The class name of the screen the activity started last, null when none. */
    private static String started(Activity activity) {
        Intent intent = nextStarted(activity);
        // Robolectric removes each started intent as it is read, so a second call returns null
        // unless another screen was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signedOutTheHeaderAsksToSignInAndTheFlagsShowVipAdAndBanner() {
        MainActivity main = mineTab().get();
        assertEquals("点击登录", text(main.view, R.id.user_mine_nick_name));
        tap(main, R.id.user_mine_user_info);
        assertEquals(UserLoginActivity.class.getName(), started(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_mine_ad_layout).getVisibility());
        tap(main, R.id.user_mine_vip);
        assertEquals(UserVipInfoActivity.class.getName(), started(main));

        ViewGroup banner = main.findViewById(R.id.user_mine_small_banner_layout);
        // The small banner is filled from a server answer, so the test waits for exactly one
        // visible child.
        waitFor(() -> banner.getChildCount() == 1 && banner.getVisibility() == View.VISIBLE);
        banner.getChildAt(0).performClick();
        Intent web = nextStarted(main);
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        // The banner link carries the test server's port, so it is built from the configured base
        // URL.
        assertEquals("http://127.0.0.1:" + server.port() + "/childfood/guide", web.getStringExtra("url"));
    }

    @Test
    public void signedInEachEntryOpensOneScreen() {
        signIn("小米妈妈");
        MainActivity main = mineTab().get();
        assertEquals("小米妈妈", text(main.view, R.id.user_mine_nick_name));
        Object[][] entries = {{R.id.user_mine_child_info, BabyInfoActivity.class},
                {R.id.user_mine_favorite, FavoriteHomeActivity.class},
                {R.id.user_mine_browsing_history, FoodBrowsingHistoryActivity.class}};
        for (Object[] entry : entries) {
            tap(main, (int) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), started(main));
            // No further intent may remain after the expected one, so each tap starts exactly one
            // screen.
            assertNull(started(main));
        }
    }

    @Test
    public void theNickNameIsSavedAndTheHeaderRefreshedAfterTheResult() {
        signIn("旧名字");
        MainActivity main = mineTab().get();
        tap(main, R.id.user_mine_user_info);
        Intent intent = nextStarted(main);
        // The intent the header tap sent is started by hand, since Robolectric only records it.
        UserBaseInfoActivity info = start(UserBaseInfoActivity.class, intent);
        assertEquals("旧名字", text(info.view, R.id.user_base_info_nick_name));
        ((TextView) info.findViewById(R.id.user_base_info_nick_name)).setText(" ");
        info.findViewById(R.id.user_base_info_save).performClick();
        waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(info.isFinishing());

        ((TextView) info.findViewById(R.id.user_base_info_nick_name)).setText("新名字");
        info.findViewById(R.id.user_base_info_save).performClick();
        waitFor(info::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The header keeps the old name until MainActivity receives the result for the intent it
        // started; delivering RESULT_OK makes it show the new one.
        assertEquals("旧名字", text(main.view, R.id.user_mine_nick_name));
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> "新名字".equals(text(main.view, R.id.user_mine_nick_name)));
    }

    @Test
    public void settingsOpenThePagesClearTheCacheAndSignOut() throws Exception {
        signIn("设置");
        ActivityController<MainActivity> controller = mineTab();
        MainActivity main = controller.get();
        tap(main, R.id.user_mine_setting);
        EasySettingActivity setting = start(EasySettingActivity.class, nextStarted(main));
        setting.findViewById(R.id.easy_setting_policy).performClick();
        assertTrue(nextStarted(setting).getStringExtra("url").endsWith("/web/policy"));

        File cached = new File(setting.getCacheDir(), "dir/file");
        // A nested directory with a file checks that clearing the cache also removes
        // subdirectories.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        setting.findViewById(R.id.easy_setting_clear_cache).performClick();
        assertEquals(0, setting.getCacheDir().list().length);

        setting.findViewById(R.id.easy_setting_logout).performClick();
        assertTrue(setting.isFinishing());
        assertNull(UserBaseUtils.getCurUser(setting, false));
        // The header is expected to show the signed-out state once MainActivity pauses and
        // resumes.
        controller.pause().resume();
        assertEquals("点击登录", text(main.view, R.id.user_mine_nick_name));
    }

    @Test
    public void rateOpensTheMarketOrTellsThereIsNoneAndIsHiddenForListedChannels() {
        MainActivity main = mineTab().get();
        tap(main, R.id.user_mine_haoping);
        assertEquals("market://details?id=cn.drabevex.childfood", nextStarted(main).getDataString());
        // With checkActivities on, Robolectric refuses intents no installed activity handles, so
        // the market intent fails and the app shows its no-market toast.
        shadowOf(main.getApplication()).checkActivities(true);
        tap(main, R.id.user_mine_haoping);
        assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());

        System.setProperty("config.rating_hidden_channels", "huawei,official");
        // With these channels listed, a newly built mine tab hides the rate row; finally clears
        // the property so later tests see the default.
        try {
            assertEquals(View.GONE, mineTab().get().findViewById(R.id.user_mine_haoping).getVisibility());
        } finally {
            System.clearProperty("config.rating_hidden_channels");
        }
    }
}
