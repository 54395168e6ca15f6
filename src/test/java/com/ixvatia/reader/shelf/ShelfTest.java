/*
 * Tests the shelf tab's grid on the home screen, where each grid row holds up to three cells:
 * recommended books, then the user's own shelf books, then an add cell. The helpers flatten the
 * rows into visible cells identified by name and reach a cell's cover, badge and check box by
 * child position, so the tests depend on that cell layout. Tests check cell order and where taps
 * lead when signed in or out. They also cover edit mode with select all, the remove count and
 * server removal, and that ticks survive a reload when the activity resumes.
 */
package com.ixvatia.reader.shelf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.Book;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.activity.SearchActivity;
import com.ixvatia.reader.ui.adapter.BookShelfGridAdapter;
import com.ixvatia.reader.ui.fragment.ChoicenessFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf tab (jobs 5 and 6): the grid, its taps and deleting from it. */
public class ShelfTest extends ShelfTestSupport {

    /**
     * The three slot ids within one grid row; hidden slots are skipped when cells are collected.
     */
    private static final int[] SLOTS = {R.id.layout_book1, R.id.layout_book2, R.id.layout_book3};

    /** The shown cells, row by row: a book's name, or "+" for the add cell. */
    private static List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        // Walks every bound row and every slot; a slot that is not VISIBLE is left out, so with
        // five cells the second row's spare third slot is not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int slot : SLOTS) {
                View cell = grid.getChildAt(i).findViewById(slot);
                if (cell.getVisibility() == View.VISIBLE) cells.add(cell);
            }
        }
        return cells;
    }

    private static String name(View cell) {
        // The name is the cell's second child; the add cell has empty text, which becomes "+".
        String name = ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString();
        return name.isEmpty() ? "+" : name;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (View cell : cells(grid)) names.add(name(cell));
        return names;
    }

    private static View cell(RecyclerView grid, String name) {
        for (View cell : cells(grid)) if (name(cell).equals(name)) return cell;
        // The message lists the names actually shown, so a miss shows the whole grid.
        throw new AssertionError("no cell " + name + " in " + names(grid));
    }

    private static View cover(View cell) {
        // A cell's first child holds the cover, badge and check box at positions 0, 1 and 2.
        return ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(0);
    }

    private static View badge(View cell) {
        return ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(1);
    }

    private static CheckBox checkBox(View cell) {
        return (CheckBox) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(2);
    }

    /**
     * Waits until the visible names equal the expected ones in order; if the wait fails,
     * assertEquals fails again with both lists in its message.
     */
    private static RecyclerView grid(HomeActivity home, String... expected) {
        RecyclerView grid = shelfPage(home, 0).findViewById(R.id.recycle_shelf);
        try {
            waitFor("the shelf", () -> names(grid).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), names(grid));
        }
        return grid;
    }

    @Test
    public void shelfTabShowsRecommendedThenOwnBooksThenAddCell_andItsTapsOpenTheRightScreens() throws Exception {
        signIn();
        // Two own books; 1002 has progress at chapter 100203, so its cover opens that chapter
        // while 1003's opens at "0".
        addToShelf("1002");
        addToShelf("1003");
        readTo("1002", "100203");
        HomeActivity home = home();

        // Recommended books (锦书难托, 青灯剑录) come first, then own books, then "+"; five cells at three
        // per row make two rows.
        RecyclerView grid = grid(home, "锦书难托", "青灯剑录", "长安食肆", "雾港来信", "+");
        assertEquals(2, grid.getChildCount());
        // The badge shows on a recommended book and is gone on an own book.
        assertEquals(View.VISIBLE, badge(cell(grid, "青灯剑录")).getVisibility());
        assertEquals(View.GONE, badge(cell(grid, "雾港来信")).getVisibility());

        click(cover(cell(grid, "雾港来信")));
        assertOpens(home, ReadActivity.class, "bookName", "雾港来信", "bookId", "1002", "chapterId", "100203");
        click(cover(cell(grid, "长安食肆")));
        assertOpens(home, ReadActivity.class, "bookId", "1003", "chapterId", "0");

        click(shelfTab(home).getView().findViewById(R.id.iv_search));
        assertOpens(home, SearchActivity.class);

        // The add cell switches home to the second bottom tab, and among the fragments in the
        // content frame only ChoicenessFragment is shown.
        click(cover(cell(grid, "+")));
        assertTrue(((ViewGroup) home.findViewById(R.id.rg_home_bottom)).getChildAt(1).isSelected());
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.fl_content) assertEquals(page instanceof ChoicenessFragment, !page.isHidden());
        }
    }

    @Test
    public void loggedOut_theShelfShowsRecommendedBooks_addAndEditGoToLogin_aTakenDownBookOnlySaysSo() {
        HomeActivity home = home();
        // Logged out, the grid holds only the two recommended books and the add cell.
        RecyclerView grid = grid(home, "锦书难托", "青灯剑录", "+");

        click(cover(cell(grid, "+")));
        assertOpens(home, LoginActivity.class);
        click(shelfTab(home).getView().findViewById(R.id.iv_edit));
        assertOpens(home, LoginActivity.class);
        // The edit icon leads to login instead of edit mode, so select all stays hidden.
        assertEquals(View.GONE, shelfTab(home).getView().findViewById(R.id.tv_select_all).getVisibility());

        // Item 0 of the adapter is the first grid row's list of books. Its first book is replaced
        // in place by one with open set to false, and the adapter is told to rebind.
        List<Book> row = ((BookShelfGridAdapter) grid.getAdapter()).getItem(0);
        row.set(0, new Gson().fromJson("{\"id\":\"9\",\"name\":\"下架书\",\"open\":false}", Book.class));
        grid.getAdapter().notifyDataSetChanged();
        settle();
        click(cover(cell(grid, "下架书")));
        // Such a book only shows the taken-down toast and starts nothing.
        assertEquals("本书已下架", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
    }

    @Test
    public void editMode_selectAllToggles_theCountFollows_removeDeletesOnTheServer_cancelAndBackLeave() throws Exception {
        signIn();
        addToShelf("1002");
        addToShelf("1003");
        addToShelf("1005");
        HomeActivity home = home();
        // Three own books, so select all later counts three.
        RecyclerView grid = grid(home, "锦书难托", "青灯剑录", "晴天以后", "长安食肆", "雾港来信", "+");
        View tab = shelfTab(home).getView();
        TextView selectAll = tab.findViewById(R.id.tv_select_all);

        click(tab.findViewById(R.id.iv_edit));
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(bar.isShowing());
        TextView remove = bar.getContentView().findViewById(R.id.tv_delete_num);
        assertEquals("移除(0)", remove.getText().toString());
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        // Edit mode hides the menu layout; recommended books get no check box, own books do.
        assertEquals(View.GONE, tab.findViewById(R.id.layout_menu).getVisibility());
        assertEquals(View.GONE, checkBox(cell(grid, "青灯剑录")).getVisibility());
        assertEquals(View.VISIBLE, checkBox(cell(grid, "雾港来信")).getVisibility());

        // a tap on a cover in edit mode opens nothing
        click(cover(cell(grid, "雾港来信")));
        assertNull(nextStarted(home));

        click(checkBox(cell(grid, "雾港来信")));
        assertEquals("移除(1)", remove.getText().toString());
        // Select all takes the count from 1 to 3, own books only, and back to 0. Select all again
        // and unticking 长安食肆 leaves 2: 晴天以后 and 雾港来信.
        click(selectAll);
        assertEquals("取消全选", selectAll.getText().toString());
        assertEquals("移除(3)", remove.getText().toString());
        click(selectAll);
        assertEquals("全选", selectAll.getText().toString());
        assertEquals("移除(0)", remove.getText().toString());
        click(selectAll);
        click(checkBox(cell(grid, "长安食肆")));
        assertEquals("移除(2)", remove.getText().toString());

        click(remove);
        // Of the own books only 长安食肆 is left, and listed gives 1 for the shelf URL.
        grid(home, "锦书难托", "青灯剑录", "长安食肆", "+");
        assertEquals(1, listed(NetApi.ANDROID_URL_BOOK_SHELF_GET));
        assertEquals("移除(0)", remove.getText().toString());
        // the removed books are no longer selected, so nothing is sent again
        click(remove);
        // With nothing selected the click only raises this toast.
        assertEquals("作品不存在", ShadowToast.getTextOfLatestToast());

        click(bar.getContentView().findViewById(R.id.tv_cancel));
        assertFalse(bar.isShowing());
        assertEquals(View.GONE, selectAll.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_menu).getVisibility());
        assertEquals(View.GONE, checkBox(cell(grid, "长安食肆")).getVisibility());

        click(tab.findViewById(R.id.iv_edit));
        assertTrue(bar.isShowing());
        // A back key ACTION_UP on the tab's view also leaves edit mode, closing the bar and hiding
        // the check boxes.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertFalse(bar.isShowing());
        assertEquals(View.GONE, checkBox(cell(grid, "长安食肆")).getVisibility());
    }

    @Test
    public void aTickedBookStaysTickedWhenTheShelfComesBack_aRemoveTheServerRefusesLiftsTheLoader() throws Exception {
        signIn();
        addToShelf("1002");
        addToShelf("1003");
        // The controller is kept so that the activity's lifecycle can be driven later in the test.
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        RecyclerView grid = grid(home, "锦书难托", "青灯剑录", "长安食肆", "雾港来信", "+");

        click(shelfTab(home).getView().findViewById(R.id.iv_edit));
        TextView remove = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete_num);
        click(checkBox(cell(grid, "雾港来信")));
        // back from another app: the shelf reloads and its rows are bound again
        controller.pause().resume();
        settle();
        // After the reload the ticked cell is still ticked and the count is still 1.
        assertTrue(checkBox(cell(grid, "雾港来信")).isChecked());
        assertEquals("移除(1)", remove.getText().toString());

        // the session is gone (a fresh server): the removal is refused and the loader goes away
        restartServer(null);
        click(remove);
        // The shelf page's load view must be hidden after the refused removal.
        assertEquals(View.GONE, shelfPage(home, 0).findViewById(R.id.load_view).getVisibility());
    }
}
