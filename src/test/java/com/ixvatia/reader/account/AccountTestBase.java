package com.ixvatia.reader.account;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.fragment.MineFragment;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

import static org.junit.Assert.fail;

/** Helpers for the account screens: the home's mine tab, typing, toasts and the SMS code. */
abstract class AccountTestBase extends AppTestBase {

    /**
     * ButterKnife takes a click only after the main looper has run the re-enable it posted; a test
     * that ends right after a tap leaves that post in the looper the next test no longer runs.
     */
    @Before
    public void clicksEnabled() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The QQ session lives for the process (one shared Tencent instance): start each test without one. */
    @Before
    public void noQqSession() {
        Tencent.createInstance("YOUR_QQ_APP_ID", ReaderApplication.getInstance()).logout(ReaderApplication.getInstance());
    }

    /** Starts the home screen past the privacy dialog and opens the mine tab. */
    static ActivityController<HomeActivity> homeOnMineTab() {
        ActivityController<HomeActivity> home = startHome();
        openTab(home.get(), 3);
        return home;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        View view = root.findViewById(id);
        idle(); // ButterKnife takes one click per looper turn
        if (!view.performClick() && !(view instanceof CompoundButton)) fail("nothing happened on tap of " + root.getResources().getResourceEntryName(id));
    }

    /** The mine tab's own views (other tabs reuse some of its ids). */
    static View mineTab(ActivityController<HomeActivity> home) {
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) return fragment.getView();
        }
        throw new AssertionError("no mine tab");
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the reply of the last tap to be toasted. */
    static void waitToast(String text) {
        try {
            waitFor("toast " + text, () -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", last toast: " + toast());
        }
    }

    /**
     * Taps the view that asks for an SMS code and returns the code from the stand-in server's
     * console, as the user would read it from the SMS.
     */
    static String requestCode(Activity activity, int id) throws Exception {
        ShadowToast.reset();
        String code = smsCode(activity.findViewById(id));
        waitToast("验证码已发送，请注意查收");
        return code;
    }
}
