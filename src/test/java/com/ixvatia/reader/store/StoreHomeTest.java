package com.ixvatia.reader.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.SearchActivity;
import com.ixvatia.reader.ui.activity.ShelfMoreActivity;
import com.ixvatia.reader.ui.activity.ShelfSearchActivity;
import com.ixvatia.reader.ui.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1-4 of the store: the home tab's pages, its item clicks, a shelf's "more" list, shelf search. */
public class StoreHomeTest extends StoreTestBase {

    /** 续篇1-25 (by 林栖, like the first book) join the book list 901, so its list and the search for 林栖 page. */
    @BeforeClass
    public static void serverWithLongLists() throws Exception {
        serveChangedData(data -> {
            JsonArray list = data.getAsJsonArray("bookLists").get(0).getAsJsonObject().getAsJsonArray("bookIds");
            for (int n = 1; n <= 25; n++) list.add(addBook(data, "续篇", n).get("id"));
        });
    }

    /** The given names followed by 续篇1-25. */
    private static List<String> withSequels(String... first) {
        List<String> names = new ArrayList<>(Arrays.asList(first));
        for (int n = 1; n <= 25; n++) names.add("续篇" + n);
        return names;
    }

    /** The book names of all the list's rows, each scrolled into view in turn; ends at the bottom. */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.book_name)).getText().toString());
        }
        return names;
    }

    /** Opens the store tab and returns its pager once the server's tabs are in. */
    private static ViewPager openStore() {
        Fragment store = openHomeTab(1);
        ViewPager pager = store.getView().findViewById(R.id.view_page_choice);
        waitFor("the store tabs", () -> pager.getAdapter() != null);
        return pager;
    }

    private static View page(ViewPager pager, int index) {
        pager.setCurrentItem(index);
        settle();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
        RecyclerView list = page.findViewById(R.id.recycle_list);
        waitFor("the shelves of page " + index, () -> list.getChildCount() > 0);
        return page;
    }

    @Test
    public void storeTabShowsTheServersTabsAndShelvesAndRefreshes() {
        ViewPager pager = openStore();
        View store = (View) pager.getParent().getParent();
        assertEquals(Arrays.asList("精选", "男生", "女生"), texts(store.findViewById(R.id.tab_magic_indicator)));

        View first = page(pager, 0);
        List<String> shown = texts(first.findViewById(R.id.recycle_list));
        assertContainsInOrder(shown,
                // banner: a book slide (name, author, intro, sort) and a book-list slide
                "锦书难托", "苏晚晴", "古代言情", "春日书单：三本治愈小说", "雨停了，就去读一本温暖的书。",
                // a bare title, then a title with "more" above one book per row
                "编辑推荐", "更多", "主编力荐", "更多", "青灯剑录", "林栖", "玄幻", "未完结", "锦书难托",
                // the four-column grid, the two-image row, the tag row
                "热门作品", "更多", "雾港来信", "长安食肆", "晴天以后", "无声证词",
                "完本佳作", "林栖", "青灯剑录", "苏晚晴", "长安");

        View second = page(pager, 1);
        assertContainsInOrder(texts(second.findViewById(R.id.recycle_list)),
                // three covers then the text rows (sort + intro), the long image, the eight-book grid
                "男生热读", "更多", "青灯剑录", "雾港来信", "长安食肆", "悬疑推理",
                "完本精选", "更多", "雾港来信", "长安食肆");
        assertEquals(View.VISIBLE, second.findViewById(R.id.view5_image).getVisibility());

        // pull to refresh reloads the page from the server
        View refresh = first.findViewById(R.id.refreshable_view);
        pager.setCurrentItem(0);
        settle();
        drag(refresh, 300);
        assertTrue(texts(refresh).contains("正在刷新..."));
        waitFor("the refresh to end", () -> texts(refresh).contains("下拉可以刷新"));
        List<String> again = texts(first.findViewById(R.id.recycle_list));
        // the banner cycles on its own; the shelves below it stay as they were
        assertEquals(shown.subList(shown.indexOf("编辑推荐"), shown.size()), again.subList(again.indexOf("编辑推荐"), again.size()));

        store.findViewById(R.id.iv_search).performClick();
        expectStarted((Activity) store.getContext(), SearchActivity.class);
    }

    @Test
    public void leavingTheAppWhileAStorePageRefreshesEndsQuietly() {
        ActivityController<HomeActivity> home = startHome();
        openTab(home.get(), 1);
        ViewPager pager = home.get().findViewById(R.id.view_page_choice);
        waitFor("the store tabs", () -> pager.getAdapter() != null);
        drag(page(pager, 0).findViewById(R.id.refreshable_view), 300);
        home.pause().stop().destroy();
        settle();
    }

    @Test
    public void storeItemsOpenTheDetailOrGoByUrlType() {
        ViewPager pager = openStore();
        Activity home = (Activity) pager.getContext();
        View first = page(pager, 0);

        // a book row opens its detail
        tapText(first.findViewById(R.id.recycle_list), "未完结");
        Intent detail = expectStarted(home, BookDetailActivity.class);
        assertEquals("1001", detail.getStringExtra("bookId"));

        // "more" opens the shelf's list
        TextView title = findText(first, "主编力荐");
        ((ViewGroup) title.getParent()).findViewById(R.id.layout_more).performClick();
        Intent more = expectStarted(home, ShelfMoreActivity.class);
        assertEquals("103", more.getStringExtra("shelfId"));
        assertEquals("主编力荐", more.getStringExtra("shelfName"));

        // urlType 2 (book list, the banner slide): the list's id as shelfId
        tapText(first, "春日书单：三本治愈小说");
        Intent list = expectStarted(home, ShelfMoreActivity.class);
        assertEquals("901", list.getStringExtra("shelfId"));
        assertEquals("春日书单：三本治愈小说", list.getStringExtra("shelfName"));

        // urlType 3 (search), from the image row: the shelf search for the name
        TextView second = findText(first, "完本佳作");
        ((ViewGroup) ((ViewGroup) second.getParent().getParent()).getChildAt(1)).getChildAt(0).performClick();
        Intent search = expectStarted(home, ShelfSearchActivity.class);
        assertEquals("林栖", search.getStringExtra("shelfName"));

        // a tag of the tag row (urlType 3) too
        View tags = findText(first, "长安");
        tags.performClick();
        assertEquals("长安", nextStarted(home).getStringExtra("shelfName"));

        // urlType 1 (web page), the long image of the second tab
        page(pager, 1).findViewById(R.id.view5_image).performClick();
        Intent web = expectStarted(home, WebViewActivity.class);
        assertEquals("https://client.bookserv.example/#/activity", web.getStringExtra("url"));
        assertEquals("读书节活动说明", web.getStringExtra("title"));
    }

    @Test
    public void shelfMoreListRefreshesPagesAndOpensTheDetail() {
        Intent intent = new Intent().putExtra("shelfId", "901").putExtra("shelfName", "春日书单：三本治愈小说");
        ShelfMoreActivity more = start(ShelfMoreActivity.class, intent.setClass(app(), ShelfMoreActivity.class));
        RecyclerView list = more.findViewById(R.id.recycle_content);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 20);
        assertEquals("春日书单：三本治愈小说", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
        assertContainsInOrder(texts(list), "晴天以后", "苏晚晴", "现代言情", "完结", "长安食肆", "锦书难托", "未完结");
        List<String> all = withSequels("晴天以后", "长安食肆", "锦书难托");
        assertEquals(all.subList(0, 20), rowNames(list));

        // at the bottom, pulling up adds page 2 (the last 8) below page 1
        View refresh = more.findViewById(R.id.refresh_layout);
        drag(refresh, -300);
        assertTrue(texts(refresh).contains("正在加载..."));
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 28);
        assertEquals(all, rowNames(list));
        drag(refresh, -300);
        waitFor("load-more to end", () -> texts(refresh).contains("上拉加载更多"));
        assertEquals("page 3 is empty: nothing added", 28, list.getAdapter().getItemCount());

        // refresh goes back to page 1 only
        list.scrollToPosition(0);
        settle();
        drag(refresh, 300);
        waitFor("the refresh to end", () -> texts(refresh).contains("下拉可以刷新"));
        assertEquals(all.subList(0, 20), rowNames(list));
        list.scrollToPosition(0);
        settle();

        tapText(list, "长安食肆");
        Intent detail = expectStarted(more, BookDetailActivity.class);
        assertEquals("1003", detail.getStringExtra("bookId"));
    }

    @Test
    public void shelfSearchListsTheResultsForTheName() {
        Intent intent = new Intent(app(), ShelfSearchActivity.class).putExtra("shelfName", "林栖");
        ShelfSearchActivity search = start(ShelfSearchActivity.class, intent);
        RecyclerView list = search.findViewById(R.id.recycle_content);
        waitFor("the results", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("林栖", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        assertContainsInOrder(texts(list), "青灯剑录", "林栖", "玄幻", "未完结", "雾港来信", "林栖", "都市", "完结");

        // the server sends 10 results a page; each pull-up at the bottom adds the next page
        View refresh = search.findViewById(R.id.refresh_layout);
        for (int rows : new int[]{20, 27}) {
            rowNames(list);
            drag(refresh, -300);
            waitFor(rows + " results", () -> list.getAdapter().getItemCount() == rows);
        }
        assertEquals(withSequels("青灯剑录", "雾港来信"), rowNames(list));
        list.scrollToPosition(0);
        settle();

        tapText(list, "雾港来信");
        assertEquals("1002", nextStarted(search).getStringExtra("bookId"));
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
