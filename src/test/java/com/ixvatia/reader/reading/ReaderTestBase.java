package com.ixvatia.reader.reading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.page.BookmarkDao;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.Page;
import com.ixvatia.reader.page.ReadManager;
import com.ixvatia.reader.page.ReadView;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.util.ActivityUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opens the reader the way the shelf and the detail do, and drives its page view by touch. */
abstract class ReaderTestBase extends AppTestBase {

    /** The bookmark table outlives a test (its helper is held statically): start each test without places. */
    @Before
    public void forgetPlaces() {
        for (int id = 1001; id <= 1006; id++) BookmarkDao.delBookmark(String.valueOf(id));
    }

    /** A book opened from another screen through ActivityUtils.goReadActivity, until its first page shows. */
    static ReadActivity open(String bookName, String bookId, String chapterId) {
        battery(80);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.goReadActivity(caller, bookName, bookId, chapterId);
        Intent intent = expectStarted(caller, ReadActivity.class);
        final ReadActivity read = start(ReadActivity.class, intent);
        waitFor("the chapter to show", () -> manager(read).getCurrPage() != null
                && read.findViewById(com.ixvatia.reader.R.id.tv_page_bg).getVisibility() == View.GONE);
        return read;
    }

    /** The phone's battery state, as the system broadcasts it (sticky). */
    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100));
    }

    static ReadView readView(Activity read) {
        return read.findViewById(com.ixvatia.reader.R.id.read_view);
    }

    static ReadManager manager(Activity read) {
        return readView(read).getReadManager();
    }

    /** The text lines of the page being shown. */
    static String pageText(Activity read) {
        Page page = manager(read).getCurrPage();
        StringBuilder sb = new StringBuilder();
        for (Line line : page.getLineList()) {
            if (line.lineType == Line.TEXT && line.content != null) sb.append(line.content);
        }
        return sb.toString();
    }

    static PopupWindow popup(Activity read, String name) {
        return field(read, name);
    }

    /** A tap in the middle of the page: the top and bottom menus. */
    static View showMenus(Activity read) {
        tap(read, 0.5f);
        return popup(read, "popReadFoot").getContentView();
    }

    /** The settings popup, from the bottom menu's settings button. */
    static View openSettings(ReadActivity read) {
        click(showMenus(read), com.ixvatia.reader.R.id.ll_setting);
        assertTrue(popup(read, "popReadSetting").isShowing());
        return popup(read, "popReadSetting").getContentView();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        settle();
    }

    /** Lets a page-turn animation run to its end, as the frames of the screen would. */
    static void finishTurn(Activity read) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        readView(read).computeScroll();
        settle();
    }

    /** What the page view shows now. */
    static Bitmap shown(Activity read) {
        ReadView v = readView(read);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Pixels in the rectangle that differ from the page background (taken at the top-left corner). */
    static int ink(Bitmap b, int left, int top, int right, int bottom) {
        int bg = b.getPixel(0, 0);
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (b.getPixel(x, y) != bg) n++;
            }
        }
        return n;
    }

    /** A colour as a page bitmap (RGB_565) holds it. */
    static int asDrawn(int color) {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        b.eraseColor(color);
        return b.getPixel(0, 0);
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap at a share of the view's width, at mid height. */
    static void tap(Activity read, float xShare) {
        ReadView v = readView(read);
        tapAt(read, v.getWidth() * xShare, v.getHeight() / 2f);
    }

    /** A tap that turns a page, and the turn played out. */
    static void turn(Activity read, float xShare) {
        tap(read, xShare);
        finishTurn(read);
    }

    static int index(Activity read) {
        return manager(read).currPageIndex;
    }

    /** Goes forward until the chapter changes (or the turns run out). */
    static void tapToNextChapter(ReadActivity read) {
        String id = read.chapter.chapterId;
        for (int i = 0; i < 20 && id.equals(read.chapter.chapterId); i++) {
            turn(read, 0.9f);
        }
    }

    static void tapAt(Activity read, float x, float y) {
        ReadView v = readView(read);
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** A horizontal drag through the given x positions, at mid height. */
    static void drag(Activity read, float... xs) {
        ReadView v = readView(read);
        float y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, xs[0], y);
        for (int i = 1; i < xs.length; i++) touch(v, MotionEvent.ACTION_MOVE, xs[i], y);
        touch(v, MotionEvent.ACTION_UP, xs[xs.length - 1], y);
        settle();
    }
}
