package com.ixvatia.reader.store;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.SearchHistory;
import com.ixvatia.reader.service.SearchHistoryService;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-8: search with its saved words, clearing them, and the history rules under them. */
public class SearchTest extends StoreTestBase {

    /** The app keeps one database helper for the whole process, so tests start from no words. */
    @Before
    public void noSavedWords() {
        SearchHistoryService.delSearchHistoryAll();
    }

    @Test
    public void searchListsMatchesAndKeepsTheWordsNewestFirst() {
        SearchActivity search = openSearch();
        EditText field = search.findViewById(R.id.edit_text);
        RecyclerView results = search.findViewById(R.id.search_result_view);
        View tags = search.findViewById(R.id.flowLayout_search_history);
        assertEquals(Collections.emptyList(), texts(tags));

        // the search icon
        field.setText("林栖");
        search.findViewById(R.id.iv_search).performClick();
        waitFor("the matches", () -> results.getChildCount() == 2);
        assertContainsInOrder(texts(results), "青灯剑录", "林栖", "玄幻", "未完结", "雾港来信", "林栖", "都市", "完结");
        assertEquals(View.GONE, search.findViewById(R.id.rl_search_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.iv_search).getVisibility());

        // the delete icon clears the field and goes back to the saved words
        search.findViewById(R.id.iv_delete).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.rl_result).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(Arrays.asList("林栖"), texts(tags));

        // the keyboard's search key
        later();
        field.setText("长安");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the match", () -> results.getChildCount() == 1);
        assertEquals("长安食肆", texts(results).get(0));
        search.findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("长安", "林栖"), texts(tags));

        // a saved word searches again and moves to the front
        later();
        tapText(tags, "林栖");
        assertEquals("林栖", field.getText().toString());
        waitFor("the matches", () -> results.getChildCount() == 2);
        assertEquals(Arrays.asList("林栖", "长安"), texts(tags));

        tapText(results, "雾港来信");
        Intent detail = expectStarted(search, BookDetailActivity.class);
        assertEquals("1002", detail.getStringExtra("bookId"));

        // an empty field only asks for a word
        search.findViewById(R.id.iv_delete).performClick();
        idle();
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search_history).getVisibility());
        assertEquals(Arrays.asList("林栖", "长安"), texts(tags));
    }

    @Test
    public void clearingTheHistoryEmptiesTheTagsAndTheTable() {
        SearchHistoryService.addOrUpdateSearchHistory("长安");
        SearchActivity search = openSearch();
        View tags = search.findViewById(R.id.flowLayout_search_history);
        assertEquals(Arrays.asList("长安"), texts(tags));

        search.findViewById(R.id.tv_history_clear).performClick();
        assertEquals(Collections.emptyList(), texts(tags));
        assertEquals(0, SearchHistoryService.listSearchHistory().size());
        search.finish();
        assertEquals(Collections.emptyList(), texts(openSearch().findViewById(R.id.flowLayout_search_history)));
    }

    @Test
    public void historyKeepsAtMostTenWordsNewestFirstAndASearchedWordMovesUp() {
        for (int i = 1; i <= 12; i++) {
            SearchHistoryService.addOrUpdateSearchHistory("词" + i);
            later();
        }
        assertEquals(Arrays.asList("词12", "词11", "词10", "词9", "词8", "词7", "词6", "词5", "词4", "词3"), saved());

        // searching a kept word again refreshes it: nothing is dropped
        SearchHistoryService.addOrUpdateSearchHistory("词5");
        later();
        assertEquals(Arrays.asList("词5", "词12", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3"), saved());

        // a new word pushes out the oldest one
        SearchHistoryService.addOrUpdateSearchHistory("词13");
        assertEquals(Arrays.asList("词13", "词5", "词12", "词11", "词10", "词9", "词8", "词7", "词6", "词4"), saved());

        // an empty word is not saved
        SearchHistoryService.addOrUpdateSearchHistory("");
        assertEquals(10, saved().size());
    }

    /** Opens search the way the store tab does: its search icon. */
    private static SearchActivity openSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        return start(SearchActivity.class, intent);
    }

    /**
     * Lets a second pass, so the next search is stamped later. The app stamps with the wall clock
     * (System.currentTimeMillis()), which the looper's clock doesn't move: wait until it ticks too.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() <= now) Thread.yield();
    }

    private static List<String> saved() {
        List<String> names = new ArrayList<>();
        for (SearchHistory h : SearchHistoryService.listSearchHistory()) names.add(h.getSearchName());
        return names;
    }
}
