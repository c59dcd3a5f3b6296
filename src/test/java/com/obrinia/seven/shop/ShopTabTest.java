/*
 * Tests the shop tab of the main screen and the search screen it leads to. The hot goods grid
 * loads pages of 10: a reply shorter than a page stops further loading, and a failed load keeps
 * its page number. The banner and grid rows open goods details with the group flag. Search is
 * tried from the tab, on coming back to the screen, and in its course and open-class modes, each
 * checked through the requests the backend recorded and the rows the lists hold.
 */
package com.obrinia.seven.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.home.CourseDetailsActivity;
import com.obrinia.seven.activity.shopping.ShoppingDetailsActivity;
import com.obrinia.seven.activity.shopping.ShoppingSearchActivity;
import com.obrinia.seven.fragment.ShoppingFragment;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTabTest extends ShopTest {

    /** The shop tab's view in the app's main screen. */
    private static View tab() {
        // Gets the shop fragment from the main screen and returns its root view.
        return mainTab(ShoppingFragment.class).getView();
    }

    @Test
    public void job1_bannerAndHotGoodsRefreshLoadMoreAndOpenDetails() {
        View root = tab();
        RecyclerView grid = root.findViewById(R.id.recyclerview);
        View refresh = root.findViewById(R.id.smartrefreshlayout);
        ViewPager pager = (ViewPager) ((MZBannerView<?>) root.findViewById(R.id.banner)).getChildAt(0);
        // The first load brings 10 hot goods and 3 banner pages, and both are needed before any
        // scrolling or tapping.
        waitFor(() -> rows(grid) == 10 && pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("商品1", ((TextView) row(grid, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("10", requests("/api/goods/isHot", 1).get(0).params.get("pageSize"));

        // The next page will hold 3 items. Row 9 is scrolled into view so that the list is at its
        // end, which a pull up needs in order to load more.
        reply("/api/goods/isHot", 200, "", JSON.parseArray("[{ids:11},{ids:12},{ids:13}]"));
        row(grid, 9);
        pull(refresh, true);
        // Loading more asks for page 2 and appends its items: 10 + 3 = 13 rows.
        assertEquals("2", requests("/api/goods/isHot", 2).get(1).params.get("pageNum"));
        waitFor(() -> rows(grid) == 13);
        // 3 is fewer than the page size of 10, so this pull sends no request.
        pull(refresh, true);
        assertEquals("fewer than a page: no more loads", 2, backend.requests("/api/goods/isHot").size());

        // Back at the top, a pull down refreshes from page 1 and replaces the rows with the 3
        // items the reply still holds.
        row(grid, 0);
        pull(refresh, false);
        assertEquals("1", requests("/api/goods/isHot", 3).get(2).params.get("pageNum"));
        waitFor(() -> rows(grid) == 3);

        // Banner page 1 holds goods 2, whose genre 1 makes it a group buy.
        pager.getChildAt(1).performClick();
        Intent details = opened(ShoppingDetailsActivity.class);
        assertEquals("2", details.getStringExtra("goodsId"));
        assertTrue("genre 1: a group buy", details.getBooleanExtra("isGroup", false));
        // Page 2 is a banner with no goods. After jumping to it without animation and waiting for
        // the pager to hold two children, tapping starts nothing.
        pager.setCurrentItem(2, false);
        waitFor(() -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        assertNull("a banner without goods opens nothing", started());

        // Row 1 of the refreshed grid is goods 12, which is not a group buy.
        row(grid, 1).performClick();
        details = started();
        assertEquals("12", details.getStringExtra("goodsId"));
        assertFalse(details.getBooleanExtra("isGroup", true));
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        View root = tab();
        RecyclerView grid = root.findViewById(R.id.recyclerview);
        View refresh = root.findViewById(R.id.smartrefreshlayout);
        waitFor(() -> rows(grid) == 10);
        // Page 2 fails. The retry must ask for page 2 again, not page 3, and then appends its one
        // item: 10 + 1 = 11.
        reply("/api/goods/isHot", 500, "系统繁忙", null);
        row(grid, 9);
        pull(refresh, true);
        assertEquals("2", requests("/api/goods/isHot", 2).get(1).params.get("pageNum"));
        waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));

        reply("/api/goods/isHot", 200, "", JSON.parseArray("[{ids:11}]"));
        pull(refresh, true);
        assertEquals("2", requests("/api/goods/isHot", 3).get(2).params.get("pageNum"));
        waitFor(() -> rows(grid) == 11);
    }

    @Test
    public void job2_searchGoodsByNameAndEmptyKeywordRefused() {
        View root = tab();
        // Searching with an empty box is refused with a toast and starts nothing.
        menu(root.findViewById(R.id.toolbar), R.id.action_search);
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        ((EditText) root.findViewById(R.id.etSearch)).setText(" 商品 ");
        // The keyword is sent trimmed, with the spaces around it dropped.
        menu(root.findViewById(R.id.toolbar), R.id.action_search);
        ShoppingSearchActivity search = next(ShoppingSearchActivity.class);
        assertEquals("商品", requests("/api/goods/goodsSeek", 1).get(0).params.get("name"));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 2);

        ((EditText) search.findViewById(R.id.etSearch)).setText("商品2");
        // A new search from the search screen itself sends the new name.
        menu(search.findViewById(R.id.toolbar), R.id.action_search);
        assertEquals("商品2", requests("/api/goods/goodsSeek", 2).get(1).params.get("name"));
        // Row 1 is goods 2, a group buy.
        row(list, 1).performClick();
        Intent details = started();
        assertEquals("2", details.getStringExtra("goodsId"));
        assertTrue("goods 2 is a group buy", details.getBooleanExtra("isGroup", false));
    }

    @Test
    public void searchKeepsItsPagesOnComingBack() {
        // A full first page of 10 is what lets a pull up load page 2.
        JSONArray page = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            page.add(JSON.parseObject("{ids:" + i + "}"));
        }
        reply("/api/goods/goodsSeek", 200, "", page);
        // Search type 2, with the keyword given at launch.
        ShoppingSearchActivity search = launch(ShoppingSearchActivity.class, c -> ShoppingSearchActivity.laucherActivity(c, "商品", 2));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 10);
        reply("/api/goods/goodsSeek", 200, "", JSON.parseArray("[{ids:11},{ids:12},{ids:13}]"));
        row(list, 9);
        pull(search.findViewById(R.id.smartrefreshlayout), true);
        assertEquals("2", requests("/api/goods/goodsSeek", 2).get(1).params.get("pageNum"));
        waitFor(() -> rows(list) == 13);

        // Leaving and coming back keeps the 13 rows, adds no second item decoration and fetches
        // nothing again.
        comeBack(search);
        assertEquals(13, rows(list));
        assertEquals("one spacing, not one per return", 1, list.getItemDecorationCount());
        assertEquals(2, backend.requests("/api/goods/goodsSeek").size());
    }

    @Test
    public void searchCoursesFromHome() {
        // Type 1 searches courses: the hint differs and the search goes to the course endpoint.
        ShoppingSearchActivity search = launch(ShoppingSearchActivity.class, c -> ShoppingSearchActivity.laucherActivity(c, "", 1));
        EditText box = search.findViewById(R.id.etSearch);
        assertEquals("视频/汉字搜索", box.getHint().toString());
        box.setText("汉字");
        menu(search.findViewById(R.id.toolbar), R.id.action_search);
        assertEquals("汉字", requests("/api/index/courseSeek", 1).get(0).params.get("name"));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        waitFor(() -> rows(list) == 2);
        View second = row(list, 1);
        // Each course row shows its view count.
        assertEquals("已有45人观看", ((TextView) second.findViewById(R.id.tv_num)).getText().toString());
        second.performClick();
        Intent course = opened(CourseDetailsActivity.class);

        // Type 3 loads open classes as soon as the screen opens, with no keyword.
        search = launch(ShoppingSearchActivity.class, c -> ShoppingSearchActivity.laucherActivity(c, "", 3));
        assertEquals("open classes are fetched on opening", 1, requests("/api/article/openClass", 1).size());
        RecyclerView classes = search.findViewById(R.id.recyclerview);
        waitFor(() -> rows(classes) == 1);
    }
}
