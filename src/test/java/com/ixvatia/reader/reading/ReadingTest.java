/*
 * Robolectric tests with native graphics open books the way other screens do and check drawn pages
 * by counting non-background pixels in horizontal bands. The top band holds the header, the middle
 * band the text, and the bottom band the battery, the time and the page number. The tests turn
 * pages by tap and drag, cross chapter ends and the ends of the book, and check the saved
 * bookmark. One test runs PageFactory.cutPage with no activity to check how pages are cut.
 */
package com.ixvatia.reader.reading;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.ChapterService;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.Page;
import com.ixvatia.reader.page.PageFactory;
import com.ixvatia.reader.page.model.Chapter;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.solviro.reader.utils.FileUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Opening a book, turning its pages, its cover and the author's note; the page engine's rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest extends ReaderTestBase {

    /**
     * The chapter must be cached once it is shown, and its page bitmap must have ink in every
     * band.
     */
    @Test
    public void aChapterOpensDrawnWithItsChromeAndTheReaderComesBackToThePlace() throws Exception {
        login();
        ReadActivity read = open("青灯剑录", "1001", "100102");
        assertTrue(ChapterService.getInstance().hasChapterCache("1001", "100102"));
        assertTrue(manager(read).getPageSize() > 1);
        assertTrue(pageText(read).startsWith("第二章 夜半钟声　　来的是三个穿黑衣的人"));
        Bitmap page = readView(read).getNextPageBmp();
        int w = page.getWidth(), h = page.getHeight();
        // On an 800-pixel-high page, h / 12 is 66, so the header band is rows 0 to 65, split at
        // mid width for the book and chapter names.
        assertTrue("book and chapter names", ink(page, 0, 0, w / 2, h / 12) > 0 && ink(page, w / 2, 0, w, h / 12) > 0);
        // The text band runs from h / 10 to 8h / 10, which is rows 80 to 639 on an 800-pixel page.
        assertTrue("text", ink(page, 0, h / 10, w, h * 8 / 10) > 1000);
        assertTrue("battery and time", ink(page, 0, h * 9 / 10, w / 2, h) > 0);
        assertTrue("i / n", ink(page, w / 2, h * 9 / 10, w, h) > 0);
        // The view itself, not just its bitmap, must draw the text.
        assertTrue(ink(shown(read), 0, h / 10, w, h * 8 / 10) > 1000);

        turn(read, 0.9f);
        String second = pageText(read);
        // The bookmark holds the page index, so one forward turn stores 1.
        assertEquals(1, BookmarkDao.getBookmark("1001").getPosition());
        read.finish();

        // With chapter id "0", the reader goes by the bookmark and returns to the same chapter,
        // page and text.
        ReadActivity again = open("青灯剑录", "1001", "0");
        assertEquals("100102", again.chapter.chapterId);
        assertEquals(1, index(again));
        assertEquals(second, pageText(again));
    }

    /**
     * A tap on the right turns forward and a tap on the left turns back. With the menus open, a
     * tap only closes them. A drag that ends moving left turns the page, while one that turns back
     * right cancels.
     */
    @Test
    public void tapsAndDragsTurnPagesAndTheChapterEndOpensTheNext() {
        ReadActivity read = open("青灯剑录", "1001", "100102");
        Bitmap first = shown(read);
        turn(read, 0.9f);
        assertEquals(1, index(read));
        Bitmap second = shown(read);
        assertFalse(second.sameAs(first));
        turn(read, 0.1f);
        assertEquals(0, index(read));
        assertTrue(shown(read).sameAs(first));

        showMenus(read);
        assertTrue(popup(read, "popReadFoot").isShowing() && popup(read, "popReadTop").isShowing());
        // This tap on the turning side closes the menus but does not turn the page.
        tap(read, 0.9f);
        assertFalse(popup(read, "popReadFoot").isShowing() || popup(read, "popReadTop").isShowing());
        assertEquals(0, index(read));

        int w = readView(read).getWidth();
        // From 80% to 30% of the width, the drag keeps moving left, so it turns forward.
        drag(read, w * 0.8f, w * 0.5f, w * 0.3f);
        finishTurn(read);
        assertEquals(1, index(read));
        assertTrue(shown(read).sameAs(second));
        // The drag moves left to 50% and then back to 70%, so it cancels and the page stays.
        drag(read, w * 0.8f, w * 0.5f, w * 0.7f);
        finishTurn(read);
        assertEquals(1, index(read));
        assertTrue(shown(read).sameAs(second));
        assertEquals(1, BookmarkDao.getBookmark("1001").getPosition());

        // Turning past the chapter's last page opens the next chapter on its first page.
        tapToNextChapter(read);
        assertEquals("100103", read.chapter.chapterId);
        assertEquals(0, index(read));
        assertTrue(pageText(read).startsWith("第三章 下山"));
    }

    /**
     * The first chapter opens on a cover page built from a view, which carries the book name and a
     * word count. Its last page ends with a view line that holds the author's note.
     */
    @Test
    public void theFirstChapterOpensOnTheCoverAndEndsWithTheAuthorsNote() {
        ReadActivity read = open("青灯剑录", "1001", "100101");
        Page cover = manager(read).getCurrPage();
        assertTrue(cover.isViewPage);
        assertEquals("青灯剑录", ((TextView) cover.view.findViewById(R.id.tv_book_name)).getText().toString());
        assertTrue(((TextView) cover.view.findViewById(R.id.text_3)).getText().toString().contains("万字"));
        Bitmap page = readView(read).getNextPageBmp();
        assertTrue(ink(page, 0, page.getHeight() / 10, page.getWidth(), page.getHeight() * 8 / 10) > 1000);

        turn(read, 0.9f);
        assertTrue(pageText(read).startsWith("第一章 山门雪"));
        // This loop walks forward to the chapter's last page by index.
        while (index(read) < manager(read).getPageSize() - 1) {
            turn(read, 0.9f);
        }
        List<Line> lines = manager(read).getCurrPage().getLineList();
        Line note = lines.get(lines.size() - 1);
        assertEquals(Line.VIEW, note.lineType);
        // Only the first 20 characters of the note are compared.
        assertEquals("新书上路，感谢每一位愿意陪沈砚下山的读者", ((TextView) note.view.findViewById(R.id.tv_additional)).getText().toString().substring(0, 20));
        assertTrue(note.lineHeight > 0);
        page = readView(read).getNextPageBmp();
        // The note must draw ink inside its own row, from y to y plus its height.
        assertTrue(ink(page, 0, (int) note.y, page.getWidth(), (int) (note.y + note.lineHeight)) > 1000);
    }

    /** Page cutting: every line fits the width, every page the height; the text comes through whole. */
    @Test
    public void pagesHoldTheWholeTextAndWiderSpacingTakesMorePages() {
        Chapter chapter = new Chapter();
        chapter.chapterName = "第一章";
        StringBuilder text = new StringBuilder();
        // Twelve paragraphs, each ending in two CRLF pairs.
        for (int i = 0; i < 12; i++) text.append("段落").append(i).append("，山风吹过青石镇的屋檐。\r\n\r\n");
        chapter.text = text.toString();
        Paint paint = new Paint();
        paint.setTextSize(18);
        int[] pages = new int[4];
        for (EnumReadLineSpace space : EnumReadLineSpace.values()) {
            // The gap between lines is the text size times each spacing's rate.
            float gap = 18 * space.getRate();
            // Each spacing cuts the same chapter into pages 200 wide and 300 high.
            List<Page> cut = PageFactory.cutPage(chapter, 200, 300, gap, paint);
            pages[space.getId()] = cut.size();
            StringBuilder all = new StringBuilder();
            for (Page page : cut) {
                float height = 0;
                for (Line line : page.getLineList()) {
                    height += line.lineHeight;
                    if (line.content != null) {
                        // A line may run up to one text size, 18, past the 200 width.
                        assertTrue(paint.measureText(line.content) <= 200 + 18);
                        all.append(line.content);
                    }
                }
                // The line heights on each page must add up to no more than the page height.
                assertTrue(height <= 300);
                // Every page carries the chapter's total page count.
                assertEquals(cut.size(), page.pageSize);
            }
            // The first line is one text size plus the gap high; for a rate of 0.5 that is 18 + 9
            // = 27.
            assertEquals(18 + gap, cut.get(0).getLineList().get(0).lineHeight, 0.01);
            // The joined lines must equal the name followed by the paragraphs, with the line
            // breaks removed and each paragraph opening with two full-width spaces.
            assertEquals(chapter.chapterName + text.toString().replace("\r\n\r\n", "").replace("段落", "　　段落"), all.toString());
        }
        // The widest spacing needs more pages than the tightest.
        assertTrue(pages[0] < pages[3]);
        // getEnum(9) must still return a spacing, one whose rate is 0.5.
        assertEquals(0.5f, EnumReadLineSpace.getEnum(9).getRate(), 0);
    }

    /** Crossing into and out of a one-page chapter, the ends of the book, a neighbour that won't open. */
    @Test
    public void turningAcrossChapterEnds() {
        ReadActivity read = open("雾港来信", "1002", "100201");
        // On the book's first page, a backward tap turns nothing and shows a toast.
        tap(read, 0.1f);
        assertEquals("没有上一页了", ShadowToast.getTextOfLatestToast());
        tapToNextChapter(read);
        assertEquals("100202", read.chapter.chapterId);
        // The second chapter fits on a single page.
        assertEquals(1, manager(read).getPageSize());
        tapToNextChapter(read);
        assertEquals("100203", read.chapter.chapterId);
        assertTrue(pageText(read).startsWith("第三章 潮汐表"));
        turn(read, 0.1f);
        assertTrue(pageText(read).startsWith("第二章 梧桐叶"));
        // Going back from the one-page chapter lands on the last page of the chapter before it.
        turn(read, 0.1f);
        assertEquals("100201", read.chapter.chapterId);
        assertEquals(manager(read).getPageSize() - 1, index(read));

        tapToNextChapter(read);
        tapToNextChapter(read);
        int last = manager(read).getPageSize() - 1;
        while (index(read) < last) {
            turn(read, 0.9f);
        }
        for (int i = 0; i < 5; i++) settle(); // the neighbours' prefetch is in
        String path = ReaderApplication.getInstance().getBasePath("1002") + "/100204.txt";
        // The next chapter's file on disk is overwritten with a body whose content and key hold
        // the text bad.
        FileUtil.saveFile(path, "{\"chapter\":{\"id\":\"100204\",\"name\":\"x\",\"content\":\"bad\",\"key\":\"bad\"}}");
        tap(read, 0.9f);
        // The forward tap leaves the reader in the current chapter on its last page with a toast,
        // and the loading background is hidden again.
        assertEquals("100203", field(read, "curChapterId"));
        assertEquals(last, index(read));
        assertEquals("没有下一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, read.findViewById(R.id.tv_page_bg).getVisibility());
    }

    /** A drag reversed after it crossed a chapter end stays on the page it left, and turns go on from there. */
    @Test
    public void aDragReversedAcrossAChapterEndCancels() {
        // The one-page chapter puts a chapter end on both sides of its only page.
        ReadActivity read = open("雾港来信", "1002", "100202");
        for (int i = 0; i < 5; i++) settle(); // the neighbours' prefetch is in
        Bitmap before = shown(read);
        int w = readView(read).getWidth();
        // The drag crosses forward into the next chapter and is then reversed, so the reader stays
        // where it was.
        drag(read, w * 0.8f, w * 0.5f, w * 0.7f);
        finishTurn(read);
        assertEquals("100202", read.chapter.chapterId);
        assertEquals(0, index(read));
        assertTrue(pageText(read).startsWith("第二章 梧桐叶"));
        assertTrue(shown(read).sameAs(before));
        // A plain forward turn still reaches the next chapter after the cancelled drag.
        turn(read, 0.9f);
        assertEquals("100203", read.chapter.chapterId);
        assertEquals(0, index(read));
        assertTrue(pageText(read).startsWith("第三章 潮汐表"));

        before = shown(read);
        // Moving right from the first page crosses back into the previous chapter, and the
        // reversal cancels it.
        drag(read, w * 0.2f, w * 0.5f, w * 0.3f);
        finishTurn(read);
        assertEquals("100203", read.chapter.chapterId);
        assertEquals(0, index(read));
        assertTrue(shown(read).sameAs(before));
        turn(read, 0.9f);
        assertEquals(1, index(read));
        // The bookmark follows the later turn to page 1.
        assertEquals(1, BookmarkDao.getBookmark("1002").getPosition());
    }

    /** The battery drawn follows the system's battery broadcasts. */
    @Test
    public void theBatteryLevelFollowsTheBroadcasts() {
        // open sets the battery to 80. A broadcast of 10 must draw fewer non-background pixels in
        // the left half of the footer band.
        ReadActivity read = open("雾港来信", "1002", "100202");
        Bitmap page = readView(read).getNextPageBmp();
        int w = page.getWidth(), h = page.getHeight();
        int full = ink(page, 0, h * 9 / 10, w / 2, h);
        battery(10);
        settle();
        int low = ink(readView(read).getNextPageBmp(), 0, h * 9 / 10, w / 2, h);
        assertTrue(low < full);
    }
}
