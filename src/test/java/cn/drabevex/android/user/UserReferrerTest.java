/*
 * Drives the referral screens end to end under Robolectric: the info screen, the join form, the
 * update form with its bank chooser, the commission order list and the help list it links to.
 * Small helpers start a screen and hold the test until server data is bound or the screen is
 * finishing, so each test reads as a user's steps. Results between screens are passed by hand: the
 * test fetches the intent a screen started, starts the child screen on it, and feeds the child's
 * result code or intent back with receiveResult. Four of the five tests sign in under their own
 * user name first.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.android.R;
import cn.drabevex.android.help.HelpListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The referrer screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserReferrerTest extends ServerTest {

    /**
     * Sets the text straight on the view, with no focus or key events; text watchers on the field
     * still see the change.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static UserReferrerInfoActivity info() {
        // The level line stays empty until the server's answer is bound, so a non-empty level
        // marks the info as loaded and later reads of the code, state or buttons see server data.
        UserReferrerInfoActivity info = start(UserReferrerInfoActivity.class, new Intent());
        waitFor(() -> !text(info.view, R.id.user_referrer_info_level).isEmpty());
        return info;
    }

    /**
     * The intent may be the one the info screen started, so the join's result can be handed back
     * to it, or a fresh one when no screen waits for the result.
     */
    private static UserReferrerJoinActivity join(Intent intent, String code) {
        UserReferrerJoinActivity join = start(UserReferrerJoinActivity.class, intent);
        type(join, R.id.user_referrer_join_referrer_code, code);
        type(join, R.id.user_referrer_join_apply_reason, "宝妈群群主");
        join.findViewById(R.id.user_referrer_join_confirm).performClick();
        // Returns only once the screen is finishing after confirm, which the callers rely on
        // before reading the joined state.
        waitFor(join::isFinishing);
        return join;
    }

    private static RecyclerView rows(Activity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.swipe_target);
        // Waits for exactly count attached rows, so a list with more rows never ends the wait.
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void aUserWhoNeverJoinedSeesTheJoinPrompt() {
        // This user has never joined, so the info screen shows no code, the join action and no
        // update action.
        signIn("路人");
        UserReferrerInfoActivity info = info();
        assertEquals("推广码： 无", text(info.view, R.id.user_referrer_info_code));
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_referrer_info_join).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.user_referrer_info_update).getVisibility());
    }

    @Test
    public void joiningShowsTheStateAndCodeAndTheActionsOpenLevelUpAndHelp() {
        signIn("推广甲");
        UserReferrerInfoActivity info = info();
        info.findViewById(R.id.user_referrer_info_join).performClick();
        Intent joinIntent = nextStarted(info);
        // The result code set by the join screen, with no data intent, is delivered as the answer
        // to the intent the info screen started; the info screen then shows the new code, which
        // the next line waits for.
        shadowOf(info).receiveResult(joinIntent, shadowOf(join(joinIntent, "JIA2024")).getResultCode(), null);
        waitFor(() -> text(info.view, R.id.user_referrer_info_code).equals("推广码：JIA2024"));
        assertEquals("审核中", text(info.view, R.id.user_referrer_info_state));
        assertEquals("好友优惠：首单10%，续费5%", text(info.view, R.id.user_referrer_info_discount));
        assertEquals(View.GONE, info.findViewById(R.id.user_referrer_info_join).getVisibility());

        // The level-up action starts a screen whose "tag" extra carries the level-up title.
        info.findViewById(R.id.user_referrer_info_update_level).performClick();
        Intent levelUp = nextStarted(info);
        assertEquals("提升推广等级", levelUp.getStringExtra("tag"));

        info.findViewById(R.id.user_referrer_info_help).performClick();
        // The help screen is started on the very intent the info screen sent, so it gets whatever
        // extras the help action put there, including the title checked below.
        HelpListActivity help = start(HelpListActivity.class, nextStarted(info));
        ArrayList<View> titles = new ArrayList<>();
        help.findViewById(R.id.titlebar).findViewsWithText(titles, "推广帮助", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        // Four entries are expected; the third carries a plain answer and the fourth opens a page.
        RecyclerView entries = rows(help, 4);
        assertEquals("先在推广中心填写收款账户，佣金每月结算一次。", text(entries.getChildAt(2), R.id.help_list_item_content));
        // an entry without a page only shows its answer; one with a page opens it
        entries.getChildAt(2).performClick();
        assertNull(nextStarted(help));
        entries.getChildAt(3).performClick();
        // The opened page's address arrives in the "url" extra and ends with the agreement path.
        assertTrue(nextStarted(help).getStringExtra("url").endsWith("/web/agreement"));
    }

    @Test
    public void anUpdateWithAChosenBankIsWhatTheUpdateScreenLoadsAgain() {
        signIn("推广乙");
        // Joins with a fresh intent since no screen waits for the result; the info screen opened
        // next loads the joined state from the server.
        join(new Intent(), "YI2024");
        UserReferrerInfoActivity info = info();
        info.findViewById(R.id.user_referrer_info_update).performClick();
        UserReferrerUpdateActivity update = start(UserReferrerUpdateActivity.class, nextStarted(info));
        // The update form is prefilled with the code used to join once its data has loaded.
        waitFor(() -> text(update.view, R.id.user_referrer_update_referrer_code).equals("YI2024"));
        update.findViewById(R.id.user_referrer_update_bank_name).performClick();
        Intent bankIntent = nextStarted(update);
        UserReferrerBankChooseActivity chooser = start(UserReferrerBankChooseActivity.class, bankIntent);
        ((ListView) chooser.findViewById(R.id.user_referrer_bank_list)).performItemClick(null, 5, 5);
        // Picking the sixth bank finishes the chooser at once, so its result intent is ready to
        // forward.
        assertTrue(chooser.isFinishing());
        // Forwarding the chooser's result as the answer to the bank intent sets both the shown
        // bank name and the form's bank code.
        shadowOf(update).receiveResult(bankIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // The code is changed from the joined one so the reload below proves the saved values, not
        // the join values, come back.
        type(update, R.id.user_referrer_update_referrer_code, "YI2025");
        type(update, R.id.user_referrer_update_account_name, "王五");
        update.findViewById(R.id.user_referrer_update_confirm).performClick();
        waitFor(update::isFinishing);

        // A new update screen loads from the server, so every field checked here was stored by the
        // confirm above.
        UserReferrerUpdateActivity again = start(UserReferrerUpdateActivity.class, new Intent());
        waitFor(() -> text(again.view, R.id.user_referrer_update_referrer_code).equals("YI2025"));
        assertEquals("招商银行", text(again.view, R.id.user_referrer_update_bank_name));
        // The bank code has no view, so it is read from the activity's private field.
        assertEquals("CMB", ReflectionHelpers.getField(again, "bankCode"));
        assertEquals("王五", text(again.view, R.id.user_referrer_update_account_name));
    }

    @Test
    public void anEmptyCodeOrReasonIsRefusedBeforeAnyRequest() {
        // No user is signed in; both refusals happen in the form before any request.
        UserReferrerJoinActivity join = start(UserReferrerJoinActivity.class, new Intent());
        type(join, R.id.user_referrer_join_apply_reason, "宝妈群群主");
        join.findViewById(R.id.user_referrer_join_confirm).performClick();
        assertEquals("请输入推广码", ShadowToast.getTextOfLatestToast());
        type(join, R.id.user_referrer_join_referrer_code, "CODE1");
        // The reason is cleared after a code is entered, so the second check, not the first,
        // refuses this submit.
        type(join, R.id.user_referrer_join_apply_reason, "");
        join.findViewById(R.id.user_referrer_join_confirm).performClick();
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
        // The loading dialog is never added under its tag, which shows no request was started by
        // either submit.
        assertNull(join.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
    }

    @Test
    public void anOrderMadeWithTheCodeIsListedWithoutCommissionWhileUnpaid() {
        signIn("推广丙");
        join(new Intent(), "BING2024");
        // A second user buys, so the order is credited to the referrer and not made by them.
        signIn("买家丙");
        // The useReferrer extra "1" makes the screen show the referrer code field used below.
        UserVipInfoActivity vip = start(UserVipInfoActivity.class, new Intent().putExtra("goodsType", "vip").putExtra("useReferrer", "1"));
        ViewGroup goods = vip.findViewById(R.id.user_vip_info_goods);
        waitFor(() -> goods.getChildCount() > 0);
        goods.getChildAt(1).performClick();
        // The code is typed in lower case though it was joined in upper case; the test still
        // expects the order under the referrer's list.
        type(vip, R.id.user_vip_info_referrer_code, "bing2024");
        tap(vip.findViewById(R.id.user_vip_info_buy));
        // The purchase ends with the unfinished-payment toast, leaving the order unpaid.
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        signIn("推广丙");
        UserReferrerInfoActivity info = info();
        info.findViewById(R.id.user_referrer_info_order).performClick();
        // Exactly one order row is expected for this referrer.
        View row = rows(start(UserReferrerOrderListActivity.class, nextStarted(info)), 1).getChildAt(0);
        assertEquals("会员 年卡", text(row, R.id.user_referrer_order_item_title));
        // An unpaid order lists a zero commission.
        assertEquals("佣金：￥0.00", text(row, R.id.user_referrer_order_item_commission_amount));
    }
}
