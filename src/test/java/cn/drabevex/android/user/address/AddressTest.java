/*
 * Walks the address feature through its screens: the list in choose and plain mode, the add and
 * update forms, the area chooser and the type dialog that picks a postal or virtual form. rows is
 * the shared sync point: it advances the main looper in 100 ms steps and compares each row's
 * detail line with the expected list in order, proving both content and row count, down to an
 * empty list. Area answers either come from running the real chooser or are faked by area, which
 * hands province, city and an optional district straight back to the form. The tests that never
 * sign in check local phone validation and the redirect to login.
 */
package cn.drabevex.android.user.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.android.R;
import cn.drabevex.android.choosearea.ChooseAreaActivity;
import cn.drabevex.android.login.UserLoginActivity;
import cn.drabevex.easyandroid.util.gson.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Addresses through the list, add, update and area screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends ServerTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until the list's rows show these address lines; returns the first row. */
    private static View rows(AddressListActivity list, String... details) {
        // The list view is looked up once; the wait below polls its attached rows.
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        waitFor(() -> {
            // Each poll moves the main looper clock forward 100 ms, so delayed posts such as a
            // refresh can run before the rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) {
                shown.add(text(rows.getChildAt(i), R.id.address_list_item_address_detail));
            }
            // The comparison is ordered and exact; called with no details it waits until the list
            // has no rows.
            return shown.equals(Arrays.asList(details));
        });
        // With no rows this is null, as getChildAt returns null out of range.
        return rows.getChildAt(0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postalAddressWithAChosenAreaIsListedAndChosen() {
        // Choose mode makes a tap on a row finish the list with that address as its result;
        // addressType 1 gives the postal form with receiver and phone.
        signIn("邮寄");
        AddressListActivity list = start(AddressListActivity.class, new Intent().putExtra("choose", 1).putExtra("addressType", 1));
        tap(list.findViewById(R.id.address_list_add_layout));
        // The add intent is kept so the add screen's success can be reported back to the list
        // later.
        Intent addIntent = nextStarted(list);
        AddressAddActivity add = start(AddressAddActivity.class, addIntent);
        type(add, R.id.address_edit_receiver, "李四");
        type(add, R.id.address_edit_phone, "13800138000");
        type(add, R.id.address_edit_address_detail, "文三路1号");
        tap(add.findViewById(R.id.address_edit_choose_area));
        Intent areaIntent = nextStarted(add);
        ChooseAreaActivity chooser = start(ChooseAreaActivity.class, areaIntent);
        ListView areas = chooser.findViewById(R.id.choose_area_list);
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            // The adapter is read again on each pass, so each lookup sees the list for the level
            // reached by the previous pick: province, then city, then district.
            int position = ((ArrayAdapter<String>) areas.getAdapter()).getPosition(name);
            areas.performItemClick(null, position, position);
        }
        // Picking the district finishes the chooser, so its result intent holds the whole area.
        assertTrue(chooser.isFinishing());
        shadowOf(add).receiveResult(areaIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        tap(add.findViewById(R.id.address_edit_confirm));
        waitFor(add::isFinishing);
        // The list gets a success with no data, as if the add screen had returned, and reloads.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);

        // The detail line joins province, city, district and street with single spaces.
        View row = rows(list, "浙江省 杭州市 西湖区 文三路1号");
        // A postal row's title is the receiver and phone separated by a space.
        assertEquals("李四 13800138000", text(row, R.id.address_list_item_title));
        tap(row);
        assertTrue(list.isFinishing());
        // The chosen address comes back as JSON in the "address" extra.
        Address chosen = GsonUtils.fromJson(shadowOf(list).getResultIntent().getStringExtra("address"), Address.class);
        assertEquals("西湖区", chosen.getDistrict());
        assertEquals("李四", chosen.getName());
    }

    /** The area picker's answer, with no district when district is null. */
    private static void area(Activity form, String district) {
        // Tapping the area field makes the form start the chooser, leaving an intent to answer;
        // the chooser itself is never run.
        tap(form.findViewById(R.id.address_edit_choose_area));
        Intent chosen = new Intent().putExtra("province", "浙江省").putExtra("city", "杭州市");
        // putExtra returns the same intent, so the district is added only in the non-null branch.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, district == null ? chosen : chosen.putExtra("district", district));
    }

    @Test
    public void anAreaWithoutADistrictIsSentAndRefusedOnAddAndUpdate() {
        // The add form sends the area without a district; the refusal toast arrives
        // asynchronously, so it is awaited.
        signIn("无区");
        AddressAddActivity add = start(AddressAddActivity.class, new Intent());
        type(add, R.id.address_edit_receiver, "王五");
        type(add, R.id.address_edit_phone, "13800138000");
        type(add, R.id.address_edit_address_detail, "文三路2号");
        area(add, null);
        tap(add.findViewById(R.id.address_edit_confirm));
        waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // Answering again with a district lets the same form save and finish.
        area(add, "西湖区");
        tap(add.findViewById(R.id.address_edit_confirm));
        waitFor(add::isFinishing);

        // A fresh list loads the saved address from the server, so no result needs to be passed to
        // it.
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        tap(rows(list, "浙江省 杭州市 西湖区 文三路2号").findViewById(R.id.address_list_item_address_update));
        AddressUpdateActivity update = start(AddressUpdateActivity.class, nextStarted(list));
        // The update form stays hidden until the stored address has loaded.
        waitFor(() -> update.findViewById(R.id.address_edit_layout).getVisibility() == View.VISIBLE);
        area(update, null);
        tap(update.findViewById(R.id.address_edit_confirm));
        waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
    }

    @Test
    public void withoutAUserTheListClosesAndSignInOpens() {
        // With no user signed in the list finishes at once and starts the login screen.
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        assertTrue(list.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void invalidPhoneIsRefused() {
        AddressAddActivity add = start(AddressAddActivity.class, new Intent());
        type(add, R.id.address_edit_receiver, "李四");
        // The number is eleven digits but begins with 12, which the phone format check refuses.
        type(add, R.id.address_edit_phone, "12800138000");
        // Text is set on the area field directly, bypassing the chooser.
        type(add, R.id.address_edit_choose_area, "浙江省 杭州市 西湖区");
        type(add, R.id.address_edit_address_detail, "文三路1号");
        tap(add.findViewById(R.id.address_edit_confirm));
        // The error is read synchronously, so the check runs before any request; concatenating
        // with "" turns the CharSequence into a String for the comparison.
        assertEquals("手机号码格式不正确", "" + ((EditText) add.findViewById(R.id.address_edit_phone)).getError());
        assertFalse(add.isFinishing());
    }

    @Test
    public void virtualAddressFromTheTypeDialogIsUpdatedAndDeleted() {
        signIn("虚拟");
        AddressListActivity list = start(AddressListActivity.class, new Intent());
        // Adding from a list not in choose mode opens a type dialog; the second entry is clicked
        // next.
        tap(list.findViewById(R.id.address_list_add_layout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent addIntent = nextStarted(list);
        AddressAddActivity add = start(AddressAddActivity.class, addIntent);
        // the second entry passes "2": the virtual form
        assertEquals(View.GONE, add.findViewById(R.id.address_edit_receiver_layout).getVisibility());
        // The virtual form shows a title field instead of receiver and phone.
        assertEquals(View.VISIBLE, add.findViewById(R.id.address_edit_title_layout).getVisibility());
        type(add, R.id.address_edit_title, "邮箱");
        type(add, R.id.address_edit_address_detail, "a@b.cn");
        tap(add.findViewById(R.id.address_edit_confirm));
        waitFor(add::isFinishing);
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);

        View row = rows(list, "a@b.cn");
        // A virtual row's title is the title typed above, not a name and phone.
        assertEquals("邮箱", text(row, R.id.address_list_item_title));
        tap(row.findViewById(R.id.address_list_item_address_update));
        Intent updateIntent = nextStarted(list);
        AddressUpdateActivity update = start(AddressUpdateActivity.class, updateIntent);
        waitFor(() -> update.findViewById(R.id.address_edit_layout).getVisibility() == View.VISIBLE);
        type(update, R.id.address_edit_address_detail, "c@d.cn");
        tap(update.findViewById(R.id.address_edit_confirm));
        waitFor(update::isFinishing);
        // The update screen's success is reported to the list, which reloads and shows the new
        // detail.
        shadowOf(list).receiveResult(updateIntent, Activity.RESULT_OK, null);

        // Delete asks for confirmation; the positive button confirms it.
        tap(rows(list, "c@d.cn").findViewById(R.id.address_list_item_address_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no expected lines, rows waits until the list is empty, proving the delete took
        // effect.
        rows(list);
    }
}
