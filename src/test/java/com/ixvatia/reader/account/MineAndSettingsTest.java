/*
 * Tests the mine tab and the settings screen. Logged in, the mine tab shows the name, ID, balance
 * and last book, and each menu row opens its screen. Logged out, every menu row except settings
 * leads to login. Settings routes the profile row by login state and opens about, the two policy
 * pages and the store listing. The system message screen is shown in its empty state. MENU and
 * OPENS pair each mine-tab row with the screen it opens when logged in.
 */
package com.ixvatia.reader.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvatia.reader.R;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.AboutActivity;
import com.ixvatia.reader.ui.activity.CollectActivity;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.ReadActivity.ReadActivity;
import com.ixvatia.reader.ui.activity.ReadHistoryActivity;
import com.ixvatia.reader.ui.activity.RechargeActivity;
import com.ixvatia.reader.ui.activity.RechargeHistoryActivity;
import com.ixvatia.reader.ui.activity.SettingActivity;
import com.ixvatia.reader.ui.activity.SystemMessageActivity;
import com.ixvatia.reader.ui.activity.UserInfoActivity;
import com.ixvatia.reader.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MineAndSettingsTest extends AccountTestBase {

    /**
     * MENU[i] must open OPENS[i], so both arrays keep the same length and order. For example,
     * ll_wallet at index 3 opens RechargeHistoryActivity.
     */
    private static final int[] MENU = {R.id.ll_read_history, R.id.ll_collect, R.id.ll_system_message, R.id.ll_wallet, R.id.tv_recharge};
    private static final Class<?>[] OPENS = {ReadHistoryActivity.class, CollectActivity.class, SystemMessageActivity.class,
            RechargeHistoryActivity.class, RechargeActivity.class};

    @Test
    public void theMineTabShowsTheAccountBalanceAndLastBookAndOpensItsMenu() throws Exception {
        // Crediting 500 and recording a reading position through the API gives the mine tab a
        // balance and a last-read line to show.
        UserInfo user = login();
        server.credit(user.getId(), 500);
        api(NetApi.ANDROID_URL_READ_RECORD, params("bookId", "1001", "chapterId", "100101"), true);

        ActivityController<HomeActivity> home = homeOnMineTab();
        Activity activity = home.get();
        // Views are looked up in the mine tab's own view because other tabs reuse some of its ids.
        View mine = mineTab(home);
        List<String> shown = texts(mine);
        // The message prints every shown text if the name is missing.
        assertTrue(shown.toString(), shown.contains(user.getName()));
        assertTrue(shown.contains("ID: " + user.getId()));
        assertTrue(shown.contains("余额：500源币"));
        // The book and chapter titles come from the server's data for bookId 1001 and chapterId
        // 100101.
        assertTrue(shown.contains("上次阅读： 《青灯剑录》 第一章 山门雪"));

        tap(mine, R.id.ll_last_read);
        // The last-read row reopens the recorded book and chapter, passed as string extras.
        Intent reading = expectStarted(activity, ReadActivity.class);
        assertEquals("1001", reading.getStringExtra("bookId"));
        assertEquals("100101", reading.getStringExtra("chapterId"));
        tap(mine, R.id.rl_user_info);
        expectStarted(activity, UserInfoActivity.class);
        for (int i = 0; i < MENU.length; i++) {
            tap(mine, MENU[i]);
            expectStarted(activity, OPENS[i]);
        }
        tap(mine, R.id.ll_system_setting);
        expectStarted(activity, SettingActivity.class);
    }

    @Test
    public void loggedOutTheMineMenuAsksForALoginExceptSettings() {
        ActivityController<HomeActivity> home = homeOnMineTab();
        Activity activity = home.get();
        View mine = mineTab(home);
        assertTrue(texts(mine).contains("未登录，点击登录"));
        // Logged out, the last-read row is either hidden or gone; both pass.
        assertNotEquals(View.VISIBLE, mine.findViewById(R.id.ll_last_read).getVisibility());
        for (int id : MENU) {
            tap(mine, id);
            expectStarted(activity, LoginActivity.class);
        }
        tap(mine, R.id.ll_system_setting);
        expectStarted(activity, SettingActivity.class);
    }

    @Test
    public void settingsOpenTheProfileAboutThePoliciesAndTheMarket() throws Exception {
        SettingActivity settings = start(SettingActivity.class, null);
        // The profile row is routed by login state at tap time. The same settings screen goes to
        // login before login() and to the profile after it.
        tap(settings, R.id.ll_setting_user_info);
        expectStarted(settings, LoginActivity.class);
        login();
        tap(settings, R.id.ll_setting_user_info);
        expectStarted(settings, UserInfoActivity.class);

        tap(settings, R.id.ll_setting_about);
        AboutActivity about = start(AboutActivity.class, expectStarted(settings, AboutActivity.class));
        // The about screen shows the version text.
        assertEquals("当前版本：1.0", shown(about, R.id.tv_version));

        // pages, urls and titles are parallel. For example, index 1 taps ll_user_argument and
        // expects WEB_URL_USERAGREE with its title.
        int[] pages = {R.id.ll_setting_privacy, R.id.ll_user_argument};
        String[] urls = {NetApi.WEB_URL_PRIVACY, NetApi.WEB_URL_USERAGREE};
        String[] titles = {"隐私协议", "用户协议"};
        for (int i = 0; i < pages.length; i++) {
            tap(settings, pages[i]);
            Intent page = expectStarted(settings, WebViewActivity.class);
            assertEquals(urls[i], page.getStringExtra("url"));
            assertEquals(titles[i], shown(start(WebViewActivity.class, page), R.id.tv_title));
        }

        tap(settings, R.id.ll_setting_good);
        // The rate row opens the store listing for the app's package through a market: URI with
        // ACTION_VIEW.
        Intent market = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.ixvatia.reader"), market.getData());
    }

    @Test
    public void systemMessagesShowTheirEmptyPage() {
        SystemMessageActivity messages = start(SystemMessageActivity.class, null);
        // The message prints every text on the screen if the title is missing.
        List<String> shown = texts(messages.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("消息通知"));
        assertTrue(shown.contains("暂无消息"));
    }
}
