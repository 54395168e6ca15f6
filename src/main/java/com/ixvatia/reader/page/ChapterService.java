/*
 * Caches chapters as JSON text files, one per chapter under the book's base path from
 * ReaderApplication, and rebuilds Chapter objects from them. saveChapter writes the JSON, and
 * getChapter reads it back, picks out the fields and decrypts the content. hasChapterCache and the
 * delete methods work on the same path, built by getChapterPath. One shared instance is created on
 * first use.
 */
package com.ixvatia.reader.page;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solviro.reader.utils.FileUtil;
import com.ixvatia.reader.ReaderApplication;
import com.ixvatia.reader.net.config.JsonUtil;
import com.ixvatia.reader.page.model.Chapter;
import com.ixvatia.reader.util.AESUtil;
import com.ixvatia.reader.util.RSAUtil;

import java.io.File;

import org.json.JSONObject;

public class ChapterService {

    private static ChapterService service;

    /**
     * Created on the first call and returned on every later call. It holds no other state, so the
     * instance only groups the methods.
     */
    public static ChapterService getInstance() {
        if (service == null) {
            service = new ChapterService();
        }
        return service;
    }

    public void saveChapter(JSONObject json, String bookId, String chapterId) {
        // An empty chapterId is allowed and maps to the file 0.txt. Only a null JSON or an empty
        // bookId skips the write.
        if (json == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        String path = getChapterPath(bookId, chapterId);
        FileUtil.saveFile(path, json.toString());
    }

    /**
     * Removes the files under the book's base path, so all of that book's cached chapters go at
     * once.
     */
    public void deleteBookCache(String bookId) {
        String basePath = ReaderApplication.getInstance().getBasePath(bookId);
        FileUtil.deleteFileUnderDir(basePath);
    }

    public void deleteChapterCache(String bookId, String chapterId) {
        String path = getChapterPath(bookId, chapterId);
        FileUtil.deleteFile(new File(path));
    }

    public Chapter getChapter(String bookId, String chapterId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        String path = getChapterPath(bookId, chapterId);
        String txt = FileUtil.readFromFile(path);
        // A missing or unreadable file gives no JSON object, so the method returns null, just as
        // it does for a file without a chapter object.
        JSONObject jsonObject = JsonUtil.getJSONObject(txt);
        if (jsonObject == null) {
            return null;
        }
        JSONObject chapterObject = JsonUtil.getJSONObject(jsonObject, "chapter");
        if (chapterObject == null) {
            return null;
        }
        // isAuto, payment and bookCover sit at the top level of the saved JSON. The other fields
        // come from the nested chapter object.
        boolean isAuto = JsonUtil.getBoolean(jsonObject, "isAuto");
        String id = JsonUtil.getString(chapterObject, "id");
        String name = JsonUtil.getString(chapterObject, "name");
        String content = JsonUtil.getString(chapterObject, "content");
        String key = JsonUtil.getString(chapterObject, "key");
        boolean free = JsonUtil.getBoolean(chapterObject, "free");
        int words = JsonUtil.getInt(chapterObject, "words");
        String additional = JsonUtil.getString(chapterObject, "additional");
        // The neighbour and author objects start as empty instances and are replaced only when
        // present. This way later code such as bookCover.author = author.name never meets a null
        // author.
        Chapter.PreChapter preChapter = new Chapter.PreChapter();
        JSONObject nextJson = JsonUtil.getJSONObject(chapterObject, "nextChapter");
        JSONObject preJson = JsonUtil.getJSONObject(chapterObject, "preChapter");
        if (preJson != null) {
            preChapter = new Gson().fromJson(preJson.toString(), Chapter.PreChapter.class);
        }
        Chapter.NextChapter nextChapter = new Chapter.NextChapter();
        if (nextJson != null) {
            nextChapter = new Gson().fromJson(nextJson.toString(), Chapter.NextChapter.class);
        }
        Chapter.Author author = new Chapter.Author();
        JSONObject authorJson = JsonUtil.getJSONObject(chapterObject, "author");
        if (authorJson != null) {
            author = new Gson().fromJson(authorJson.toString(), Chapter.Author.class);
        }
        // The stored key goes through RSAUtil.decryptChapter first, and the result is the key
        // AESUtil uses on the content. The text is readable only after both steps.
        String realKey = RSAUtil.decryptChapter(key);
        String realTxt = AESUtil.decrypt(content, realKey);

        Chapter chapter = new Chapter();
        chapter.text = realTxt;
        chapter.chapterId = id;
        chapter.chapterName = name;
        chapter.free = free;
        chapter.words = words;
        chapter.additional = additional;
        chapter.nextChapter = nextChapter;
        chapter.preChapter = preChapter;
        chapter.author = author;
        chapter.isAuto = isAuto;

        JSONObject paymentJson = JsonUtil.getJSONObject(jsonObject, "payment");
        if (paymentJson != null) {
            chapter.payment = new Gson().fromJson(paymentJson.toString(), Chapter.Payment.class);
        }
        JSONObject bookCoverJson = JsonUtil.getJSONObject(jsonObject, "bookCover");
        if (bookCoverJson != null) {
            Chapter.BookCover bookCover = new Chapter.BookCover();
            String reportMessage = JsonUtil.getString(bookCoverJson, "reportMessage");
            String bookUrl = JsonUtil.getString(bookCoverJson, "bookUrl");
            String bookName = JsonUtil.getString(bookCoverJson, "bookName");
            bookCover.author = author.name;
            bookCover.bookName = bookName;
            bookCover.bookUrl = bookUrl;
            bookCover.reportMessage = reportMessage;
            // hasCover becomes true only when a bookCover object exists. PageFactory.cutPage
            // checks it to put a cover page first.
            chapter.hasCover = true;
            chapter.bookCover = bookCover;
        }
        return chapter;
    }

    public boolean hasChapterCache(String bookId, String chapterId) {
        String path = getChapterPath(bookId, chapterId);
        return FileUtil.fileIsExists(path);
    }

    private String getChapterPath(String bookId, String chapterId) {
        // Example: bookId 12 with an empty chapterId gives basePath + separator + 0.txt, where
        // basePath is whatever getBasePath returns for 12.
        chapterId = TextUtils.isEmpty(chapterId) ? "0" : chapterId;
        String basePath = ReaderApplication.getInstance().getBasePath(bookId);
        return basePath + File.separatorChar + chapterId + ".txt";
    }
}
