/*
 * Robolectric tests with native graphics drive the reading screen through its settings popup and
 * bottom bar, then check both what is drawn and what ReadConfig reports. Each test opens a chapter
 * with open, changes a setting by clicking views found by id, and checks the page view, its layout
 * or the window. It then finishes the activity and reopens the same chapter to show that the
 * choice is restored. Page colours are compared with asDrawn, because the page bitmap holds
 * RGB_565 pixels.
 */
package com.ixvatia.reader.reading;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.page.ReadConfig;
import com.ixvatia.reader.page.animation.CoverAnimation;
import com.ixvatia.reader.page.animation.SimulationAnimation;
import com.ixvatia.reader.page.animation.SlideAnimation;
import com.ixvatia.reader.page.readenum.EnumReadEffect;
import com.ixvatia.reader.page.readenum.EnumReadLineSpace;
import com.ixvatia.reader.page.readenum.EnumReadTheme;
import com.ixvatia.reader.page.view.AutoPollReadView;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.dialog.DayNightDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings popup (effects, font, spacing, brightness, themes) and night mode. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsTest extends ReaderTestBase {

    /**
     * Effects 1, 2 and 0 are walked in that order, so the loop ends back on the first effect. Each
     * step checks the animation class that ReadView holds in its private mAnimationProvider field
     * and captures a mid-turn frame. Effects 3 and 4 then switch the page to the scrolling list.
     */
    @Test
    public void theTurnEffectsComeFromTheSettingsAndAreKept() {
        ReadActivity read = open("长安食肆", "1003", "100302");
        View settings = openSettings(read);
        // Before any click, the first effect button is the selected one.
        assertTrue(settings.findViewById(R.id.font_view_effect_0).isSelected());
        // ids and kinds are parallel arrays: index i pairs a button with the animation class it
        // must install, e.g. font_view_effect_1 with SimulationAnimation.
        int[] ids = {R.id.font_view_effect_1, R.id.font_view_effect_2, R.id.font_view_effect_0};
        Class<?>[] kinds = {SimulationAnimation.class, CoverAnimation.class, SlideAnimation.class};
        Bitmap[] frames = new Bitmap[3];
        int w = readView(read).getWidth();
        for (int i = 0; i < 3; i++) {
            click(settings, ids[i]);
            assertEquals(kinds[i], field(readView(read), "mAnimationProvider").getClass());
            tap(read, 0.5f); // closes the menus
            float y = readView(read).getHeight() / 2f;
            // A drag from 80% to 60% to 40% of the width, with DOWN only for the first point; on a
            // 480-pixel view the points are 384, 288 and 192.
            for (float x : new float[]{0.8f, 0.6f, 0.4f}) touch(readView(read), x == 0.8f ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, w * x, y);
            frames[i] = shown(read); // half way through the turn
            // Releasing and letting the turn finish leaves a settled page before the next effect
            // is chosen.
            touch(readView(read), MotionEvent.ACTION_UP, w * 0.4f, y);
            finishTurn(read);
            // The settings are reopened on each pass because the tap closed them, and the last
            // reopening leaves them open for the effect 3 click.
            settings = openSettings(read);
        }
        // Three pairwise checks: each effect must draw its half-turn frame differently from both
        // others.
        assertFalse(frames[0].sameAs(frames[1]) || frames[1].sameAs(frames[2]) || frames[0].sameAs(frames[2]));

        // Effect 3 replaces page turning with the AutoPollReadView list of lines.
        click(settings, R.id.font_view_effect_3);
        AutoPollReadView list = read.findViewById(R.id.scroll_read_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView.Adapter<?> lines = list.getAdapter();
        int count = lines.getItemCount();
        assertTrue(count > 5);
        // Moving to the next chapter from the bottom bar swaps the list's rows.
        click(showMenus(read), R.id.tv_next);
        assertEquals("100303", read.chapter.chapterId);
        // A count below twice the earlier one rules out the list keeping the old chapter's rows
        // and adding the new ones, given chapters of similar length.
        assertTrue(lines.getItemCount() < count * 2);
        // Effect 3 alone does not start the automatic scroll.
        assertFalse(list.running);

        // Effect 4 starts the list running and is what ReadConfig records.
        click(openSettings(read), R.id.font_view_effect_4);
        assertTrue(list.running);
        assertEquals(EnumReadEffect.EFFECT4, ReadConfig.getPageEffect());
        read.finish();

        // Reopening must come back straight into the running list, with effect 4 shown as
        // selected.
        ReadActivity again = open("长安食肆", "1003", "100302");
        AutoPollReadView kept = again.findViewById(R.id.scroll_read_view);
        assertEquals(View.VISIBLE, kept.getVisibility());
        assertTrue(kept.running);
        assertTrue(openSettings(again).findViewById(R.id.font_view_effect_4).isSelected());
    }

    /**
     * A fixed 360x640dp xhdpi screen makes the row widths predictable.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theScrollingListCoversThePageAndATapOnItBringsTheMenus() {
        ReadActivity read = open("雾港来信", "1002", "100201");
        click(openSettings(read), R.id.font_view_effect_3);
        AutoPollReadView list = read.findViewById(R.id.scroll_read_view);
        for (int i = 0; i < list.getChildCount(); i++) { // each row lays out its whole line on one line
            TextView row = (TextView) list.getChildAt(i);
            assertEquals(1, row.getLineCount());
            // The line's drawn width must fit inside the row's content box, so the text is not
            // clipped.
            assertTrue(row.getLayout().getLineWidth(0) <= row.getWidth() - row.getTotalPaddingLeft() - row.getTotalPaddingRight());
        }
        assertTrue(texts(list).contains("把照片翻过来，背面用铅笔写着一串数字，"));
        View page = (View) list.getParent();
        Bitmap all = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap alone = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // The parent and the list are drawn into bitmaps of the same size. Equality means the
        // parent paints nothing beyond the list.
        page.draw(new Canvas(all));
        list.draw(new Canvas(alone));
        assertTrue(all.sameAs(alone)); // only the list's text shows

        // Touches go to the decor view, so they reach whatever view lies on top at the screen's
        // centre.
        View screen = read.getWindow().getDecorView();
        float x = screen.getWidth() / 2f, y = screen.getHeight() / 2f;
        for (int i = 0; i < 2; i++) { // the first tap closes the settings, the second opens the menus
            touch(screen, MotionEvent.ACTION_DOWN, x, y);
            touch(screen, MotionEvent.ACTION_UP, x, y);
            settle();
        }
        assertTrue(popup(read, "popReadTop").isShowing());
        touch(screen, MotionEvent.ACTION_DOWN, x, y); // a drag up the text is no tap: the menus stay
        // The pointer moves 100 pixels up and 2 to the right before it lifts.
        touch(screen, MotionEvent.ACTION_MOVE, x + 2, y - 100);
        touch(screen, MotionEvent.ACTION_UP, x + 2, y - 100);
        settle();
        assertTrue(popup(read, "popReadTop").isShowing());
        // The menus are already showing, so the settings button is clicked straight from the
        // bottom popup rather than through another tap.
        click(popup(read, "popReadFoot").getContentView(), R.id.ll_setting);
        click(popup(read, "popReadSetting").getContentView(), R.id.font_view_effect_0);
        // Going back to effect 0 hides the list and records EFFECT0.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(EnumReadEffect.EFFECT0, ReadConfig.getPageEffect());
    }

    /**
     * Font size, line spacing, brightness and theme each change the open page at once, and all of
     * them come back after the activity is reopened.
     */
    @Test
    public void fontSpacingBrightnessAndThemesReLayThePageAndAreKept() {
        ReadActivity read = open("长安食肆", "1003", "100302");
        View settings = openSettings(read);
        TextView size = settings.findViewById(R.id.tv_font_size);
        assertEquals("18", size.getText().toString());
        int pages = manager(read).getPageSize();
        Bitmap before = shown(read);
        for (int i = 0; i < 5; i++) click(settings, R.id.tv_font_size_add);
        assertEquals("26", size.getText().toString());
        assertEquals(26, ReadConfig.getFontSize());
        // Larger text fits less on a page, so the chapter needs more pages and the drawn page
        // changes.
        assertTrue(manager(read).getPageSize() > pages);
        assertFalse(shown(read).sameAs(before));
        for (int i = 0; i < 6; i++) click(settings, R.id.tv_font_size_reduce);
        assertEquals("16", size.getText().toString());

        click(settings, R.id.font_view_spacing_0);
        // The tightest spacing gives the baseline page count, and the widest must exceed it.
        int tight = manager(read).getPageSize();
        click(settings, R.id.font_view_spacing_3);
        assertTrue(manager(read).getPageSize() > tight);
        assertTrue(settings.findViewById(R.id.font_view_spacing_3).isSelected());
        // The spacing buttons act as one group: selecting spacing 3 clears spacing 0.
        assertFalse(settings.findViewById(R.id.font_view_spacing_0).isSelected());
        // Kept to compare against the reopened chapter, which must be cut at font 16 with spacing
        // 3.
        int spaced = manager(read).getPageSize();

        ((SeekBar) settings.findViewById(R.id.seekBar_brightness)).setProgress(30);
        // Bar progress 30 gives a window brightness of 0.3, so progress is read as a share of 100.
        assertEquals(0.3f, read.getWindow().getAttributes().screenBrightness, 0.001);

        // The theme colour is passed through RGB_565 so that it compares exactly with the page's
        // top-left background pixel.
        int theme = asDrawn(read.getResources().getColor(R.color.read_font4_bg_color_new));
        // It must differ before the click, otherwise the equality after it would prove nothing.
        assertNotEquals(theme, readView(read).getNextPageBmp().getPixel(0, 0));
        click(settings, R.id.read_theme4);
        assertEquals(theme, readView(read).getNextPageBmp().getPixel(0, 0));
        assertTrue(settings.findViewById(R.id.read_theme4).isSelected());
        read.finish();

        ReadActivity again = open("长安食肆", "1003", "100302");
        assertEquals(EnumReadLineSpace.SPACING3, ReadConfig.getLineSpace());
        assertEquals(EnumReadTheme.THEME4, ReadConfig.getPageTheme());
        // The same page count as before shows the reopened page is cut with both the kept font
        // size and the kept spacing.
        assertEquals(spaced, manager(again).getPageSize());
        assertEquals(theme, readView(again).getNextPageBmp().getPixel(0, 0));
        assertEquals(0.3f, again.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals("16", ((TextView) openSettings(again).findViewById(R.id.tv_font_size)).getText().toString());
    }

    /**
     * Night mode from the bottom bar flips the label and paints the night background. It adds a
     * translucent overlay to the decor view and shows a dialog that closes on its own. The mode is
     * restored on reopening, and a second toggle undoes all of it.
     */
    @Test
    public void nightModeFromTheBottomBarDarkensThePageAndIsKept() {
        ReadActivity read = open("长安食肆", "1003", "100302");
        View bar = showMenus(read);
        TextView label = bar.findViewById(R.id.tv_read_day_night);
        assertEquals("夜间", label.getText().toString());
        int night = asDrawn(read.getResources().getColor(R.color.read_night_bg_color));
        assertNotEquals(night, readView(read).getNextPageBmp().getPixel(0, 0));
        // The decor's child count from before is the index where the added overlay will appear.
        int views = ((ViewGroup) read.getWindow().getDecorView()).getChildCount();

        click(bar, R.id.ll_day_night);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DayNightDialog && dialog.isShowing());
        assertEquals("日间", label.getText().toString());
        assertEquals(night, readView(read).getNextPageBmp().getPixel(0, 0));
        ViewGroup decor = (ViewGroup) read.getWindow().getDecorView();
        assertEquals(views + 1, decor.getChildCount());
        // The overlay is black with alpha 0x70, which is 112 of 255, about 44% opaque.
        assertEquals(0x70000000, ((ColorDrawable) decor.getChildAt(views).getBackground()).getColor());
        // Moving the main looper on by 1.6 s must close the dialog without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(dialog.isShowing());
        read.finish();

        ReadActivity again = open("长安食肆", "1003", "100302");
        assertEquals(night, readView(again).getNextPageBmp().getPixel(0, 0));
        // The overlay is added again when the activity is reopened in night mode.
        assertEquals(views + 1, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
        View againBar = showMenus(again);
        assertEquals("日间", ((TextView) againBar.findViewById(R.id.tv_read_day_night)).getText().toString());
        click(againBar, R.id.ll_day_night);
        // Toggling again clears the mode, restores the day background and removes the overlay.
        assertFalse(ReadConfig.getNightModel());
        assertNotEquals(night, readView(again).getNextPageBmp().getPixel(0, 0));
        assertEquals(views, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
    }
}
