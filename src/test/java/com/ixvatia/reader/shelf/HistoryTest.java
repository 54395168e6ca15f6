/*
 * Checks the reading history in two places: the second page of the shelf tab's pager and the
 * screen opened from the mine tab's history entry. Progress seeded with readTo becomes rows
 * showing the newest and the last read chapter; a row tap opens the detail and go-on opens the
 * reader at the chapter read. Edit mode works as on the collect screen, and removing a book must
 * also delete its local bookmark and cached chapter while other books keep theirs. Further tests
 * check that ticks survive rebinding, that a refused removal hides the loader and that closing
 * before the load ends throws nothing.
 */
package com.ixvatia.reader.shelf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.ChapterService;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.activity.ReadHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading history (jobs 7 and 8): the shelf's second tab and the mine tab's history screen. */
public class HistoryTest extends ShelfTestSupport {

    /**
     * Switches the shelf tab's pager to page 1 and settles so the page is laid out, then returns
     * that page's list.
     */
    private static RecyclerView historyOnShelf(HomeActivity home) {
        ((ViewPager) shelfTab(home).getView().findViewById(R.id.view_page_shelf)).setCurrentItem(1);
        settle();
        return shelfPage(home, 1).findViewById(R.id.recycle_shelf);
    }

    /** Opens the history screen the way the mine tab does. */
    private static ReadHistoryActivity historyFromMine(HomeActivity home) {
        // Tab 3 is mine; the intent home was asked to start becomes the running
        // ReadHistoryActivity.
        openTab(home, 3);
        click(home.findViewById(R.id.ll_read_history));
        return start(ReadHistoryActivity.class, expectStarted(home, ReadHistoryActivity.class));
    }

    @Test
    public void historyListsTheBooksReadWithTheLastAndNewestChapter_tapsOpenTheDetailAndTheReader() throws Exception {
        signIn();
        readTo("1002", "100203");
        readTo("1004", "100402");
        HomeActivity home = home();
        RecyclerView list = historyOnShelf(home);
        waitFor("the history", () -> list.getChildCount() == 2);
        // 1004 was read last and is listed first; each row shows the newest chapter, the chapter
        // read and the go-on label.
        assertEquals(Arrays.asList("锦书难托", "最新：第四章 寿屏", "读至：第二章 锦绣坊", "继续阅读",
                "雾港来信", "最新：第四章 回信", "读至：第三章 潮汐表", "继续阅读"), texts(list));

        click(row(list, "雾港来信"));
        assertOpens(home, BookDetailActivity.class, "bookId", "1002");
        click(row(list, "雾港来信").findViewById(R.id.tv_go_on));
        // Go-on passes the chapter recorded by readTo, 100203, not the newest.
        assertOpens(home, ReadActivity.class, "bookName", "雾港来信", "bookId", "1002", "chapterId", "100203");

        ReadHistoryActivity screen = historyFromMine(home);
        RecyclerView mine = screen.findViewById(R.id.recycle_shelf);
        // The mine screen shows the same two books.
        waitFor("the history screen", () -> mine.getChildCount() == 2);
        click(row(mine, "锦书难托").findViewById(R.id.tv_go_on));
        assertOpens(screen, ReadActivity.class, "bookId", "1004", "chapterId", "100402");
    }

    @Test
    public void loggedOut_historySaysNotLoggedIn_andTheMineEntryAsksToLogIn() {
        HomeActivity home = home();
        RecyclerView list = historyOnShelf(home);
        View page = shelfPage(home, 1);
        // Logged out, the page's load view shows the not-logged-in text with no rows, and a tap on
        // its empty area leads to login.
        assertTrue(texts(page.findViewById(R.id.load_view)).contains("未登录"));
        assertEquals(0, list.getChildCount());
        click(page.findViewById(R.id.ll_empty));
        assertOpens(home, LoginActivity.class);

        openTab(home, 3);
        click(home.findViewById(R.id.ll_read_history));
        assertOpens(home, LoginActivity.class);
    }

    @Test
    public void removingHistory_theServerForgetsIt_andTheBookmarkAndChapterCacheAreDeleted() throws Exception {
        signIn();
        readTo("1002", "100203");
        readTo("1004", "100402");
        for (String[] read : new String[][]{{"1002", "100203"}, {"1004", "100402"}}) {
            // Each read book also gets a local bookmark and a cached chapter, so the test can tell
            // which ones the removal deletes.
            BookmarkDao.updateBookmark(read[0], read[1], 12);
            ChapterService.getInstance().saveChapter(new JSONObject().put("id", read[1]), read[0], read[1]);
        }
        ReadHistoryActivity screen = historyFromMine(home());
        RecyclerView list = screen.findViewById(R.id.recycle_shelf);
        waitFor("the history", () -> list.getChildCount() == 2);
        TextView selectAll = screen.findViewById(R.id.tv_title_right);

        click(screen.findViewById(R.id.iv_title_right));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView remove = bar.getContentView().findViewById(R.id.tv_delete_num);
        assertTrue(bar.isShowing());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Pressed twice: the first press ticks both books (2) and relabels, the second clears the
        // count back to 0.
        click(selectAll);
        assertEquals("移除(2)", remove.getText().toString());
        assertEquals("取消全选", selectAll.getText().toString());
        click(selectAll);
        assertEquals("移除(0)", remove.getText().toString());
        click(row(list, "雾港来信").findViewById(R.id.checkbox));
        assertEquals("移除(1)", remove.getText().toString());
        // in edit mode a tap opens nothing
        click(row(list, "锦书难托"));
        assertNull(nextStarted(screen));

        click(remove);
        waitFor("the history reloaded", () -> list.getChildCount() == 1);
        assertEquals("锦书难托", texts(list).get(0));
        // listed gives 1 for the history URL now; the check after the second remove compares
        // against this.
        assertEquals(1, listed(NetApi.ANDROID_URL_READ_HISTORY));
        // The local deletes may finish after the list reloads, so they are waited for; the other
        // book's bookmark and cache must remain.
        waitFor("the local copy deleted", () -> BookmarkDao.getBookmark("1002") == null
                && !ChapterService.getInstance().hasChapterCache("1002", "100203"));
        assertNotNull(BookmarkDao.getBookmark("1004"));
        assertTrue(ChapterService.getInstance().hasChapterCache("1004", "100402"));
        assertEquals("移除(0)", remove.getText().toString());
        // the removed book is no longer selected, so removing again sends nothing
        readTo("1002", "100201");
        click(remove);
        // Reading 1002 again brings the server's history back to 2, and the empty remove left it
        // there.
        assertEquals(2, listed(NetApi.ANDROID_URL_READ_HISTORY));

        // Cancel on the bar leaves edit mode: the bar closes, and select all and the row check
        // boxes hide.
        click(bar.getContentView().findViewById(R.id.tv_cancel));
        assertFalse(bar.isShowing());
        assertEquals(View.GONE, selectAll.getVisibility());
        assertEquals(View.GONE, row(list, "锦书难托").findViewById(R.id.checkbox).getVisibility());
    }

    /** A short screen, so the rows scroll out of sight and are bound again when they come back. */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void aTickedRowScrolledAwayAndBackStaysTicked_aRemoveTheServerRefusesLiftsTheLoader() throws Exception {
        signIn();
        // Each of six books is read at its first chapter, the book id plus "01", so the list is
        // longer than the short screen.
        for (String book : new String[]{"1001", "1002", "1003", "1004", "1005", "1006"}) readTo(book, book + "01");
        ReadHistoryActivity screen = historyFromMine(home());
        RecyclerView list = screen.findViewById(R.id.recycle_shelf);
        // The adapter count is awaited rather than the child count, since the short list binds
        // only the rows in view.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 6);

        click(screen.findViewById(R.id.iv_title_right));
        TextView remove = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_num);
        click(row(list, "无声证词").findViewById(R.id.checkbox));
        // Scrolling away and back rebinds the ticked row; it must keep its tick, and the count
        // must stay at 1.
        list.scrollBy(0, 2000);
        settle();
        list.scrollBy(0, -2000);
        settle();
        assertTrue(((CheckBox) row(list, "无声证词").findViewById(R.id.checkbox)).isChecked());
        assertEquals("移除(1)", remove.getText().toString());

        // the session is gone (a fresh server): the removal is refused and the loader goes away
        restartServer(null);
        click(remove);
        // The load view is reached through the list's grandparent and must be hidden again after
        // the refused removal.
        assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.load_view).getVisibility());
    }

    @Test
    public void leavingTheHistoryBeforeItLoadsEndsQuietly() throws Exception {
        signIn();
        readTo("1002", "100203");
        // Set up, paused, stopped and destroyed at once while the history load may still run.
        // settle lets pending work finish, and the test passes if nothing throws.
        Robolectric.buildActivity(ReadHistoryActivity.class).setup().pause().stop().destroy();
        settle();
    }
}
