package com.ixvatia.reader.store;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.ClassifyDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5-6: the categories tab and a category's list with its condition rows. */
public class ClassifyTest extends StoreTestBase {

    /**
     * The stand-in data has one book a category; here 玄幻 (sortId 11) gets 40 more so the list
     * pages (10 a page) and the conditions have something to narrow: 玄幻N is finished for even N
     * and has 200k (N%3==0), 500k (1) or 1.5M (2) words.
     */
    @BeforeClass
    public static void serverWithALongCategory() throws Exception {
        serveChangedData(data -> {
            for (int n = 1; n <= 40; n++) {
                JsonObject b = addBook(data, "玄幻", n);
                b.addProperty("finished", n % 2 == 0);
                b.addProperty("words", new int[]{200000, 500000, 1500000}[n % 3]);
            }
        });
    }

    @Test
    public void categoriesTabShowsBothGroupsAsTwoColumnGridsAndOpensTheList() {
        Fragment classify = openHomeTab(2);
        assertEquals(Arrays.asList("男生", "女生"), texts(classify.getView().findViewById(R.id.tab_magic_indicator)));
        ViewPager pager = classify.getView().findViewById(R.id.view_page_choice);
        RecyclerView boys = pageList(pager, 0);
        waitFor("the categories", () -> boys.getChildCount() == 3);
        assertEquals(Arrays.asList("玄幻", "41册", "都市", "1册", "历史", "1册"), texts(boys));
        // two columns: the second category sits beside the first, the third below them
        assertEquals(boys.getChildAt(0).getTop(), boys.getChildAt(1).getTop());
        assertTrue(boys.getChildAt(1).getLeft() > boys.getChildAt(0).getLeft());
        assertTrue(boys.getChildAt(2).getTop() > boys.getChildAt(0).getTop());

        pager.setCurrentItem(1);
        settle();
        RecyclerView girls = pageList(pager, 1);
        waitFor("the categories", () -> girls.getChildCount() == 3);
        assertEquals(Arrays.asList("古代言情", "1册", "现代言情", "1册", "悬疑推理", "1册"), texts(girls));

        pager.setCurrentItem(0);
        settle();
        tapText(boys, "都市");
        Intent list = expectStarted(classify.getActivity(), ClassifyDetailActivity.class);
        assertEquals(12, list.getIntExtra("sortId", 0));
        assertEquals("都市", list.getStringExtra("sortName"));

        // a refresh that fails with no network leaves no stale category on the list to tap
        System.setProperty("reader.server", "http://127.0.0.1:1");
        drag((View) boys.getParent(), 300);
        settle();
        System.setProperty("reader.server", server.getAddress());
        assertEquals(0, boys.getChildCount());
    }

    @Test
    public void categoryListFiltersPagesAndScrollsBackToTheTop() {
        ClassifyDetailActivity detail = openCategory();
        RecyclerView list = detail.findViewById(R.id.recycle_class_detail);
        assertEquals("玄幻", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        List<String> shown = texts(list);
        assertContainsInOrder(shown, "状态", "全部", "连载中", "已完结", "字数", "全部", "30万字以下", "收费", "全部", "免费", "付费",
                "青灯剑录", "林栖", "玄幻", "未完结", "玄幻1", "未完结", "玄幻2", "完结");
        assertEquals(13, list.getChildCount());

        pick(detail, "已完结");
        assertEquals(Arrays.asList("玄幻2", "玄幻4", "玄幻6", "玄幻8", "玄幻10", "玄幻12", "玄幻14", "玄幻16", "玄幻18", "玄幻20"), bookNames(list));

        // the load-more gesture at the end of the list appends page 2, also after one that failed with no network
        View refresh = detail.findViewById(R.id.refresh_layout);
        System.setProperty("reader.server", "http://127.0.0.1:1");
        drag(refresh, -300);
        settle();
        System.setProperty("reader.server", server.getAddress());
        drag(refresh, -300);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(22);
        settle();
        assertTrue(texts(list).contains("玄幻40"));

        // once scrolled down, the floating label names the chosen conditions; tapping it goes to the top
        TextView label = detail.findViewById(R.id.tv_curr_sort);
        list.scrollBy(0, 200);
        settle();
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("已完结>>", label.getText().toString());
        label.performClick();
        settle();
        assertEquals(View.GONE, label.getVisibility());
        assertEquals("状态", texts(list).get(0));
        // each condition row scrolled back in shows its own conditions
        assertEquals(Arrays.asList("状态", "全部", "连载中", "已完结", "字数", "全部", "30万字以下"), texts(list).subList(0, 7));

        tapText(list, "玄幻4");
        Intent book = expectStarted(detail, BookDetailActivity.class);
        assertEquals("2004", book.getStringExtra("bookId"));
    }

    @Test
    public void conditionsCombineAndANegativeCodeDropsOne() {
        ClassifyDetailActivity detail = openCategory();
        RecyclerView list = detail.findViewById(R.id.recycle_class_detail);

        pick(detail, "已完结");
        pick(detail, "30万字以下");
        assertEquals(Arrays.asList("玄幻6", "玄幻12", "玄幻18", "玄幻24", "玄幻30", "玄幻36"), bookNames(list));
        pick(detail, "付费");
        assertEquals(6, bookNames(list).size());
        pick(detail, "免费");
        assertEquals("every book has priced chapters", 0, bookNames(list).size());

        // "全部" (code -1) of 状态 drops that condition only; the word count still narrows
        pickInRow(detail, 2, "全部");
        pickInRow(detail, 0, "全部");
        assertEquals(Arrays.asList("玄幻3", "玄幻6", "玄幻9", "玄幻12", "玄幻15", "玄幻18", "玄幻21", "玄幻24", "玄幻27", "玄幻30"), bookNames(list));
        pickInRow(detail, 1, "全部");
        assertEquals("青灯剑录", bookNames(list).get(0));
        assertEquals(10, bookNames(list).size());
    }

    private static ClassifyDetailActivity openCategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("sortId", 11).putExtra("sortName", "玄幻");
        ClassifyDetailActivity detail = start(ClassifyDetailActivity.class, intent);
        RecyclerView list = detail.findViewById(R.id.recycle_class_detail);
        waitFor("the conditions and books", () -> list.getAdapter().getItemCount() == 13);
        settle();
        return detail;
    }

    private static RecyclerView pageList(ViewPager pager, int index) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView().findViewById(R.id.recycle_list);
    }

    /** Taps the condition with this text (in the first row that has it) and waits for the reload. */
    private static void pick(ClassifyDetailActivity detail, String condition) {
        RecyclerView list = detail.findViewById(R.id.recycle_class_detail);
        for (int row = 0; row < 3; row++) {
            TabLayout tabs = list.getChildAt(row).findViewById(R.id.tab_layout);
            if (findText(tabs, condition) != null) {
                pickInRow(detail, row, condition);
                return;
            }
        }
        throw new AssertionError("no condition " + condition);
    }

    private static void pickInRow(ClassifyDetailActivity detail, int row, String condition) {
        RecyclerView list = detail.findViewById(R.id.recycle_class_detail);
        TabLayout tabs = list.getChildAt(row).findViewById(R.id.tab_layout);
        View tab = findText(tabs, condition);
        while (tab.getParent() != tabs.getChildAt(0)) tab = (View) tab.getParent();
        tab.performClick();
        View load = detail.findViewById(R.id.load_view);
        waitFor("the reload", () -> load.getVisibility() != View.VISIBLE);
        settle();
    }

    /** The names of the listed books (the rows below the three condition rows). */
    private static List<String> bookNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.book_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
