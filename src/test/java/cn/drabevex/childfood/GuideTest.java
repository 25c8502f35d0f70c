/*
 * Drives the can-eat and knowledge screens against the server that ServerTest provides. Each step
 * starts one screen, taps a row once its list is loaded, and passes the Intent that tap launched
 * to the next screen: a category leads to its material list, and a material leads to its detail.
 * The knowledge test also toggles the favorite and reopens the same article to read the stored
 * state. It then fetches the page the WebView was given and finds the article again in the
 * favorites tab.
 */
package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.ServerTest;
import cn.drabevex.childfood.ui.FavoriteHomeActivity;
import cn.drabevex.childfood.ui.eat.CanEatDetailActivity;
import cn.drabevex.childfood.ui.eat.CanEatListActivity;
import cn.drabevex.childfood.ui.eat.CanEatTypeActivity;
import cn.drabevex.childfood.ui.knowledge.KnowLedgeDetailActivity;
import cn.drabevex.childfood.ui.knowledge.KnowLedgeListActivity;
import cn.drabevex.easyandroid.EasyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What a baby can eat, and the knowledge articles with their favorites tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest extends ServerTest {

    /**
     * Hands count to FoodTest.loaded with the activity to get the loaded list, taps the row at
     * position, and returns the Intent that tap started as reported by nextStarted. count is the
     * row total the list is expected to hold before the tap.
     */
    static Intent tap(EasyActivity activity, int count, int position) {
        FoodTest.tap(FoodTest.loaded(activity, count), position);
        return nextStarted(activity);
    }

    @Test
    public void canEatCategoryListAndDetailShowTheMaterial() {
        // The category screen is expected to hold four rows, and the first is tapped; its Intent
        // is what the list screen is started with.
        Intent category = tap(start(CanEatTypeActivity.class, new Intent()), 4, 0);
        EasyActivity list = start(CanEatListActivity.class, category);
        // Row 0 of the twenty-row list must carry the six-months-and-up text.
        assertEquals("宝宝6个月以上能吃", text(FoodTest.row(FoodTest.loaded(list, 20), 0), R.id.can_eat_item_yinger));
        // The first material's Intent opens the detail; the alias, picture and baby text below all
        // come from that one record.
        EasyActivity detail = start(CanEatDetailActivity.class, tap(list, 20, 0));
        assertEquals("红萝卜", text(detail.view, R.id.detail_alias));
        Bitmap picture = picture(detail.view, R.id.detail_pic);
        // Only the centre pixel is compared with a fixed colour, so the check holds at whatever
        // size the picture is scaled to.
        assertEquals(0xFFC0504D, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals("婴儿能吃(6个月+)", text(detail.view, R.id.detail_canUserBaby));
    }

    @Test
    public void aMaterialABabyMustNotEatIsMarkedSo() {
        // Category index 2 this time, whose list is expected to hold five rows.
        EasyActivity list = start(CanEatListActivity.class, tap(start(CanEatTypeActivity.class, new Intent()), 4, 2));
        // The last of those five rows, index 4, must show the cannot-eat text.
        assertEquals("宝宝不能吃", text(FoodTest.row(FoodTest.loaded(list, 5), 4), R.id.can_eat_item_yinger));
    }

    @Test
    public void knowledgeDetailLoadsTheArticleAndItsFavoriteState() throws Exception {
        // Signs in first, so that the favorite click and the favorites tab below act for this
        // user.
        signIn("reader");
        Intent article = tap(start(KnowLedgeListActivity.class, new Intent()), 10, 0);
        EasyActivity detail = start(KnowLedgeDetailActivity.class, article);
        // The article starts unfavorited, so the click below sets the favorite rather than
        // clearing it.
        assertFalse(((CheckBox) detail.findViewById(R.id.btn_favorite)).isChecked());
        detail.findViewById(R.id.btn_favorite).performClick();
        // waitFor keeps polling until the confirming toast appears, because the favorite answer
        // does not arrive within the click.
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        // Starting a new detail with the same Intent shows whether the favorite was kept beyond
        // the first screen's own checkbox.
        EasyActivity again = start(KnowLedgeDetailActivity.class, article);
        waitFor(() -> ((CheckBox) again.findViewById(R.id.btn_favorite)).isChecked());
        // Under Robolectric the WebView only records the URL it was given, so the test opens that
        // URL itself and checks the body for the article title.
        String url = shadowOf((WebView) again.findViewById(cn.drabevex.android.R.id.easy_web_view)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("宝宝第一口辅食吃什么"));
        }

        EasyActivity favorites = start(FavoriteHomeActivity.class, new Intent());
        ((ViewPager) favorites.findViewById(R.id.favorite_home_viewpager)).setCurrentItem(1);
        // settle lets the pager create the page just selected before its fragment is looked up.
        settle();
        // Fragment index 1 is taken to be the page selected above, and swipe_target is its list.
        RecyclerView list = favorites.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.swipe_target);
        // Exactly one favorite is expected: the article added above.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("宝宝第一口辅食吃什么", text(FoodTest.row(list, 0), R.id.item_title));
    }
}
