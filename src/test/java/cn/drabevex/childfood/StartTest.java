/*
 * Follows start-up from the splash finishing and starting MainActivity, through the three bottom
 * tabs and switching between them, to back press asking for confirmation before the screen
 * finishes.
 */
package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.childfood.ui.MainActivity;
import cn.drabevex.childfood.ui.SplashActivity;
import cn.drabevex.childfood.ui.home.FoodCategoryFragment;
import cn.drabevex.easyandroid.view.bottomnavbar.BottomNavBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: splash, then the main screen with its three tabs; back asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void splashOpensTheMainScreenWithThreeTabsAndBackAsksFirst() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // The splash finishes by itself; waitFor polls until it does.
        waitFor(splash::isFinishing);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = start(MainActivity.class, next);
        BottomNavBar tabs = main.findViewById(cn.drabevex.android.R.id.main_bottomnavbar);
        assertEquals(3, tabs.getChildCount());
        // The three tab labels are joined with spaces and compared in order.
        assertEquals("首页 分类 我的", ((TextView) tabs.getChildAt(0)).getText() + " " + ((TextView) tabs.getChildAt(1)).getText() + " " + ((TextView) tabs.getChildAt(2)).getText());
        RecyclerView feed = main.findViewById(R.id.swipe_target);
        // More than one adapter item means the feed has received data.
        waitFor(() -> feed.getAdapter().getItemCount() > 1);

        // Tapping tab 1 adds FoodCategoryFragment under the tag bottom_nav_1.
        tap(tabs.getChildAt(1));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("bottom_nav_1") instanceof FoodCategoryFragment);
        // Switching back to tab 0 selects it and hides the category fragment rather than removing
        // it, so the tag lookup below still finds it.
        main.setCurItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("bottom_nav_1").isHidden());

        // The first back press only opens the confirmation dialog, and the activity stays open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the positive button's work so that finishing can be checked.
        settle();
        assertTrue(main.isFinishing());
    }
}
