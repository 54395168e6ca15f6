/*
 * Exercises the reader's menus and catalogues: the bottom bar's progress slider and chapter
 * buttons, the top bar's share, book-detail and back actions, the chapter drawer and the catalogue
 * screen, and adding to the shelf from the menu or on leaving with back. slide calls ProgressBar's
 * private setProgressInternal with fromUser true, so the seek bar reacts as to a drag; pick turns
 * a group and child into a flat list position and performs the item click. Some checks set the
 * reader.server system property to an unreachable address to cut the network, then set it back to
 * the test server's address.
 */
package com.ixvatia.reader.reading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.Page;
import com.ixvatia.reader.page.view.ChapterDrawerLayout;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.ChapterMenuActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.dialog.ShareDialog;
import com.ixvatia.reader.util.ActivityUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The top and bottom menus, the catalogue (drawer and screen), the shelf and sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuTest extends ReaderTestBase {

    /** The user moves the progress bar's thumb. */
    static void slide(SeekBar bar, int progress) throws Exception {
        // The public setProgress reports the change as not from the user; the private setter's
        // arguments are progress, fromUser and animate.
        Method set = ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        set.setAccessible(true);
        set.invoke(bar, progress, true, false);
        settle();
    }

    @Test
    public void theBottomBarMovesWithinAndBetweenChaptersAndTheTopBarLeads() throws Exception {
        ReadActivity read = open("青灯剑录", "1001", "100102");
        turn(read, 0.9f);
        int pages = manager(read).getPageSize();
        Page page = manager(read).getCurrPage();
        View bar = showMenus(read);
        SeekBar progress = bar.findViewById(R.id.progress_chapter);
        // The bar reports the page as a share of the chapter, e.g. with 5 pages 2 * 100 / 5 gives
        // 40; opening the menus must not move the page.
        assertEquals(2 * 100 / pages, progress.getProgress());
        assertSame(page, manager(read).getCurrPage());

        // 100 moves to the last page, index pages - 1.
        slide(progress, 100);
        assertEquals(pages - 1, index(read));
        // Next opens the following chapter at page 0, and the bar goes back to 0.
        click(bar, R.id.tv_next);
        assertEquals("100103", read.chapter.chapterId);
        assertEquals(0, index(read));
        assertEquals(0, progress.getProgress());
        click(bar, R.id.tv_last);
        assertEquals("100102", read.chapter.chapterId);
        // The previous chapter opens at its start, which begins with its title.
        assertTrue(pageText(read).startsWith("第二章 夜半钟声"));
        click(bar, R.id.tv_next);
        click(bar, R.id.tv_next);
        assertEquals("100104", read.chapter.chapterId);

        View top = popup(read, "popReadTop").getContentView();
        View share = top.findViewById(R.id.ll_share_pop);
        // The share row stays hidden until the share icon is clicked.
        assertEquals(View.GONE, share.getVisibility());
        click(top, R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        click(top, R.id.ll_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("青灯剑录"));
        dialog.dismiss();
        click(top, R.id.rl_book);
        Intent detail = expectStarted(read, BookDetailActivity.class);
        assertEquals("1001", detail.getStringExtra("bookId"));
        click(top, R.id.iv_back);
        // Back on the top bar finishes the reader.
        assertTrue(read.isFinishing());
    }

    /** A book the server no longer has (still on a shelf or in the history): the reader stays up, and its menus and catalogue open. */
    @Test
    public void aBookTheServerNoLongerHasLeavesTheReaderOpen() {
        battery(80);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Book 1099 is one the server no longer has, opened at chapter "0".
        ActivityUtils.goReadActivity(caller, "旧书", "1099", "0");
        ReadActivity read = start(ReadActivity.class, expectStarted(caller, ReadActivity.class));
        assertFalse(read.isFinishing());
        // The placeholder text stays up while the menus and catalogue still open.
        assertEquals("正在打开...", ((TextView) read.findViewById(R.id.tv_page_bg)).getText().toString());
        View bar = showMenus(read);
        assertTrue(popup(read, "popReadTop").isShowing());
        click(popup(read, "popReadTop").getContentView(), R.id.iv_share);
        click(popup(read, "popReadTop").getContentView(), R.id.ll_share);
        click(bar, R.id.ll_catalog);
        click(read.findViewById(R.id.drawer_read_parent), R.id.ll_chapter_list_reverse);
        // the settings are kept for the chapter that opens later
        View settings = openSettings(read);
        click(settings, R.id.tv_font_size_add);
        click(settings, R.id.font_view_spacing_3);
        click(showMenus(read), R.id.ll_day_night);
        // The font size and night mode set with no chapter loaded are still stored.
        assertEquals(20, ReadConfig.getFontSize());
        assertTrue(ReadConfig.getNightModel());
        assertFalse(read.isFinishing());
    }

    @Test
    public void theCatalogueShowsVolumesLocksAndTheLastReadAndOpensAChapter() throws Exception {
        login();
        // Opening 100102 and closing it makes it the last read before 100101 opens.
        open("青灯剑录", "1001", "100102").finish();
        ReadActivity read = open("青灯剑录", "1001", "100101");
        click(showMenus(read), R.id.ll_catalog);
        ChapterDrawerLayout drawer = read.findViewById(R.id.drawer_read_parent);
        for (int i = 0; i < 20; i++) { // the frames of the drawer's slide
            // 20 steps of 50 ms, each with computeScroll, run the drawer's scroller through its
            // slide.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("上次读到：第二章 夜半钟声", String.join("", texts(read.findViewById(R.id.layout_read_history))));
        ExpandableListView list = read.findViewById(R.id.expand_list_chapter);
        ExpandableListAdapter chapters = list.getExpandableListAdapter();
        assertEquals(2, chapters.getGroupCount());
        assertEquals("第一卷 少年出山", groupName(list, 0));
        // The indicator marks locked chapters: visible on the first chapter of volume 2, gone on
        // the first of volume 1.
        assertEquals(View.GONE, lock(list, 0, 0));
        assertEquals(View.VISIBLE, lock(list, 1, 0));

        click(read.findViewById(R.id.drawer_read_parent), R.id.ll_chapter_list_reverse);
        // After the toggle the volumes run backwards, volume 2 first.
        assertEquals("正序", ((TextView) read.findViewById(R.id.tv_reverse)).getText().toString());
        assertEquals("第二卷 江湖路远", groupName(list, 0));
        list.expandGroup(1);
        pick(list, 1, 0);
        waitFor("the picked chapter", () -> "100103".equals(read.chapter.chapterId));
        assertTrue(pageText(read).startsWith("第三章 下山"));

        // A plain Activity is the caller that starts the catalogue screen.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.goChapterMenuActivity(detail, "1001", "青灯剑录");
        ChapterMenuActivity menu = start(ChapterMenuActivity.class, nextStarted(detail));
        assertEquals("青灯剑录", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
        ExpandableListView screenList = menu.findViewById(R.id.expand_list_chapter);
        waitFor("the catalogue", () -> screenList.getExpandableListAdapter() != null);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_read_history).getVisibility());
        // Group 0, child 1 is chapter 100102; the started reader gets book id, chapter id and book
        // name as extras.
        pick(screenList, 0, 1);
        Intent open = expectStarted(menu, ReadActivity.class);
        assertEquals("1001", open.getStringExtra("bookId"));
        assertEquals("100102", open.getStringExtra("chapterId"));
        assertEquals("青灯剑录", open.getStringExtra("bookName"));

        // with no network the catalogue doesn't load, and the reverse toggle leaves the screen as it is
        ActivityUtils.goChapterMenuActivity(detail, "1001", "青灯剑录");
        // The unreachable address is set only while the screen starts, so its catalogue load
        // fails; it is restored at once for what follows.
        System.setProperty("reader.server", "http://127.0.0.1:1");
        ChapterMenuActivity offline = start(ChapterMenuActivity.class, nextStarted(detail));
        System.setProperty("reader.server", server.getAddress());
        offline.findViewById(R.id.ll_chapter_list_reverse).performClick();
        // With no catalogue loaded the label keeps its starting text.
        assertEquals("倒序", ((TextView) offline.findViewById(R.id.tv_reverse)).getText().toString());
    }

    static String groupName(ExpandableListView list, int group) {
        // Asking the adapter for a new group view works whether or not the group is on screen.
        View v = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        return ((TextView) v.findViewById(R.id.tv_volume_name)).getText().toString();
    }

    static int lock(ExpandableListView list, int group, int child) {
        View v = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        return v.findViewById(R.id.indicator).getVisibility();
    }

    /** A tap on a chapter row. */
    static void pick(ExpandableListView list, int group, int child) {
        // The packed group and child are turned into a flat position, which counts the groups and
        // expanded children above it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getExpandableListAdapter().getChildId(group, child));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the reader asks for it as the drawer closes
        settle();
    }

    @Test
    public void theShelfIsOfferedFromTheMenuAndOnLeaving() throws Exception {
        ReadActivity read = open("锦书难托", "1004", "100401");
        // Not logged in, collecting opens the login screen instead.
        click(showMenus(read), R.id.tv_collect);
        expectStarted(read, LoginActivity.class);
        read.finish();

        login();
        read = open("锦书难托", "1004", "100401");
        View bar = showMenus(read);
        View top = popup(read, "popReadTop").getContentView();
        TextView add = top.findViewById(R.id.tv_add);
        assertEquals("加入书架", add.getText().toString());
        click(top, R.id.ll_add_shelf);
        // Once on the shelf, the top label changes and the bottom bar's collect button is hidden.
        waitFor("the shelf", () -> "已在书架".equals(add.getText().toString()));
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.tv_collect).getVisibility());
        read.finish();

        ReadActivity other = open("晴天以后", "1005", "100501");
        // Back on a book not yet on the shelf shows an offer dialog instead of leaving at once.
        other.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(texts(offer.getWindow().getDecorView()).contains("亲，加入书架方便追更哦～"));
        // Confirming adds the book and closes the reader; reopening it shows it as on the shelf.
        offer.findViewById(R.id.tv_commit).performClick();
        waitFor("leaving", other::isFinishing);
        ReadActivity back = open("晴天以后", "1005", "100501");
        showMenus(back);
        assertEquals("已在书架", ((TextView) popup(back, "popReadTop").getContentView().findViewById(R.id.tv_add)).getText().toString());
    }
}
