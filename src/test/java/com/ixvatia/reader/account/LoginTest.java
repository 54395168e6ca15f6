/*
 * Tests the account login flows against the test server. They cover SMS-code login from the mine
 * tab, the login screen's input checks, password login with a remembered phone, a password reset
 * by SMS code, QQ and WeChat logins, and a QQ account binding a phone and then setting a password.
 * Each test drives the screens with the base class's tap and type helpers. It reads results by
 * waiting for a toast or for a screen to finish. Events records the EventBus message types posted
 * during a login so the shelf refresh can be asserted.
 */
package com.ixvatia.reader.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.MessageEvent;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.dao.WeixinDao;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;
import com.ixvatia.reader.ui.activity.PasswordLoginActivity;
import com.ixvatia.reader.ui.activity.PasswordSetActivity;
import com.ixvatia.reader.ui.activity.UserFixActivity;
import com.ixvatia.reader.ui.activity.UserInfoActivity;
import com.ixvatia.reader.util.WeiXinUtil;
import com.solviro.reader.config.ConfigService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {

    /**
     * types keeps every event type in arrival order, duplicates included. It only holds what was
     * posted while the instance was registered.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        /**
         * With no thread mode given, EventBus calls this on the thread that posted the event.
         */
        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.type);
        }
    }

    /**
     * Checks that `from` asked for LoginActivity and starts it with that same intent, so the login
     * screen gets whatever extras the app sent.
     */
    private static LoginActivity openLogin(Activity from) {
        return start(LoginActivity.class, expectStarted(from, LoginActivity.class));
    }

    /**
     * Taps only when the box is unticked, because a tap on a ticked box would untick it. Calling
     * this twice is harmless.
     */
    private static void agree(Activity activity) {
        CheckBox agree = activity.findViewById(R.id.cb_agree);
        if (!agree.isChecked()) tap(activity, R.id.cb_agree);
    }

    @Test
    public void smsCodeLoginFromTheMineTabKeepsTheAccountAndRefreshesTheShelf() throws Exception {
        ActivityController<HomeActivity> home = homeOnMineTab();
        // Logged out, the mine tab shows the login-prompt text in place of the account.
        assertTrue(texts(home.get().findViewById(R.id.fl_content)).contains("未登录，点击登录"));
        tap(home.get(), R.id.rl_user_info);
        LoginActivity login = openLogin(home.get());

        type(login, R.id.et_phone, "13800138000");
        // requestCode returns only after the sent toast, and from then on the send button stays
        // disabled.
        String code = requestCode(login, R.id.tv_verify_code);
        assertFalse(login.findViewById(R.id.tv_verify_code).isEnabled());
        type(login, R.id.et_verify, code);
        agree(login);
        Events events = new Events();
        // Registered just before the tap and unregistered in finally, so a failed wait does not
        // leave the subscriber on the shared default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            tap(login, R.id.tv_login_btn);
            waitFor("login closes", login::isFinishing);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("登录成功", toast());
        assertTrue(events.types.contains(MessageEvent.BOOK_SHELF_REFRESH));
        UserInfo user = UserDao.getInstance().getUserInfo();
        assertNotNull(user);
        // The session from the login reply is stored as a cookie string under
        // config_cookie_string.
        assertTrue(ConfigService.getStringValue("config_cookie_string").startsWith("READER_SESSION="));

        // Pausing and resuming home lets the mine tab redraw. waitFor then polls until the
        // account's ID line appears.
        home.pause().resume();
        waitFor("mine tab shows the account", () -> texts(home.get().findViewById(R.id.fl_content)).contains("ID: " + user.getId()));
        assertTrue(texts(home.get().findViewById(R.id.fl_content)).contains(user.getName()));
    }

    @Test
    public void theLoginScreenRefusesAWrongPhoneAnEmptyCodeAnUntickedBoxAndAWrongCode() throws Exception {
        // A null intent starts the login screen as a plain launch, with no extras.
        LoginActivity login = start(LoginActivity.class, null);
        // An empty phone number and then a 10-digit number are both refused before any code is
        // requested.
        tap(login, R.id.tv_verify_code);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_phone, "1380013800");
        tap(login, R.id.tv_verify_code);
        assertEquals("请输入正确的手机号", toast());

        type(login, R.id.et_phone, "13800138000");
        tap(login, R.id.tv_login_btn);
        assertEquals("请输入验证码", toast());
        // An 11-digit number starting with 12 is refused too, so the phone check looks at more
        // than the length.
        type(login, R.id.et_phone, "12800138000");
        type(login, R.id.et_verify, "123456");
        tap(login, R.id.tv_login_btn);
        assertEquals("请输入正确的手机号", toast());
        type(login, R.id.et_phone, "13800138000");
        tap(login, R.id.tv_login_btn);
        // With a valid phone and a code filled in, the unticked agreement box blocks both code
        // login and QQ login with the same toast.
        assertEquals("请先同意“用户协议”和“隐私协议”", toast());
        tap(login, R.id.iv_qq);
        assertEquals("请先同意“用户协议”和“隐私协议”", toast());

        agree(login);
        // Clears the earlier toasts so waitToast matches only the server's reply to this tap.
        ShadowToast.reset();
        tap(login, R.id.tv_login_btn);
        waitToast("验证码错误或已失效");
        assertFalse(login.isFinishing());
        // After a refused code the screen stays open, the login button is usable again, and no
        // user is stored.
        assertTrue(login.findViewById(R.id.tv_login_btn).isEnabled());
        assertNull(UserDao.getInstance().getUserInfo());
    }

    @Test
    public void passwordLoginRemembersThePhoneAndClosesTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class, null);
        // The password screen is started for a result, which the login screen acts on at the
        // receiveResult step below.
        tap(login, R.id.iv_password);
        Intent asked = expectStarted(login, PasswordLoginActivity.class);
        PasswordLoginActivity password = start(PasswordLoginActivity.class, asked);
        type(password, R.id.et_phone, "13900139000");
        type(password, R.id.et_password, "secret1");
        // Ticks remember-phone. tap accepts a CompoundButton whose performClick returns false.
        tap(password, R.id.cb_remember);
        agree(password);
        tap(password, R.id.tv_login_btn);
        waitFor("password login closes", password::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        assertNotNull(UserDao.getInstance().getUserInfo());

        // Robolectric does not pass the result back by itself, so it is handed to the login screen
        // here. RESULT_OK makes the login screen finish as well.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // Fresh password and login screens both prefill the remembered number, and the remember
        // box starts ticked.
        PasswordLoginActivity again = start(PasswordLoginActivity.class, null);
        assertEquals("13900139000", shown(again, R.id.et_phone));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember)).isChecked());
        assertEquals("13900139000", shown(start(LoginActivity.class, null), R.id.et_phone));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        login();
        // Logging out after login() makes the reset run without a session, so its phone field is
        // editable (compare the bound-phone case, where it is locked).
        ReaderApplication.getInstance().logout();
        PasswordLoginActivity password = start(PasswordLoginActivity.class, null);
        tap(password, R.id.tv_set_password);
        PasswordSetActivity reset = start(PasswordSetActivity.class, expectStarted(password, PasswordSetActivity.class));
        assertTrue(reset.findViewById(R.id.et_phone).isEnabled());
        type(reset, R.id.et_phone, "13700137000");
        String code = requestCode(reset, R.id.tv_verify_code);
        type(reset, R.id.et_verify, code);
        type(reset, R.id.et_password, "newpass1");
        // Commit stays disabled until the confirmation field has text.
        assertFalse(reset.findViewById(R.id.tv_commit_btn).isEnabled());
        type(reset, R.id.et_password_again, "newpass2");
        tap(reset, R.id.tv_commit_btn);
        // Mismatched passwords are refused on the screen before anything is sent.
        assertEquals("密码设置不一致", toast());
        type(reset, R.id.et_password_again, "newpass1");
        tap(reset, R.id.tv_commit_btn);
        waitToast("密码已重置");
        assertTrue(reset.isFinishing());
        // The reset does not sign anyone in.
        assertNull(UserDao.getInstance().getUserInfo());
    }

    @Test
    public void qqLoginSignsInAsAQqAccount() {
        LoginActivity login = start(LoginActivity.class, null);
        agree(login);
        tap(login, R.id.iv_qq);
        waitFor("QQ login closes", login::isFinishing);
        assertEquals("登录成功", toast());
        // Login type 2 is what a QQ login stores for the user.
        assertEquals(2, UserDao.getInstance().getUserInfo().getLoginType());
    }

    @Test
    public void weChatIsNotInstalledAndItsLoginCodeSignsInAsAWeChatAccount() {
        // Starting home first loads the WeChat app id and secret into WeixinDao.
        start(HomeActivity.class, null);
        assertEquals("wx0standin0000demo", WeixinDao.getInstance().getAppid());
        assertEquals("sthslnj5otklcd6lzwbsa9xcu9vmzve7", WeixinDao.getInstance().getAppSecret());

        LoginActivity login = start(LoginActivity.class, null);
        agree(login);
        tap(login, R.id.iv_wx);
        // With WeChat missing, the tap only toasts, and the login screen keeps waiting for the
        // broadcast below.
        assertEquals("尚未安装微信", toast());

        // What wxapi.WXEntryActivity broadcasts once WeChat hands back the login code.
        login.sendBroadcast(new Intent(WeiXinUtil.action).putExtra("weixinCode", "wx-code-1").setPackage(login.getPackageName()));
        waitFor("WeChat login closes", login::isFinishing);
        assertEquals("登录成功", toast());
        // Login type 3 is what a WeChat login stores.
        assertEquals(3, UserDao.getInstance().getUserInfo().getLoginType());
    }

    @Test
    public void aQqAccountBindsAPhoneAndThenSetsAPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        tap(login, R.id.cb_agree);
        tap(login, R.id.iv_qq);
        waitFor("QQ login", login::isFinishing);

        // A controller is kept so the profile can be paused and resumed later to reload the
        // account.
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
        settle();
        UserInfoActivity screen = profile.get();
        // A QQ account starts with no phone and no password, so password setting is refused until
        // a phone is bound.
        assertEquals("去绑定", shown(screen, R.id.tv_phone));
        assertEquals("未设置", shown(screen, R.id.tv_has_password));
        tap(screen, R.id.ll_password_setting);
        assertEquals("请先绑定手机号", toast());

        tap(screen, R.id.ll_bind_phone);
        Intent fixIntent = expectStarted(screen, UserFixActivity.class);
        // The fixName extra selects which edit UserFixActivity shows; "bindPhone" gives it the
        // bind-phone title.
        assertEquals("bindPhone", fixIntent.getStringExtra("fixName"));
        UserFixActivity fix = start(UserFixActivity.class, fixIntent);
        assertEquals("绑定手机", shown(fix, R.id.tv_title));
        type(fix, R.id.et_phone, "13600136000");
        String code = requestCode(fix, R.id.tv_verify_code);
        type(fix, R.id.et_verify, code);
        // Commit becomes enabled once a phone and a code are filled in.
        assertTrue(fix.findViewById(R.id.tv_commit_btn).isEnabled());
        tap(fix, R.id.tv_commit_btn);
        waitFor("phone bound", fix::isFinishing);
        // Resuming the profile reloads it, so the bound number shows.
        profile.pause().resume();
        assertEquals("13600136000", shown(screen, R.id.tv_phone));

        tap(screen, R.id.ll_password_setting);
        PasswordSetActivity set = start(PasswordSetActivity.class, expectStarted(screen, PasswordSetActivity.class));
        assertEquals("13600136000", shown(set, R.id.et_phone));
        // With a phone bound, the password screen fills in that number and locks the field.
        assertFalse(set.findViewById(R.id.et_phone).isEnabled());
        code = requestCode(set, R.id.tv_verify_code);
        type(set, R.id.et_verify, code);
        type(set, R.id.et_password, "pass123");
        type(set, R.id.et_password_again, "pass123");
        tap(set, R.id.tv_commit_btn);
        waitToast("密码设置成功");
        assertTrue(set.isFinishing());
        profile.pause().resume();
        assertEquals("已设置", shown(screen, R.id.tv_has_password));
        tap(screen, R.id.ll_password_setting);
        // Once a password is set, the row only toasts and opens no screen.
        assertEquals("您已设置了密码", toast());
    }
}
