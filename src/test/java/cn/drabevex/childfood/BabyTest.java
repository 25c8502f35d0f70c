/*
 * Tests the baby profile form and the places its data shows: the home-page card, the daily food
 * guide, and the avatar flow through the image selector, permission and crop screens. fill drives
 * the sex dialog and date picker as a user would, and saveBaby uses it to store a profile so other
 * tests start with a baby. The birthday is relative to today and the expected age text is derived
 * from it with ChildFoodUtils.getLifeStr, so the checks hold whatever day they run. The avatar
 * test writes a real PNG into the media store and reads the uploaded file back over its URL.
 */
package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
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
import cn.drabevex.easyandroid.crop.CropImageActivity;
import cn.drabevex.easyandroid.easypermission.EasyPermissionActivity;
import cn.drabevex.easyandroid.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The baby's info, its card on the home tab, the avatar and the daily food guide.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyTest extends ServerTest {
    /**
     * Set once when the class loads to eight months and three days before today.
     */
    static final LocalDate BIRTHDAY = LocalDate.now().minusMonths(8).minusDays(3);

    /** Fills the form through its pickers as a user would. */
    static void fill(BabyInfoActivity baby) {
        ((TextView) baby.findViewById(R.id.baby_name)).setText("豆豆");
        // The sex picker is a list dialog; the second entry is chosen.
        baby.findViewById(R.id.baby_sex).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        baby.findViewById(R.id.baby_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run 0 to 11 while LocalDate months run 1 to 12, so a March
        // birthday (3) is passed as 2.
        picker.updateDate(BIRTHDAY.getYear(), BIRTHDAY.getMonthValue() - 1, BIRTHDAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's result reach the form before the caller saves.
        settle();
    }

    static void saveBaby() {
        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        fill(baby);
        // Saving must finish the screen before the helper returns, so the profile is stored for
        // the next screen.
        baby.findViewById(R.id.baby_save).performClick();
        waitFor(baby::isFinishing);
    }

    @Test
    public void anEmptySaveIsRefusedAndAFullSaveShowsOnTheHomeCard() {
        signIn("card");
        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        // An empty form is refused in the screen, so the toast is there at once.
        baby.findViewById(R.id.baby_save).performClick();
        assertEquals("宝宝姓名、性别、生日必须填写哟!", ShadowToast.getTextOfLatestToast());
        fill(baby);
        baby.findViewById(R.id.baby_save).performClick();
        waitFor(baby::isFinishing);

        // HomeTest.host shows the fragment in a host activity; the card sits inside its list.
        EasyActivity home = HomeTest.host(new HomePageFragment());
        RecyclerView list = home.findViewById(R.id.swipe_target);
        waitFor(() -> "豆豆".equals(text(list, R.id.child_name)));
        // LocalDate.toString gives the ISO date, for example 2024-05-07, which is what getLifeStr
        // is given here.
        assertEquals(ChildFoodUtils.getLifeStr(BIRTHDAY.toString()), text(list, R.id.child_age));
    }

    @Test
    public void theDailyGuideListsADaysItems() {
        signIn("daily");
        saveBaby();
        EasyActivity home = HomeTest.host(new HomePageFragment());
        home.findViewById(R.id.layout_baby_foodlist).performClick();
        // The food list is opened only after the dialog's agree button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        FoodDailyListActivity daily = start(FoodDailyListActivity.class, nextStarted(home));
        ViewGroup cards = daily.findViewById(R.id.food_daily_items);
        waitFor(() -> cards.getChildCount() > 0);
        // The first card is the early-morning slot.
        assertEquals("清晨", text(cards.getChildAt(0), R.id.daily_food_item_title));
        assertEquals(ChildFoodUtils.getLifeStr(BIRTHDAY.toString()), text(daily.view, R.id.food_daily_age));
        ((ViewGroup) cards.getChildAt(1).findViewById(R.id.daily_food_item_foods)).getChildAt(0).performClick();
        // A food on the second card opens the food detail screen.
        assertEquals(FoodDetailActivity.class.getName(), nextStarted(daily).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAndCroppedAvatarIsUploadedAndShowsOnTheHomeCard() throws Exception {
        // Native graphics mode gives real bitmaps, so the image written below can be encoded and
        // later shown.
        signIn("avatar");
        saveBaby();
        // A photo on the device, which the selector may read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the new item's content URI, which is opened for writing the PNG bytes.
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            // A 300 by 200 RGB image, all pixels zero, encoded as PNG.
            ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", out);
        }

        BabyInfoActivity baby = start(BabyInfoActivity.class, new Intent());
        baby.findViewById(R.id.baby_change_logo).performClick();
        // The logo tap starts the selector for a result; its intent is reused to answer the baby
        // screen.
        ShadowActivity.IntentForResult pick = shadowOf(baby).getNextStartedActivityForResult();
        ImageSelectorActivity selector = start(ImageSelectorActivity.class, pick.intent);
        // The selector's first started screen is the permission screen, which is run before the
        // grid is expected to fill.
        start(EasyPermissionActivity.class, nextStarted(selector));
        RecyclerView grid = selector.findViewById(cn.drabevex.android.R.id.easy_image_grid);
        // Exactly one image is expected, the photo inserted above.
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        // Returning the selection makes the baby screen start the crop screen, fetched next.
        shadowOf(baby).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(baby).getNextStartedActivityForResult();
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        // The crop is confirmed through the first view of the title bar's right part.
        FoodTest.bar(cropper, 2, 0).performClick();
        shadowOf(baby).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The avatar field fills only after the cropped image is uploaded and the profile saved.
        waitFor(() -> !ChildFoodUtils.getBabyInfo(baby).getAvatar().isEmpty());

        String avatar = ChildFoodUtils.getBabyInfo(baby).getAvatar();
        try (InputStream in = new URL(avatar).openStream()) {
            // The file is fetched over its URL and its first byte checked, so the stored avatar
            // points at real uploaded content.
            assertEquals((byte) 0xFF, in.readAllBytes()[0]);
        }
        EasyActivity home = HomeTest.host(new HomePageFragment());
        TextView name = home.findViewById(R.id.child_name);
        // The avatar shows as the name's left compound drawable, index 0 of getCompoundDrawables.
        waitFor(() -> name.getCompoundDrawables()[0] != null);
    }
}
