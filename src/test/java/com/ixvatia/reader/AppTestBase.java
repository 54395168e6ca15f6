package com.ixvatia.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvatia.reader.bean.UserInfo;
import com.ixvatia.reader.dao.UserDao;
import com.ixvatia.reader.net.netmodel.BaseNetModel;
import com.ixvatia.reader.stubserver.BookServer;
import com.solviro.reader.config.ConfigService;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.List;
import java.util.function.BooleanSupplier;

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
        if (server != null) server.stop();
        server = BookServer.start(0);
        System.setProperty("reader.server", server.getAddress());
    }

    /**
     * Lets the last replies land and posted work run (ButterKnife turns clicks back on with a posted
     * message), so that nothing carries over into the next test.
     */
    @After
    public void drainLooper() {
        settle();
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

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Test set-up only: signs a new account in on the stand-in server with an SMS code (caught from
     * the server's console) and stores the session the way the app keeps it.
     */
    public static UserInfo login() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true, "UTF-8"));
        try {
            call("/user/auth/mobile/captcha?mobile=x", null, null);
        } finally {
            System.setOut(console);
        }
        Matcher code = Pattern.compile("(\\d{6})").matcher(sms.toString("UTF-8"));
        if (!code.find()) fail("no SMS code printed");
        String[] cookie = new String[1];
        JSONObject reply = call("/user/auth/code/login", "account=x&code=" + code.group(1), cookie);
        ConfigService.saveValue("config_cookie_string", cookie[0]);
        ReaderApplication.getInstance().setToken(cookie[0]);
        UserInfo user = new Gson().fromJson(reply.getJSONObject("data").toString(), UserInfo.class);
        UserDao.getInstance().saveUserInfo(user);
        return user;
    }

    private static JSONObject call(String path, String form, String[] cookie) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("reader.server") + path).openConnection();
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = http.getInputStream()) {
            if (cookie != null) cookie[0] = http.getHeaderField("Set-Cookie").split(";")[0];
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
