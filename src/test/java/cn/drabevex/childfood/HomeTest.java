/*
 * Hosts the home fragment in a bare EasyActivity and checks two things. The first is that tapping
 * a feed entry is held behind the policy dialog until the user agrees, and that agreeing both
 * stores the answer and lets the entry open. The second is that the feed fills its first page and
 * that scrolling to the end appends the next one.
 */
package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.childfood.ui.home.HomePageFragment;
import cn.drabevex.childfood.ui.knowledge.KnowLedgeListActivity;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab: the consent gate, the feed and its baby card.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /**
     * commitNow attaches the fragment before returning, so its views can be found at once; settle
     * then runs whatever the fragment queued on creation.
     */
    static EasyActivity host(Fragment fragment) {
        EasyActivity activity = start(EasyActivity.class, new Intent());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return activity;
    }

    @Test
    public void consentGatesAnEntryAndAgreeingStoresIt() {
        EasyActivity activity = host(new HomePageFragment());
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The knowledge entry is a view inside the feed list, so it is looked up through the list.
        list.findViewById(R.id.layout_knowledge).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing has been started yet: while the dialog is up, the entry's screen is held back.
        assertNull(nextStarted(activity));
        TextView content = dialog.findViewById(R.id.content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[1].onClick(content);
        // The second clickable span in the dialog text, clicked just before, opens this policy
        // page, whose URL carries the server's port and the package name.
        assertEquals("http://127.0.0.1:" + server.port() + "/web/policy?pkgname=cn.drabevex.childfood", nextStarted(activity).getStringExtra("url"));
        dialog.findViewById(R.id.btn_agree).performClick();
        // The stored agreement value is 1 once the agree button is clicked.
        assertEquals(1, PolicyAgreementUtils.getPolicyAgreementAllow(activity));
        // After agreement, the held tap goes on to open the knowledge list.
        assertEquals(KnowLedgeListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void feedLoadsPageOneAndLoadMoreAppendsPageTwo() {
        EasyActivity activity = host(new HomePageFragment());
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // 21 adapter items after the first load; the later 25 means the next page adds four.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Loads row 1's image, then taps that row, which must start a screen with foodId 101.
        picture(FoodTest.row(list, 1), R.id.item_img);
        FoodTest.tap(list, 1);
        assertEquals("101", nextStarted(activity).getStringExtra("foodId"));
        // Scrolling far past the end reaches the bottom of the list, which is what triggers the
        // next page.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
    }
}
