/*
 * Checks ChildFoodUtils' age texts against fixed dates. It also checks how many items the server
 * returns for paged client calls given page numbers at or below zero.
 */
package cn.drabevex.childfood;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.drabevex.ServerTest;
import cn.drabevex.childfood.http.ChildFoodHttpClient;
import cn.drabevex.childfood.utils.ChildFoodUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.http.EasyHttpPost;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The baby's age texts and the page numbers the client sends.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends ServerTest {

    @Test
    public void lifeStrLeavesOutEmptyPartsAndMonthAgeCountsWholeMonths() {
        // 2020-01-15 to 2021-03-15 is exactly one year and two months, so no days part appears.
        assertEquals("1岁2个月", ChildFoodUtils.getLifeStr("2020-01-15", LocalDate.of(2021, 3, 15)));
        // One month from 2024-01-31 lands on 2024-02-29, and three more days reach 2024-03-03, so
        // there is no year part.
        assertEquals("1个月3天", ChildFoodUtils.getLifeStr("2024-01-31", LocalDate.of(2024, 3, 3)));
        // A birth date on the same day, or after it as in the next line, gives an empty text.
        assertEquals("", ChildFoodUtils.getLifeStr("2024-05-01", LocalDate.of(2024, 5, 1)));
        assertEquals("", ChildFoodUtils.getLifeStr("2024-05-02", LocalDate.of(2024, 5, 1)));
        LocalDate today = LocalDate.now();
        // One day short of a full month still counts as 0 months, and the exact month counts as 1.
        assertEquals(0, ChildFoodUtils.getBabyMonthAge(today.minusMonths(1).plusDays(1).toString()));
        assertEquals(1, ChildFoodUtils.getBabyMonthAge(today.minusMonths(1).toString()));
    }

    /**
     * Subscribes to the post, waits until the list event arrives and returns the size of its list.
     */
    static int count(EasyHttpPost post) {
        AtomicReference<EasyListEvent<JsonObject>> answer = new AtomicReference<>();
        post.observeToEasyList(JsonObject.class).subscribe(answer::set);
        waitFor(() -> answer.get() != null);
        return answer.get().list.size();
    }

    @Test
    public void pagedCallsSendAPageBelowOneAsOneButTheKnowledgeListSendsItAsGiven() {
        EasyActivity activity = start(EasyActivity.class, new Intent());
        // Page 0 is sent as page 1, and the search for this text then returns nine foods.
        assertEquals(9, count(ChildFoodHttpClient.foodSearch(activity, "泥", 0, 20)));
        // A negative page, -3, likewise becomes page 1, giving four materials.
        assertEquals(4, count(ChildFoodHttpClient.foodMaterialList(activity, "2", -3, 20)));
        // The knowledge list sends 0 as it is and gets no items back, while page 1 gives ten.
        assertEquals(0, count(ChildFoodHttpClient.knowledgeList(activity, 0)));
        assertEquals(10, count(ChildFoodHttpClient.knowledgeList(activity, 1)));
    }
}
