package com.ixvatia.reader.store;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvatia.reader.AppTestBase;
import com.ixvatia.reader.R;
import com.ixvatia.reader.stubserver.BookServer;
import com.ixvatia.reader.ui.activity.HomeActivity;

import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Helpers for driving the store screens: a tall screen so whole lists are laid out. */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class StoreTestBase extends AppTestBase {

    /** Restarts the stand-in server on a copy of its data file, changed by edit first. */
    static void serveChangedData(Consumer<JsonObject> edit) throws Exception {
        JsonObject data;
        try (FileReader in = new FileReader(BookServer.DEFAULT_DATA)) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        edit.accept(data);
        File file = File.createTempFile("books", ".json");
        file.deleteOnExit();
        try (Writer out = new FileWriter(file)) {
            new Gson().toJson(data, out);
        }
        restartServer(file);
    }

    /** Adds a copy of the first book (青灯剑录 by 林栖) as id 2000+n, named name+n; returns it. */
    static JsonObject addBook(JsonObject data, String name, int n) {
        JsonArray books = data.getAsJsonArray("books");
        JsonObject b = books.get(0).getAsJsonObject().deepCopy();
        b.addProperty("id", String.valueOf(2000 + n));
        b.addProperty("name", name + n);
        books.add(b);
        return b;
    }

    /** Starts the app's home past the privacy dialog and taps the bottom tab; returns the fragment shown in it. */
    static Fragment openHomeTab(int tab) {
        HomeActivity home = startHome().get();
        openTab(home, tab);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content && !f.isHidden()) return f;
        }
        throw new AssertionError("no tab page shown");
    }

    /** Taps the shown text the way a finger would reach it: the nearest view that takes clicks. */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("shown: " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    static void assertContainsInOrder(List<String> shown, String... expected) {
        int from = 0;
        for (String e : expected) {
            int at = shown.subList(from, shown.size()).indexOf(e);
            if (at < 0) assertEquals("in order after index " + from, e, shown.toString());
            from += at + 1;
        }
    }
}
