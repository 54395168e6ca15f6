/*
 * Part of the stand-in book server (see BookServer.java), written for this project in place of
 * the app's real server.
 */
package com.ixvatia.reader.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's book data: authors, sorts, books with volumes and chapters, the store's
 * home tabs and shelves, book lists, category conditions and recharge grades. Read once from
 * books.json; the catalogue itself does not change while the server runs, except click counts.
 */
final class Catalog {

    /* ---- shapes of books.json, filled by Gson ---- */

    static final class Author {
        String id;
        String name;
    }

    static final class Sort {
        int sortId;
        String name;
        int group;
    }

    static final class ChapterData {
        String id;
        String name;
        /** 0 = free. */
        int price;
        String publishTime;
        String additional;
        /** Paragraphs; joined with CRLF, which is what the reader splits on. */
        List<String> text;

        // filled after loading
        transient BookData book;
        transient int sequence;

        boolean isFree() {
            return price <= 0;
        }

        String fullText() {
            return String.join("\r\n", text);
        }

        int words() {
            int n = 0;
            for (String p : text) {
                n += p.length();
            }
            return n;
        }
    }

    static final class VolumeData {
        String id;
        String name;
        List<ChapterData> chapters;
    }

    static final class BookData {
        String id;
        String name;
        String authorId;
        int sortId;
        String introduce;
        int words;
        int clickNum;
        boolean finished;
        int days;
        String iconUrl;
        List<VolumeData> volumes;

        transient List<ChapterData> chapters = new ArrayList<>();

        ChapterData first() {
            return chapters.get(0);
        }

        ChapterData last() {
            return chapters.get(chapters.size() - 1);
        }

        boolean hasPricedChapter() {
            for (ChapterData c : chapters) {
                if (!c.isFree()) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class ShelfItem {
        String bookId;
        String name;
        String introduce;
        String imgUrl;
        int urlType;
        String url;
    }

    static final class ShelfData {
        String id;
        String name;
        int layoutId;
        List<ShelfItem> content;
    }

    static final class HomeTab {
        String id;
        String title;
        List<ShelfData> shelves;
    }

    static final class BookList {
        String id;
        String name;
        List<String> bookIds;
    }

    static final class Weixin {
        String appid;
        String appSecret;
    }

    static final class Data {
        String imageHost;
        Weixin weixin;
        JsonObject version;
        List<Author> authors;
        List<Sort> sorts;
        List<BookData> books;
        List<String> recommendBooks;
        List<HomeTab> homeTabs;
        List<BookList> bookLists;
        JsonArray conditions;
        JsonObject recharge;
    }

    final Data data;
    final Map<String, Author> authors = new LinkedHashMap<>();
    final Map<Integer, Sort> sorts = new LinkedHashMap<>();
    final Map<String, BookData> books = new LinkedHashMap<>();
    final Map<String, ChapterData> chapters = new LinkedHashMap<>();
    final Map<String, ShelfData> shelves = new LinkedHashMap<>();
    final Map<String, BookList> bookLists = new LinkedHashMap<>();

    private Catalog(Data data) {
        this.data = data;
        for (Author a : data.authors) {
            authors.put(a.id, a);
        }
        for (Sort s : data.sorts) {
            sorts.put(s.sortId, s);
        }
        for (BookData b : data.books) {
            books.put(b.id, b);
            for (VolumeData v : b.volumes) {
                for (ChapterData c : v.chapters) {
                    c.book = b;
                    c.sequence = b.chapters.size() + 1;
                    b.chapters.add(c);
                    chapters.put(c.id, c);
                }
            }
        }
        for (HomeTab t : data.homeTabs) {
            for (ShelfData s : t.shelves) {
                shelves.put(s.id, s);
            }
        }
        for (BookList l : data.bookLists) {
            bookLists.put(l.id, l);
        }
    }

    /** Reads the file named by -Dreader.server.data, else stubs/server/books.json under the working dir. */
    static File defaultDataFile() {
        String path = System.getProperty(BookServer.DATA_PROPERTY);
        if (path == null || path.isEmpty()) {
            path = BookServer.DEFAULT_DATA;
        }
        return new File(path);
    }

    static Catalog load(File file) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Catalog(new Gson().fromJson(r, Data.class));
        }
    }

    /** Covers in the data file are paths; some screens load them as they come, so those get the image host. */
    String absolute(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return data.imageHost + path;
    }

    Author author(BookData b) {
        Author a = authors.get(b.authorId);
        if (a == null) {
            a = new Author();
            a.id = b.authorId;
            a.name = "";
        }
        return a;
    }

    String sortName(BookData b) {
        Sort s = sorts.get(b.sortId);
        return s == null ? "" : s.name;
    }

    /** Previous or next chapter across volumes, or null at either end. */
    ChapterData neighbour(ChapterData c, int step) {
        int i = c.sequence - 1 + step;
        List<ChapterData> list = c.book.chapters;
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    List<BookData> booksOfAuthor(String authorId) {
        List<BookData> list = new ArrayList<>();
        for (BookData b : books.values()) {
            if (b.authorId.equals(authorId)) {
                list.add(b);
            }
        }
        return list;
    }

    List<BookData> booksOfSort(int sortId) {
        List<BookData> list = new ArrayList<>();
        for (BookData b : books.values()) {
            if (b.sortId == sortId) {
                list.add(b);
            }
        }
        return list;
    }

    /* ---- JSON views shared by several endpoints ---- */

    JsonObject authorJson(BookData b) {
        Author a = author(b);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        return o;
    }

    static JsonObject chapterRef(ChapterData c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("free", c.isFree());
        o.addProperty("publishTime", c.publishTime);
        return o;
    }

    /** A book as the list screens read it (shelf, history, collect, shelf "more"). */
    JsonObject bookListItem(BookData b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.add("author", authorJson(b));
        o.addProperty("introduce", b.introduce);
        o.addProperty("sort", sortName(b));
        o.addProperty("sortId", b.sortId);
        o.addProperty("finished", b.finished);
        o.addProperty("words", b.words);
        o.addProperty("clickNum", b.clickNum);
        o.addProperty("iconUrl", b.iconUrl);
        o.addProperty("iconUrlMedium", absolute(b.iconUrl));
        o.addProperty("open", true);
        o.add("newChapter", chapterRef(b.last()));
        return o;
    }

    /** A book as the search and category screens read it. */
    JsonObject searchItem(BookData b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("introduce", b.introduce);
        o.addProperty("sortName", sortName(b));
        o.addProperty("iconUrlSmall", absolute(b.iconUrl));
        o.addProperty("finished", b.finished);
        o.addProperty("words", b.words);
        Author a = author(b);
        o.addProperty("authorid", a.id);
        o.addProperty("authorname", a.name);
        return o;
    }

    /** An entry of a store shelf: a book, or a link (urlType 1 web page, 2 book list, 3 search). */
    JsonObject shelfItem(ShelfItem item) {
        JsonObject o = new JsonObject();
        BookData b = item.bookId == null ? null : books.get(item.bookId);
        o.addProperty("name", item.name != null ? item.name : b != null ? b.name : "");
        o.addProperty("introduce", item.introduce != null ? item.introduce : b != null ? b.introduce : "");
        o.addProperty("imgUrl", absolute(item.imgUrl != null ? item.imgUrl : b != null ? b.iconUrl : ""));
        o.addProperty("urlType", item.urlType);
        o.addProperty("url", item.url == null ? "" : item.url);
        if (b != null) {
            JsonObject bo = new JsonObject();
            bo.addProperty("id", b.id);
            bo.addProperty("name", b.name);
            bo.add("author", authorJson(b));
            bo.addProperty("introduce", b.introduce);
            bo.addProperty("sort", sortName(b));
            bo.addProperty("finished", b.finished);
            bo.addProperty("iconUrl", absolute(b.iconUrl));
            o.add("book", bo);
        }
        return o;
    }

    static JsonArray copy(JsonElement e) {
        return e == null ? new JsonArray() : e.deepCopy().getAsJsonArray();
    }
}
