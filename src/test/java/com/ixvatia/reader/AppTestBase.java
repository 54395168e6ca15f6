package com.ixvatia.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.INetCallBack;
import com.ixvatia.reader.net.netmodel.BaseNetModel;
import com.ixvatia.reader.net.netmodel.NetModel;
import com.ixvatia.reader.stubserver.BookServer;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.activity.LoginActivity;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in book server, started in-process on a free
 * loopback port; NetModel reaches it through the reader.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BookServer server;

    /** Each test class gets a fresh server, so accounts and shelves don't leak between classes. */
    @BeforeClass
    public static void startServer() throws Exception {
        restartServer(null);
    }

    /** Stops the running server, if any, and starts a fresh one on the data file (null: the default data). */
    public static void restartServer(File data) throws IOException {
        if (server != null) server.stop();
        server = data == null ? BookServer.start(0) : BookServer.start(0, data);
        System.setProperty("reader.server", server.getAddress());
    }

    /**
     * Lets the last replies land and posted work run (ButterKnife turns clicks back on with a posted
     * message), so that nothing carries over into the next test; image loads too, whose results
     * Glide's workers post to the main looper. Timers still ticking (the SMS code countdown, which
     * the screens stop only when destroyed, and the store banner's slides) end with the test.
     */
    @After
    public void drainLooper() throws InterruptedException {
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                stopSliders(activity.getWindow().getDecorView());
            }
        }
        settle();
        Schedulers.shutdown();
        Schedulers.start();
        while (imageLoadsRunning()) {
            Thread.sleep(20);
            settle();
        }
        ShadowLooper.idleMainLooper();
    }

    private static void stopSliders(View view) {
        if (view instanceof SliderLayout) ((SliderLayout) view).stopAutoCycle();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            stopSliders(((ViewGroup) view).getChildAt(i));
        }
    }

    private static boolean imageLoadsRunning() {
        Object jobs = field(field(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "engineJobFactory");
        for (String pool : new String[]{"diskCacheExecutor", "sourceExecutor", "sourceUnlimitedExecutor", "animationExecutor"}) {
            ThreadPoolExecutor workers = field(field(jobs, pool), "delegate");
            if (workers.getActiveCount() > 0 || !workers.getQueue().isEmpty()) return true;
        }
        return false;
    }

    /** Reads a field an object keeps to itself (the reader's popups, Glide's workers). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Runs the main looper until the condition holds, while replies come back from the server. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets every pending reply arrive and the looper settle. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            waitFor("pending replies", () -> BaseNetModel.requestsInFlight() == 0);
            ShadowLooper.idleMainLooper();
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The texts of every shown TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Drags a finger over the view: down (dy > 0) pulls to refresh, up (dy < 0) pulls to load more. */
    public static void drag(View view, float dyDp) {
        float density = view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dyDp * density * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dyDp * density, 0));
    }

    /** The first shown TextView under root with exactly this text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the next screen the activity started is of that type; returns its intent. */
    public static Intent expectStarted(Activity from, Class<?> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Starts the launcher's home screen past the privacy dialog (agreed to when it shows). */
    public static ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.tv_commit).performClick();
        settle();
        return home;
    }

    /** Taps a bottom tab of the home screen: 0 the shelf, 1 the store, 2 the categories, 3 mine. */
    public static void openTab(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.rg_home_bottom)).getChildAt(index).performClick();
        settle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs the phone account in as a user does: the login screen, the SMS code read from the
     * stand-in server's console, the agreement ticked.
     */
    public static UserInfo login() throws Exception {
        LoginActivity screen = start(LoginActivity.class, null);
        ((TextView) screen.findViewById(R.id.et_phone)).setText("13800138000");
        ((TextView) screen.findViewById(R.id.et_verify)).setText(smsCode(screen.findViewById(R.id.tv_verify_code)));
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        idle();
        screen.findViewById(R.id.tv_login_btn).performClick();
        waitFor("the login", screen::isFinishing);
        return UserDao.getInstance().getUserInfo();
    }

    /** Taps the view that sends an SMS code and reads the code from the stand-in server's console. */
    public static String smsCode(View sender) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            idle();
            sender.performClick();
            waitFor("the SMS", () -> sms.toString().contains("[book-server SMS]"));
        } finally {
            System.setOut(console);
        }
        Matcher code = Pattern.compile("验证码是(\\d{6})").matcher(sms.toString("UTF-8"));
        if (!code.find()) fail("no SMS code printed");
        return code.group(1);
    }

    /** Test set-up and checks: a call through the app's NetModel, in the app's session. */
    public static JSONObject api(String url, Map<String, Object> params, boolean post) {
        JSONObject[] reply = new JSONObject[1];
        INetCallBack<JSONObject> callBack = new INetCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                reply[0] = jsonObject;
            }

            @Override
            public void onFail(String message) {
                fail(message);
            }
        };
        if (post) {
            new NetModel().doPost(url, params, callBack);
        } else {
            new NetModel().doGet(url, params, callBack);
        }
        waitFor(url, () -> reply[0] != null);
        return reply[0];
    }

    public static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
