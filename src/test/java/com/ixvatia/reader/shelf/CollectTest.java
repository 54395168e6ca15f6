/*
 * Covers the collect screen, reached from the fourth home tab, which lists the signed-in user's
 * shelf books with the newest chapter, the chapter read and a go-on button. Tests seed the shelf
 * with addToShelf and progress with readTo before the screen opens, then check the listed texts
 * and the screens taps start. In edit mode the title's right icon shows a popup bar whose remove
 * label carries the selected count. The title's right text selects or clears all, and back leaves
 * edit mode without closing the screen.
 */
package com.ixvatia.reader.shelf;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.CollectActivity;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collect (job 9): the shelf books as a list from the mine tab, with edit, select all and remove. */
public class CollectTest extends ShelfTestSupport {

    /**
     * Opens the mine tab (index 3) and taps its collect entry. It builds a CollectActivity from
     * the intent home was asked to start, then waits until a row is bound.
     */
    private static CollectActivity collect() {
        HomeActivity home = home();
        openTab(home, 3);
        click(home.findViewById(R.id.ll_collect));
        CollectActivity collect = start(CollectActivity.class, expectStarted(home, CollectActivity.class));
        RecyclerView list = collect.findViewById(R.id.recycle_content);
        waitFor("the collect list", () -> list.getChildCount() > 0);
        return collect;
    }

    @Test
    public void collectListsTheShelfBooks_aTapOpensTheDetail_goOnOpensTheReader() throws Exception {
        signIn();
        addToShelf("1003");
        addToShelf("1001");
        readTo("1001", "100101");
        CollectActivity collect = collect();
        RecyclerView list = collect.findViewById(R.id.recycle_content);
        // Compared whole and in order: 1001, added after 1003, comes first, and only it has a
        // chapter-read line, since readTo was called for 1001 alone.
        assertEquals(Arrays.asList("青灯剑录", "最新：第五章 旧城灯铺", "读至：第一章 山门雪", "继续阅读",
                "长安食肆", "最新：第三章 宵禁之前", "继续阅读"), texts(list));

        click(row(list, "长安食肆"));
        assertOpens(collect, BookDetailActivity.class, "bookId", "1003");
        click(row(list, "青灯剑录").findViewById(R.id.tv_go_on));
        assertOpens(collect, ReadActivity.class, "bookName", "青灯剑录", "bookId", "1001", "chapterId", "100101");
        // An unread book's go-on button opens the reader at chapter id "0".
        click(row(list, "长安食肆").findViewById(R.id.tv_go_on));
        assertOpens(collect, ReadActivity.class, "bookId", "1003", "chapterId", "0");
    }

    @Test
    public void editMode_tapsOpenNothing_selectAllAndRemoveDeleteOnTheServer_backLeaves() throws Exception {
        signIn();
        addToShelf("1003");
        addToShelf("1001");
        CollectActivity collect = collect();
        RecyclerView list = collect.findViewById(R.id.recycle_content);
        TextView selectAll = collect.findViewById(R.id.tv_title_right);

        // The right icon enters edit mode; the bar is the latest popup window the application has
        // shown.
        click(collect.findViewById(R.id.iv_title_right));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView remove = bar.getContentView().findViewById(R.id.tv_delete_num);
        assertTrue(bar.isShowing());
        // In edit mode the rows show check boxes, and neither a row tap nor go-on starts anything,
        // so nextStarted finds no intent.
        assertEquals(View.VISIBLE, row(list, "长安食肆").findViewById(R.id.checkbox).getVisibility());
        click(row(list, "长安食肆"));
        click(row(list, "长安食肆").findViewById(R.id.tv_go_on));
        assertNull(nextStarted(collect));

        // Select all ticks both books and relabels itself; unticking 青灯剑录 leaves one, so the label
        // drops from 2 to 1.
        click(selectAll);
        assertEquals("取消全选", selectAll.getText().toString());
        assertEquals("移除(2)", remove.getText().toString());
        click(row(list, "青灯剑录").findViewById(R.id.checkbox));
        assertEquals("移除(1)", remove.getText().toString());
        click(remove);
        // Only 长安食肆 was selected, so one row remains once the list reloads.
        waitFor("the list reloaded", () -> list.getChildCount() == 1);
        assertEquals("青灯剑录", texts(list).get(0));
        assertEquals("移除(0)", remove.getText().toString());
        // the removed book is no longer selected, so removing again sends nothing
        addToShelf("1003");
        click(remove);
        // listed gives 2 for the shelf URL after 1003 is added back, so the second remove on an
        // empty selection took nothing off the server.
        assertEquals(2, listed(NetApi.ANDROID_URL_BOOK_SHELF_GET));

        // Back goes straight to onKeyDown. In edit mode it only leaves edit mode: the bar closes,
        // the select-all text hides and the activity is not finishing.
        collect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(bar.isShowing());
        assertFalse(collect.isFinishing());
        assertEquals(View.GONE, selectAll.getVisibility());
        // Out of edit mode a row tap opens the detail again.
        click(row(list, "青灯剑录"));
        assertOpens(collect, BookDetailActivity.class, "bookId", "1001");
    }

    /** A short screen, so the rows scroll out of sight and are bound again when they come back. */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void aRowUntickedAfterSelectAllStaysUntickedWhenScrolledAwayAndBack() throws Exception {
        signIn();
        // Six books, more rows than the short screen shows at once.
        for (String book : new String[]{"1001", "1002", "1003", "1004", "1005", "1006"}) addToShelf(book);
        CollectActivity collect = collect();
        RecyclerView list = collect.findViewById(R.id.recycle_content);

        click(collect.findViewById(R.id.iv_title_right));
        TextView remove = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_num);
        // Select all, then untick 无声证词: five of the six stay selected.
        click(collect.findViewById(R.id.tv_title_right));
        click(row(list, "无声证词").findViewById(R.id.checkbox));
        // Scrolling 2000 pixels down and back takes the row out of view, so its check box is set
        // again on rebinding and must still be unticked, with the count at 6 - 1 = 5.
        list.scrollBy(0, 2000);
        settle();
        list.scrollBy(0, -2000);
        settle();
        assertFalse(((CheckBox) row(list, "无声证词").findViewById(R.id.checkbox)).isChecked());
        assertEquals("移除(5)", remove.getText().toString());
    }

    @Test
    public void removingEveryBookEmptiesTheList() throws Exception {
        signIn();
        addToShelf("1003");
        CollectActivity collect = collect();
        RecyclerView list = collect.findViewById(R.id.recycle_content);

        // Edit mode, select all, then remove; with one book on the shelf this removes every book.
        click(collect.findViewById(R.id.iv_title_right));
        click(collect.findViewById(R.id.tv_title_right));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(bar.getContentView().findViewById(R.id.tv_delete_num));
        waitFor("the emptied list", () -> list.getChildCount() == 0);
        // An empty list shows the empty text in the load view instead of rows.
        assertTrue(texts(collect.findViewById(R.id.load_view)).contains("暂无作品"));
    }
}
