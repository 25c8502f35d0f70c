/*
 * Covers the food screens: the detail with steps and picture, favorites, the category grid leading
 * to a food list, search with kept keywords, and browsing history. Its static helpers are shared
 * within the package: bar reaches into the title bar, loaded waits on the adapter count and then
 * lays the list out tall so every position has a view holder, and row and name read rows by
 * adapter position. Two tests call FoodBrowsingHistoryUtils and the food list adapter directly
 * rather than going through screens. The history tests rely on the order in which foods are viewed
 * or added.
 */
package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.ServerTest;
import cn.drabevex.childfood.entity.Food;
import cn.drabevex.childfood.ui.FavoriteHomeActivity;
import cn.drabevex.childfood.ui.food.FoodBrowsingHistoryActivity;
import cn.drabevex.childfood.ui.food.FoodDetailActivity;
import cn.drabevex.childfood.ui.food.FoodListActivity;
import cn.drabevex.childfood.ui.food.FoodSearchActivity;
import cn.drabevex.childfood.ui.home.FoodCategoryFragment;
import cn.drabevex.childfood.utils.FoodBrowsingHistoryUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.util.gson.GsonUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;


/**
 * Food detail, favorites, categories, search and browsing history.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodTest extends ServerTest {

    /** The title bar's part at index (0 left, 1 title, 2 right) and its view at child. */
    static View bar(EasyActivity activity, int index, int child) {
        // The title bar's child at index is itself a group; for example bar(search, 1, 1) is the
        // search field and bar(search, 2, 0) the search button.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(index)).getChildAt(child);
    }

    /** The screen's list once it holds count rows, laid out tall enough to show them all. */
    static RecyclerView loaded(EasyActivity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The adapter count, not attached rows, is awaited, since rows beyond the screen are not
        // attached yet.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // A zero spec is MeasureSpec.UNSPECIFIED, and the 1000 by 10000 layout gives room to bind
        // every row.
        list.measure(0, 0);
        // Without this layout, findViewHolderForAdapterPosition returns null for rows not laid out
        // and row would throw.
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Valid only after loaded has laid out the list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap on the row that ClickUtils takes for a new one, whenever the last tap was. */
    static void tap(RecyclerView list, int position) {
        tap(row(list, position));
    }

    static String name(RecyclerView list, int position) {
        return text(row(list, position), R.id.item_name);
    }

    static EasyActivity detail(String foodId) {
        // The steps container fills only after the food has loaded, so the wait marks a loaded
        // detail.
        EasyActivity detail = start(FoodDetailActivity.class, new Intent().putExtra("foodId", foodId));
        waitFor(() -> ((ViewGroup) detail.findViewById(R.id.food_steps)).getChildCount() > 0);
        return detail;
    }

    @Test
    public void detailShowsStepsAndAFavoriteAppearsInTheFavoritesTab() {
        signIn("detail");
        EasyActivity detail = detail("101");
        ViewGroup steps = detail.findViewById(R.id.food_steps);
        assertEquals(3, steps.getChildCount());
        // Step numbers are shown from one, so the third step reads "3".
        assertEquals("3", text(steps.getChildAt(2), R.id.food_step_index));
        assertEquals("用料理机打成细腻的米糊。", text(steps.getChildAt(2), R.id.food_desc));
        Bitmap picture = picture(detail.view, R.id.food_img);
        // The picture's center pixel is compared with a fixed color, showing the image was loaded
        // rather than left blank.
        assertEquals(0xFFE8833A, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        detail.findViewById(R.id.btn_favorite).performClick();
        // The favorite request is awaited through its success toast before favorites are opened.
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        EasyActivity favorites = start(FavoriteHomeActivity.class, new Intent());
        assertEquals("大米米糊", name(loaded(favorites, 1), 0));
    }

    @Test
    public void aCategoryCellOpensItsFoodList() {
        EasyActivity activity = HomeTest.host(new FoodCategoryFragment());
        RecyclerView grid = activity.findViewById(R.id.recyler_material);
        // Five categories are expected; the second cell is tapped.
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        tap(grid, 1);
        // The list opens only after the dialog's agree button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        Intent intent = nextStarted(activity);
        // The second cell's category id is passed as the "id" string extra.
        assertEquals("32", intent.getStringExtra("id"));
        EasyActivity foods = start(FoodListActivity.class, intent);
        // The food list titles itself with the category name.
        assertEquals("粥", ((TextView) bar(foods, 1, 0)).getText().toString());
        RecyclerView list = loaded(foods, 5);
        assertEquals("三文鱼粥", name(list, 4));
    }

    @Test
    public void anEmptySearchIsRefusedAndAKeywordSearchListsMatchesAndIsKept() {
        EasyActivity search = start(FoodSearchActivity.class, new Intent());
        bar(search, 2, 0).performClick();
        // An empty search is refused with a toast and starts no screen.
        assertEquals("要先填写搜索词哟...", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(search));

        ((TextView) bar(search, 1, 1)).setText("泥");
        bar(search, 2, 0).performClick();
        // Nine foods match; each name below must contain the keyword.
        RecyclerView list = loaded(start(FoodListActivity.class, nextStarted(search)), 9);
        for (int i = 0; i < 9; i++) {
            assertTrue(name(list, i).contains("泥"));
        }
        EasyActivity again = start(FoodSearchActivity.class, new Intent());
        // A new search screen shows the keyword as its first history tag, so the search was
        // stored.
        assertEquals("泥", text(((ViewGroup) again.findViewById(R.id.food_search_history_tags)).getChildAt(0), R.id.item_tag));
    }

    @Test
    public void viewedFoodsAppearInBrowsingHistoryNewestFirst() {
        // Food 102 is viewed before 101, so 101 is the newest entry.
        detail("102");
        detail("101");
        RecyclerView list = loaded(start(FoodBrowsingHistoryActivity.class, new Intent()), 2);
        assertEquals("大米米糊", name(list, 0));
        assertEquals("胡萝卜泥", name(list, 1));
    }

    @Test
    public void anIdEndingAnotherIdLeavesTheOtherInTheHistory() {
        Context context = RuntimeEnvironment.getApplication();
        // "112" ends with "12", which makes this pair the case where the two ids could be
        // confused.
        Food longer = GsonUtils.fromJson("{\"foodId\":\"112\",\"name\":\"甲\"}", Food.class);
        Food shorter = GsonUtils.fromJson("{\"foodId\":\"12\",\"name\":\"乙\"}", Food.class);
        FoodBrowsingHistoryUtils.historyAdd(context, longer);
        FoodBrowsingHistoryUtils.historyAdd(context, shorter);
        // The newer entry comes first, so "12" precedes "112".
        assertEquals(Arrays.asList("12", "112"), FoodBrowsingHistoryUtils.historyList(context).stream().map(Food::getFoodId).collect(Collectors.toList()));
        // Clearing "12" removes only that entry; "112" remains, so the match is on the whole id.
        FoodBrowsingHistoryUtils.historyClear(context, shorter);
        assertEquals(Arrays.asList("112"), FoodBrowsingHistoryUtils.historyList(context).stream().map(Food::getFoodId).collect(Collectors.toList()));
    }

    @Test
    public void shareBeforeTheFoodHasLoadedDoesNothing() {
        // Share is tapped right after the screen starts, before the food has loaded.
        EasyActivity detail = start(FoodDetailActivity.class, new Intent().putExtra("foodId", "0"));
        tap(detail.findViewById(R.id.btn_share));
        // No screen is started, so share did nothing.
        assertNull(nextStarted(detail));
    }

    @Test
    public void aRowReboundToAFoodWithoutAPictureShowsThePlaceholder() {
        // The keyword extra makes the list screen load the search results itself.
        RecyclerView list = loaded(start(FoodListActivity.class, new Intent().putExtra("keyword", "泥")), 9);
        // The first row's picture is loaded first, so the rebind below replaces a real image.
        picture(row(list, 0), R.id.item_img);
        ((FoodListActivity.FoodsListAdapter) list.getAdapter()).convert((ViewHolder) list.findViewHolderForAdapterPosition(0),
                GsonUtils.fromJson("{\"foodId\":\"0\",\"name\":\"无图\"}", Food.class), 0);
        // Lets the image load queued by the rebind complete.
        settle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(list, 0).findViewById(R.id.item_img)).getDrawable()).getBitmap();
        // The center pixel is the placeholder's color rather than the earlier picture's.
        assertEquals(0xFFE0E0E0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
