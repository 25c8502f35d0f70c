package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.childfood.ui.food.FoodDailyListActivity;
import cn.drabevex.childfood.ui.food.FoodDetailActivity;
import cn.drabevex.childfood.ui.home.HomePageFragment;
import cn.drabevex.childfood.ui.user.BabyInfoActivity;
import cn.drabevex.childfood.utils.ChildFoodUtils;
import cn.drabevex.easyandroid.EasyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * The baby's info, its card on the home tab, the avatar and the daily food guide.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyTest extends ServerTest {
    static final LocalDate BIRTHDAY = LocalDate.now().minusMonths(8).minusDays(3);

    /** Fills the form through its pickers as a user would. */
    static void fill(BabyInfoActivity baby) {
        ((TextView) baby.findViewById(R.id.baby_name)).setText("豆豆");
        baby.findViewById(R.id.baby_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        baby.findViewById(R.id.baby_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(BIRTHDAY.getYear(), BIRTHDAY.getMonthValue() - 1, BIRTHDAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void saveBaby() {
        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        fill(baby);
        baby.findViewById(R.id.baby_save).performClick();
        waitFor(baby::isFinishing);
    }

    @Test
    public void anEmptySaveIsRefusedAndAFullSaveShowsOnTheHomeCard() {
        signIn("card");
        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        baby.findViewById(R.id.baby_save).performClick();
        assertEquals("宝宝姓名、性别、生日必须填写哟!", ShadowToast.getTextOfLatestToast());
        fill(baby);
        baby.findViewById(R.id.baby_save).performClick();
        waitFor(baby::isFinishing);

        EasyActivity home = HomeTest.host(new HomePageFragment());
        RecyclerView list = home.findViewById(R.id.swipe_target);
        waitFor(() -> "豆豆".equals(text(list, R.id.child_name)));
        assertEquals(ChildFoodUtils.getLifeStr(BIRTHDAY.toString()), text(list, R.id.child_age));
    }

    @Test
    public void theDailyGuideListsADaysItems() {
        signIn("daily");
        saveBaby();
        EasyActivity home = HomeTest.host(new HomePageFragment());
        home.findViewById(R.id.layout_baby_foodlist).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        FoodDailyListActivity daily = start(FoodDailyListActivity.class, nextStarted(home));
        ViewGroup cards = daily.findViewById(R.id.food_daily_items);
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals("清晨", text(cards.getChildAt(0), R.id.daily_food_item_title));
        assertEquals(ChildFoodUtils.getLifeStr(BIRTHDAY.toString()), text(daily.view, R.id.food_daily_age));
        ((ViewGroup) cards.getChildAt(1).findViewById(R.id.daily_food_item_foods)).getChildAt(0).performClick();
        assertEquals(FoodDetailActivity.class.getName(), nextStarted(daily).getComponent().getClassName());
    }
}
