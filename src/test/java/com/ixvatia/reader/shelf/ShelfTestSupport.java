package com.ixvatia.reader.shelf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.net.NetApi;
import com.ixvatia.reader.ui.activity.HomeActivity;
import com.ixvatia.reader.ui.fragment.BookShelfFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Helpers for the shelf, history, collect and detail tests. */
abstract class ShelfTestSupport extends AppTestBase {

    /** Signs the test account in with an empty shelf and no reading history. */
    static void signIn() throws Exception {
        login();
        for (String list : new String[]{NetApi.ANDROID_URL_BOOK_SHELF_GET, NetApi.ANDROID_URL_READ_HISTORY}) {
            org.json.JSONArray items = api(list, params("pageNum", 1, "pageSize", 100), false)
                    .getJSONObject("data").getJSONArray("items");
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < items.length(); i++) ids.append(items.getJSONObject(i).getString("id")).append(",");
            if (ids.length() > 0) {
                boolean shelf = list.equals(NetApi.ANDROID_URL_BOOK_SHELF_GET);
                api(shelf ? NetApi.ANDROID_URL_BOOK_SHELF_REMOVE : NetApi.ANDROID_URL_READ_HISTORY_REMOVE,
                        params(shelf ? "ids" : "bookIds", ids.toString()), true);
            }
        }
    }

    /** How many books the server lists for the account under that url. */
    static int listed(String url) throws Exception {
        return api(url, params("pageNum", 1, "pageSize", 100), false).getJSONObject("data").getJSONArray("items").length();
    }

    static void addToShelf(String bookId) {
        api(NetApi.ANDROID_URL_BOOK_SHELF_ADD, params("bookId", bookId), true);
    }

    static void readTo(String bookId, String chapterId) {
        api(NetApi.ANDROID_URL_READ_RECORD, params("bookId", bookId, "chapterId", chapterId), true);
    }

    /** The launcher's home screen with the privacy dialog agreed to; the shelf tab shows first. */
    static HomeActivity home() {
        return startHome().get();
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
        TextView found = findText(root, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    /** The list row (direct child of the RecyclerView) that shows text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    static void assertOpens(Activity from, Class<?> type, String... extras) {
        Intent next = expectStarted(from, type);
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], String.valueOf(next.getExtras().get(extras[i])));
        }
    }
}
