/*
 * Drives the book detail screen with the ShelfTestSupport helpers. Each test signs in or stays
 * logged out, may seed reading progress or open the home shelf first, then opens the detail for a
 * book id. It checks the header texts, the read and add buttons and the screen each tap starts.
 * The helpers detail and header give every test a screen whose content list has bound at least one
 * row, because the header is that list's first child and appears only after the load.
 */
package com.ixvatia.reader.shelf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ui.activity.BookDetailActivity;
import com.ixvatia.reader.ui.activity.ChapterMenuActivity;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Book detail (jobs 1 to 4): the page, adding to the shelf, starting to read and sharing. */
public class BookDetailTest extends ShelfTestSupport {

    /**
     * Passes the book id as the "bookId" extra and returns only once the content list has a child,
     * so callers can read the header straight away.
     */
    private static BookDetailActivity detail(String bookId) {
        BookDetailActivity detail = start(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId));
        RecyclerView list = detail.findViewById(R.id.recycle_content);
        waitFor("the detail", () -> list.getChildCount() > 0);
        return detail;
    }

    /**
     * Looked up anew on every call rather than kept, so a call made after a tap reads whatever
     * view is then at position zero.
     */
    private static View header(BookDetailActivity detail) {
        return ((RecyclerView) detail.findViewById(R.id.recycle_content)).getChildAt(0);
    }

    @Test
    public void detailShowsTheBookTheAuthorsOtherBooksAndTheReadingStatus_andItsTapsOpenTheReader() throws Exception {
        signIn();
        // Progress at chapter 100102 of book 1001 gives the read button its continue label and
        // makes it open that chapter rather than the first.
        readTo("1001", "100102");
        BookDetailActivity detail = detail("1001");
        RecyclerView list = detail.findViewById(R.id.recycle_content);

        List<String> shown = texts(header(detail));
        // containsAll rather than equality, so other texts in the header do not fail the test; the
        // shown list is the failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("青灯剑录", "林栖", "12.8万点击 l 35.6万字 l 类型/玄幻",
                "最后更新时间: 2024-03-07 08:00:00", "连续更新45天", "第五章 旧城灯铺", "2024-03-07 08:00:00",
                "第一章 山门雪", "第二章 夜半钟声", "第三章 下山")));
        TextView read = detail.findViewById(R.id.tv_read);
        TextView add = detail.findViewById(R.id.tv_add_to_lib);
        assertEquals("继续阅读", read.getText().toString());
        assertEquals("加入书架", add.getText().toString());

        click(read);
        assertOpens(detail, ReadActivity.class, "bookName", "青灯剑录", "bookId", "1001", "chapterId", "100102");
        // Each pair is a chapter title shown in the header and the chapter id its tap must pass.
        // Ids are the book id followed by two digits, so the fifth chapter of 1001 is 100105.
        String[][] shortcuts = {{"第一章 山门雪", "100101"}, {"第二章 夜半钟声", "100102"}, {"第三章 下山", "100103"},
                {"第五章 旧城灯铺", "100105"}};
        for (String[] shortcut : shortcuts) {
            click(text(header(detail), shortcut[0]));
            assertOpens(detail, ReadActivity.class, "bookId", "1001", "chapterId", shortcut[1]);
        }
        click(header(detail).findViewById(R.id.tv_more_chapter));
        assertOpens(detail, ChapterMenuActivity.class, "bookId", "1001", "bookName", "青灯剑录");
        // The author's other works sit at the end of the list, so it is scrolled to the last
        // adapter position and settled before its texts are read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertTrue(texts(list).containsAll(Arrays.asList("作者的其他作品", "雾港来信")));
        click(row(list, "雾港来信"));
        assertOpens(detail, BookDetailActivity.class, "bookId", "1002");
    }

    @Test
    public void addingToTheShelf_marksTheButtonAndReloadsTheShelf() throws Exception {
        signIn();
        // Home and its shelf grid load first and stay alive while the detail runs, so the last
        // wait shows that adding from the detail reloads the already open shelf.
        HomeActivity home = home();
        RecyclerView grid = shelfPage(home, 0).findViewById(R.id.recycle_shelf);
        waitFor("the shelf", () -> texts(grid).contains("青灯剑录"));
        BookDetailActivity detail = detail("1005");
        TextView add = detail.findViewById(R.id.tv_add_to_lib);

        click(add);
        waitFor("added", () -> "已在书架".equals(add.getText().toString()));
        assertFalse(add.isEnabled());
        waitFor("the shelf reloaded", () -> texts(grid).contains("晴天以后"));
    }

    @Test
    public void loggedOut_readingStartsAtTheFirstChapterAndAddingAsksToLogIn() {
        // No signIn here, so there is no progress to continue from: the button shows the trial
        // label and reading starts at chapter id "0".
        BookDetailActivity detail = detail("1003");
        TextView read = detail.findViewById(R.id.tv_read);
        assertEquals("免费试读", read.getText().toString());
        click(read);
        assertOpens(detail, ReadActivity.class, "bookName", "长安食肆", "bookId", "1003", "chapterId", "0");
        // Logged out, the add button opens login and keeps its add label, as nothing was put on
        // the shelf.
        click(detail.findViewById(R.id.tv_add_to_lib));
        assertOpens(detail, LoginActivity.class);
        assertEquals("加入书架", ((TextView) detail.findViewById(R.id.tv_add_to_lib)).getText().toString());
    }

    @Test
    public void sharing_qqAndQzoneCloseTheSheetWhenDone_weChatSaysItIsNotInstalled() {
        BookDetailActivity detail = detail("1004");
        // tv_QQ and tv_QQ_zone each close the sheet; the sheet is reopened from the title bar's
        // right button for each target, and the latest dialog is the one just shown.
        for (int target : new int[]{R.id.tv_QQ, R.id.tv_QQ_zone}) {
            click(detail.findViewById(R.id.rl_title_right));
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            // The sheet's own view tree carries the name of book 1004 and 苏晚晴.
            assertTrue(texts(share.getWindow().getDecorView()).containsAll(Arrays.asList("锦书难托", "苏晚晴")));
            click(share.findViewById(target));
            assertFalse(share.isShowing());
        }
        for (int target : new int[]{R.id.tv_wx, R.id.tv_wx_zone}) {
            click(detail.findViewById(R.id.rl_title_right));
            Dialog share = ShadowDialog.getLatestDialog();
            // Cleared so that a toast left from an earlier step cannot end the wait at once.
            ShadowToast.reset();
            // a tap before the cover has loaded does nothing, as a user would tap again
            waitFor("WeChat's answer", () -> {
                // The click sits inside the condition, so it is repeated on every check until a
                // toast appears.
                share.findViewById(target).performClick();
                return ShadowToast.getTextOfLatestToast() != null;
            });
            assertEquals("尚未安装微信", ShadowToast.getTextOfLatestToast());
            // These two targets leave the sheet open, so it is dismissed before the next round
            // opens a new one.
            assertTrue(share.isShowing());
            share.dismiss();
        }
    }
}
