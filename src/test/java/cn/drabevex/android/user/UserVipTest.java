/*
 * Exercises the VIP screen against the test server: the goods list and buy button, the order list
 * it opens, the exchange-code screen, and the fragment chosen by the app's channel meta-data.
 * vipScreen starts the screen with the given extras and holds the test until at least one goods
 * view is attached, so later clicks hit loaded views. A purchase here ends with the
 * unfinished-payment toast, so the tests check the unpaid toast and the unpaid order, and the
 * exchange tests check refusals, the loading dialog and that the stored user is left unchanged.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The VIP screen: buying through the billing stand-in (unpaid), the order list, the code exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVipTest extends ServerTest {

    private static UserVipInfoActivity vipScreen(Intent intent) {
        UserVipInfoActivity vip = start(UserVipInfoActivity.class, intent);
        // Goods views are added only after the server answers, so a non-empty goods container
        // marks the screen as loaded.
        waitFor(() -> ((ViewGroup) vip.findViewById(R.id.user_vip_info_goods)).getChildCount() > 0);
        return vip;
    }

    @Test
    public void buyingTheSelectedGoodsListsAnUnpaidOrder() {
        signIn("买家");
        UserVipInfoActivity vip = vipScreen(new Intent().putExtra("goodsType", "vip"));
        // The state line is the user name, a line break, then the not-yet-active VIP state.
        assertEquals("买家\n会员状态：未开通", text(vip.view, R.id.user_vip_info_state));
        ViewGroup goods = vip.findViewById(R.id.user_vip_info_goods);
        // Two goods are offered; the second is selected before buying.
        assertEquals(2, goods.getChildCount());
        goods.getChildAt(1).performClick();
        tap(vip.findViewById(R.id.user_vip_info_buy));
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        vip.findViewById(R.id.user_vip_info_orders).performClick();
        UserVipOrderListActivity orders = start(UserVipOrderListActivity.class, nextStarted(vip));
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        waitFor(() -> list.getChildCount() > 0);
        // The adapter count, not only the attached rows, must be exactly one, so no second order
        // was created.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("会员 年卡", text(list.getChildAt(0), R.id.user_vip_order_item_title));
        // The order records no payment method because payment did not complete.
        assertEquals("支付方式：未支付", text(list.getChildAt(0), R.id.user_vip_order_item_pay_type));
    }

    @Test
    public void anEmptyCodeIsRefusedBeforeAnyRequestAndTheServerRefusesAnyCode() {
        signIn("兑换");
        UserVipInfoActivity vip = vipScreen(new Intent());
        vip.findViewById(R.id.user_vip_info_code_use).performClick();
        UserVipCodeUseActivity codeUse = start(UserVipCodeUseActivity.class, nextStarted(vip));
        // Submitting with an empty code is refused in the screen itself.
        codeUse.findViewById(R.id.user_vip_code_use_submit).performClick();
        // No loading dialog is added, so no request was started.
        assertNull(codeUse.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
        // After pending work runs, exactly one toast has been shown, the empty-code message.
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        // The signed-in user is saved as JSON so the refused exchange can be shown to leave it
        // unchanged.
        String user = GsonUtils.toJson(UserBaseUtils.getCurUser(codeUse, false));
        ((TextView) codeUse.findViewById(R.id.user_vip_code_use_content)).setText("VIP2024");
        // Advances the main looper's clock by one second between the two submits, so the second
        // comes a full second after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        codeUse.findViewById(R.id.user_vip_code_use_submit).performClick();
        // The server refuses the code; the screen stays open and the stored user matches the
        // earlier JSON.
        waitFor(() -> "兑换码无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(codeUse.isFinishing());
        assertEquals(user, GsonUtils.toJson(UserBaseUtils.getCurUser(codeUse, false)));
    }

    @Test
    public void aFailedExchangeClosesTheLoadingDialog() throws Exception {
        signIn("断网");
        // The code comes in through the "code" extra, so nothing is typed.
        UserVipCodeUseActivity codeUse = start(UserVipCodeUseActivity.class, new Intent().putExtra("code", "VIP2024"));
        // The server is taken down after the screen starts and before the submit, so only the
        // exchange request fails.
        serverDown();
        // The toast count is taken first, since earlier toasts from this run may already be
        // counted.
        int toasts = ShadowToast.shownToastCount();
        codeUse.findViewById(R.id.user_vip_code_use_submit).performClick();
        // The loading dialog is present right after the click, so the request has started.
        assertNotNull(codeUse.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // After the failure toast the dialog is gone and the screen remains open.
        assertNull(codeUse.getSupportFragmentManager().findFragmentByTag("LoadingDialogFragment"));
        assertFalse(codeUse.isFinishing());
    }

    @Test
    public void theGoogleChannelGetsItsOwnFragment() {
        signIn("谷歌");
        Application app = RuntimeEnvironment.getApplication();
        // The channel meta-data is written into the package info before the screen starts, since
        // the fragment is chosen when the screen is built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        // The referrer flag is on and exchange is off; the assertions below show that only the
        // exchange flag reaches this fragment.
        UserVipInfoActivity vip = vipScreen(new Intent().putExtra("useReferrer", "1").putExtra("canExchangeVip", "0"));
        assertTrue(vip.getSupportFragmentManager().findFragmentById(R.id.blank_activity) instanceof UserVipInfoGoogleFragment);
        // useReferrer is not handed to the Google fragment
        assertEquals(View.GONE, vip.findViewById(R.id.user_vip_info_referrer_code).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.user_vip_info_code_use).getVisibility());
    }
}
