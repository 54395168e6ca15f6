/*
 * Checks account rules against the test server: phone and nickname validation, the stored session
 * surviving a simulated restart until logout, the mine tab logging out when the server rejects the
 * stored session, and a settings screen leaving the EventBus once destroyed. restart clears
 * UserDao's static instance field through reflection and the application's in-memory token, then
 * reruns the application's onCreate, so the later checks see only what was stored.
 */
package com.ixvatia.reader.account;

import android.view.View;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.SettingActivity;
import com.ixvatia.reader.util.StringUtil;
import com.ixvatia.reader.util.Validation;
import com.solviro.reader.config.ConfigService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AccountTestBase {

    @Test
    public void aPhoneIsElevenDigitsStartingWithOneAndThreeToNine() {
        // Eleven digits with a leading 1 and a second digit from 3 to 9 pass; each negative below
        // breaks one rule: second digit 2, ten digits, twelve digits, a letter, then empty and
        // null input, which must give false rather than throw.
        assertTrue(Validation.mobileCheck("13800138000"));
        assertTrue(Validation.mobileCheck("19912345678"));
        assertFalse(Validation.mobileCheck("12800138000"));
        assertFalse(Validation.mobileCheck("1380013800"));
        assertFalse(Validation.mobileCheck("138001380001"));
        assertFalse(Validation.mobileCheck("1380013800a"));
        assertFalse(Validation.mobileCheck(""));
        assertFalse(Validation.mobileCheck(null));
    }

    @Test
    public void aNicknameHasNoSpecialCharactersAndIsNotDigitsOnly() {
        // Chinese characters, and letters mixed with digits, pass; digits only, an inner space, a
        // punctuation mark and the empty string are refused.
        assertTrue(StringUtil.checkNickname("夜读人"));
        assertTrue(StringUtil.checkNickname("Reader2024"));
        assertFalse(StringUtil.checkNickname("2024"));
        assertFalse(StringUtil.checkNickname("夜 读"));
        assertFalse(StringUtil.checkNickname("读者!"));
        assertFalse(StringUtil.checkNickname(""));
        // isNull counts null, the empty string and the literal text "null" alike as empty.
        assertTrue(StringUtil.isNull(null) && StringUtil.isNull("") && StringUtil.isNull("null"));
    }

    /** A new process: the app is created again and keeps only what it stored. */
    private static void restart() throws Exception {
        // Nulling the static instance field drops the DAO object held in memory, so what
        // getUserInfo returns afterwards has to come from stored state.
        Field dao = UserDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        // The token is cleared before onCreate runs, so any token seen afterwards was reloaded
        // from storage, as the check against the stored cookie below requires.
        ReaderApplication.getInstance().setToken(null);
        ReaderApplication.getInstance().onCreate();
    }

    @Test
    public void theSessionIsKeptAcrossARestartUntilLogout() throws Exception {
        UserInfo user = login();
        restart();
        assertTrue(ReaderApplication.getInstance().isLogin());
        assertEquals(ConfigService.getStringValue("config_cookie_string"), ReaderApplication.getInstance().getToken());
        ActivityController<HomeActivity> home = homeOnMineTab();
        List<String> shown = texts(mineTab(home));
        assertTrue(shown.toString(), shown.contains("ID: " + user.getId()));
        assertNotNull(UserDao.getInstance().getUserInfo());
        // Two calls give the same object, so the user info is kept after the first read rather
        // than rebuilt on each call.
        assertTrue(UserDao.getInstance().getUserInfo() == UserDao.getInstance().getUserInfo());

        ReaderApplication.getInstance().logout();
        restart();
        // After logout a second restart finds nothing stored that brings the session back.
        assertFalse(ReaderApplication.getInstance().isLogin());
        assertNull(UserDao.getInstance().getUserInfo());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsTheMineTabOut() throws Exception {
        login();
        // Both the stored cookie and the in-memory token are set to a session the server doesn't
        // know, so the mine tab's request for the account is refused.
        ConfigService.saveValue("config_cookie_string", "READER_SESSION=gone");
        ReaderApplication.getInstance().setToken("READER_SESSION=gone");
        ActivityController<HomeActivity> home = homeOnMineTab();
        assertTrue(texts(mineTab(home)).contains("未登录，点击登录"));
        assertFalse(ReaderApplication.getInstance().isLogin());
        // Once logged out, the last-read row is INVISIBLE: hidden, but still taking its space.
        assertEquals(View.INVISIBLE, mineTab(home).findViewById(R.id.ll_last_read).getVisibility());
    }

    @Test
    public void aClosedScreenNoLongerReceivesEvents() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Setup registers the screen; after the full pause, stop and destroy sequence it must be
        // unregistered, so no event reaches the dead activity.
        assertTrue(EventBus.getDefault().isRegistered(settings.get()));
        settings.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(settings.get()));
    }
}
