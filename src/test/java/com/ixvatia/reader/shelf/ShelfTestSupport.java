package com.ixvatia.reader.shelf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.R;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.fragment.BookShelfFragment;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Helpers for the shelf, history, collect and detail tests. */
abstract class ShelfTestSupport extends AppTestBase {

    /** Test set-up only: a call to the stand-in server with the app's session. */
    static JSONObject serverCall(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("reader.server") + path).openConnection();
        String token = ReaderApplication.getInstance().getToken();
        if (token != null) http.setRequestProperty("Cookie", token);
        if (form != null) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Signs the test account in with an empty shelf and no reading history. */
    static void signIn() throws Exception {
        login();
        for (String list : new String[]{"user/shelf/list", "read/record/list"}) {
            org.json.JSONArray items = serverCall("/user/" + list + "?pageNum=1&pageSize=100", null)
                    .getJSONObject("data").getJSONArray("items");
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < items.length(); i++) ids.append(items.getJSONObject(i).getString("id")).append(",");
            if (ids.length() > 0) {
                serverCall(list.startsWith("user") ? "/user/user/shelf/del" : "/user/read/record/del",
                        (list.startsWith("user") ? "ids=" : "bookIds=") + ids);
            }
        }
    }

    static void addToShelf(String bookId) throws Exception {
        serverCall("/user/user/shelf/add", "bookId=" + bookId);
    }

    static void readTo(String bookId, String chapterId) throws Exception {
        serverCall("/user/read/record/add", "bookId=" + bookId + "&chapterId=" + chapterId);
    }

    /** The launcher's home screen with the privacy dialog agreed to; the shelf tab shows first. */
    static HomeActivity home() {
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.tv_commit).performClick();
        settle();
        return home;
    }

    static BookShelfFragment shelfTab(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookShelfFragment) return (BookShelfFragment) f;
        }
        throw new AssertionError("no shelf tab");
    }

    /** The page of the shelf tab's pager: 0 the grid, 1 the history. */
    static View shelfPage(HomeActivity home, int page) {
        return shelfTab(home).getChildFragmentManager().getFragments().get(page).getView();
    }

    /** The first shown view under root whose text is exactly text. */
    static TextView text(View root, String text) {
        TextView found = find(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The list row (direct child of the RecyclerView) that shows text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    static void assertOpens(Activity from, Class<?> type, String... extras) {
        Intent next = nextStarted(from);
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], String.valueOf(next.getExtras().get(extras[i])));
        }
    }
}
