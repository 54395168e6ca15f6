/*
 * Checks a priced chapter in the reader: the opening is shown with a buy view at the chapter's end
 * whose button follows login state and balance, buying loads the whole chapter, and auto-buy can
 * be set from both the buy view and the settings panel. buyView searches the page manager's pages
 * for the view line holding the buy layout and turns forward until that page is current, so tapOn
 * can tap a child at the place the page draws it. started checks which screen the reader launched
 * for a result and with which request code, and receiveResult then replays the return from login
 * or recharge by hand.
 */
package com.ixvatia.reader.reading;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.page.Line;
import com.ixvatia.reader.page.Page;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A priced chapter: its opening, the buy view, and the buy and auto-buy decisions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderBuyTest extends ReaderTestBase {

    /** The buy view at the chapter's end, turned to; null when the chapter has none. */
    static Line buyView(ReadActivity read) {
        // Every page and line is searched for a view line whose view is the buy layout.
        for (Page page : manager(read).getPageList()) {
            for (Line line : page.getLineList()) {
                if (line.lineType == Line.VIEW && line.view.getId() == R.id.layout_chapter_buy) {
                    // Turning until that page is current makes the on-page position match what
                    // tapOn uses.
                    while (manager(read).getCurrPage() != page) {
                        turn(read, 0.9f);
                    }
                    return line;
                }
            }
        }
        // Null is what the tests wait for once a chapter is bought and opens whole.
        return null;
    }

    static String text(Line buy, int id) {
        return ((TextView) buy.view.findViewById(id)).getText().toString();
    }

    /** A tap on a view of the buy view, where the page shows it. */
    static void tapOn(ReadActivity read, Line buy, int id) {
        View v = buy.view.findViewById(id);
        // The tap lands at the child's centre: line origin plus child offset plus half its size,
        // e.g. buy.x 40, v.getX() 100 and width 200 give x 240.
        tapAt(read, buy.x + v.getX() + v.getWidth() / 2f, buy.y + v.getY() + v.getHeight() / 2f);
    }

    static ShadowActivity.IntentForResult started(Activity read, Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(read).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    @Test
    public void aPricedChapterShowsItsOpeningThenTheBuyViewAndOpensWholeOnceBought() throws Exception {
        ReadActivity read = open("青灯剑录", "1001", "100104");
        assertTrue(pageText(read).startsWith("第四章 白水渡　　往南走了五天"));
        Line buy = buyView(read);
        // Not logged in, the balance shows 0 against the 20 yuanBi price.
        assertEquals("价格：20源币 余额：0源币", text(buy, R.id.tv_buy_price));
        assertEquals("还未登录，去登陆", text(buy, R.id.tv_buy_btn));
        // The buy line's area in the next-page bitmap must carry ink above 1000, so the view is
        // drawn into the page and not only held as a line.
        assertTrue(ink(readView(read).getNextPageBmp(), (int) buy.x, (int) buy.y, (int) buy.x + 100, (int) (buy.y + buy.lineHeight)) > 1000);
        tapOn(read, buy, R.id.tv_buy_btn);
        // Login is asked for with request code 100, recharge below with 200.
        ShadowActivity.IntentForResult login = started(read, LoginActivity.class, 100);

        UserInfo user = login();
        // A RESULT_OK from login reloads the chapter; the wait needs both laid-out lines and the
        // button's insufficient-balance text.
        shadowOf(read).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor("the chapter again", () -> manager(read).getPageList().get(0).getLineList().size() > 0
                && "余额不足，去充值".equals(text(buyView(read), R.id.tv_buy_btn)));
        buy = buyView(read);
        tapOn(read, buy, R.id.tv_buy_btn);
        ShadowActivity.IntentForResult recharge = started(read, RechargeActivity.class, 200);

        // 50 covers the 20 price; the tap comes only once the stored user info shows the new
        // balance.
        server.credit(user.getId(), 50);
        shadowOf(read).receiveResult(recharge.intent, Activity.RESULT_OK, null);
        waitFor("the new balance", () -> UserDao.getInstance().getUserInfo().getYuanBi() == 50);
        tapOn(read, buyView(read), R.id.tv_buy_btn);
        waitFor("the whole chapter", () -> buyView(read) == null);
        // Joining every text line checks that the chapter's closing sentence is now loaded.
        StringBuilder all = new StringBuilder();
        for (Page page : manager(read).getPageList()) {
            for (Line line : page.getLineList()) if (line.content != null) all.append(line.content);
        }
        assertTrue(all.toString().endsWith("许比他想象的还要重。"));
    }

    @Test
    public void autoBuyIsSetFromTheBuyViewAndFromTheSettings() throws Exception {
        UserInfo user = login();
        server.credit(user.getId(), -1000); // whatever an earlier test left
        ReadActivity read = open("锦书难托", "1004", "100404");
        Line buy = buyView(read);
        assertEquals("价格：25源币 余额：0源币", text(buy, R.id.tv_buy_price));
        assertFalse(((CheckBox) buy.view.findViewById(R.id.cb_auto_buy)).isChecked());
        // Auto-buy can be switched on with a 0 balance; nothing is bought then.
        tapOn(read, buy, R.id.cb_auto_buy);
        waitFor("auto-buy on", () -> ((CheckBox) buyView(read).view.findViewById(R.id.cb_auto_buy)).isChecked());

        View settings = openSettings(read);
        CheckBox box = settings.findViewById(R.id.cb_auto_buy);
        assertTrue(box.isChecked());
        // The settings box shows the same state, and unchecking it clears the buy view's box too.
        box.performClick();
        waitFor("auto-buy off", () -> !((CheckBox) buyView(read).view.findViewById(R.id.cb_auto_buy)).isChecked());

        // 30 covers the 25 price, so switching auto-buy on again buys the open chapter and the buy
        // view goes.
        server.credit(user.getId(), 30);
        settings = openSettings(read);
        box = settings.findViewById(R.id.cb_auto_buy);
        assertFalse(box.isChecked());
        box.performClick();
        waitFor("the chapter bought on opening", () -> buyView(read) == null);
        assertNull(buyView(read));
    }
}
