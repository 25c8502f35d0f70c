/*
 * Tests the paging rules of CommonAdapter by feeding it server-style answers through setPageItems
 * and checking the list, the page counter, the refresh spinner and the loading layout afterwards.
 * Before each test, setUp builds a fresh Robolectric activity, loading layout, refresh layout,
 * recycler view and adapter, so no state carries from one test to the next. Each apply call stands
 * for one server answer: a status code, a message, the items and the page they belong to.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The paging rules every list screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {
    private EasyActivity activity;
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<String> adapter;
    /**
     * A retry listener that does nothing; it only fills the argument that setPageItems requires.
     */
    private final View.OnClickListener retry = v -> { };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        loadingLayout = new LoadingLayout(activity, null);
        refreshLayout = new RefreshLayout(activity, null);
        recyclerView = new RecyclerView(activity);
        // An anonymous subclass with an empty convert, since these tests check counts and state,
        // not how rows are bound.
        adapter = new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
            }
        };
    }

    private void apply(int code, String message, String[] list, int page) {
        // A null array becomes a null list, which is how the failure cases below send a page with
        // no items.
        adapter.setPageItems(activity, loadingLayout, refreshLayout, recyclerView, code, message, list == null ? null : Arrays.asList(list), page, retry);
    }

    private String loadingText() {
        // Reads the message from the loading layout's child at index 1; the cast throws if that
        // child is not a TextView.
        return ((TextView) loadingLayout.getChildAt(1)).getText().toString();
    }

    @Test
    public void firstPageReplacesAndLaterPagesAppend() {
        apply(0, "", new String[]{"a", "b"}, 1);
        // Page 1 gives two items and page 2 appends one, so 2 + 1 = 3 items and the page counter
        // is 2.
        apply(0, "", new String[]{"c"}, 2);
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, adapter.getPage());
        // The spinner is turned on first, so the checks below show that a reload of page 1 turns
        // it off, replaces the three items with one and hides the loading layout.
        refreshLayout.setRefreshing(true);
        apply(0, "", new String[]{"x"}, 1);
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, adapter.getPage());
        assertFalse(refreshLayout.isRefreshing());
        assertEquals(View.GONE, loadingLayout.getVisibility());
    }

    @Test
    public void emptyPageKeepsThePageAndAnEmptyFirstPageSaysSo() {
        apply(0, "", new String[]{"a"}, 1);
        // An empty later page leaves both the page counter and the items at 1.
        apply(0, "", new String[0], 2);
        assertEquals(1, adapter.getPage());
        assertEquals(1, adapter.getItemCount());
        // An empty first page shows a fixed empty-list text, not the "成功" message it was sent
        // with.
        apply(0, "成功", new String[0], 1);
        assertEquals(View.VISIBLE, loadingLayout.getVisibility());
        assertEquals("暂无数据，点击重试", loadingText());
        assertEquals(20, adapter.getPageSize());
    }

    @Test
    public void failureShowsItsMessageOnlyWhenNothingIsListed() {
        // A failure (code -1) on page 1 with nothing listed shows the server's message.
        apply(-1, "网络错误", null, 1);
        assertEquals(View.VISIBLE, loadingLayout.getVisibility());
        assertEquals("网络错误", loadingText());
        apply(0, "", new String[]{"a"}, 1);
        // A failure on page 2 while one item is listed keeps that item and page 1, and leaves the
        // loading layout hidden.
        apply(500, "服务器错误", null, 2);
        assertEquals(1, adapter.getItemCount());
        assertEquals(View.GONE, loadingLayout.getVisibility());
        assertEquals(1, adapter.getPage());
        assertEquals(Collections.singletonList("a"), adapter.items);
    }
}
