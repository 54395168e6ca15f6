/*
 * Keeps one reading position per book in the Bookmark table through Database. getBookmark reads
 * the row for a bookId. Both updateBookmark overloads call it first to choose between INSERT and
 * UPDATE, so a book keeps one row as long as writes go through them. The overload with separate
 * values stamps createTime with the current clock, while the Bookmark overload keeps the caller's
 * time.
 */
package com.ixvatia.reader.page;

import android.database.Cursor;

import com.ixvatia.reader.bean.Bookmark;
import com.ixvatia.reader.sqlite.Database;

public class BookmarkDao {

    public static Bookmark getBookmark(String bookId) {
        Cursor cursor = null;
        try {
            // Column indexes 0, 1 and 2 below follow the order of this SELECT list, so reordering
            // the columns means changing the getters too.
            cursor = Database.findAllBySql("SELECT chapterId,position,createTime FROM Bookmark WHERE bookId = ?",
                    new String[]{bookId});
            // Only the first row is read. No row, a null cursor or any exception ends in a null
            // return, and the finally block closes the cursor even after the early return.
            if (cursor != null && cursor.moveToFirst()) {
                Bookmark bookmark = new Bookmark();
                bookmark.setBookId(bookId);
                bookmark.setChapterId(cursor.getString(0));
                bookmark.setPosition(cursor.getInt(1));
                bookmark.setCreateTime(cursor.getLong(2));
                return bookmark;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void updateBookmark(Bookmark bookmark) {
        // The lookup and the write are two separate statements. A null from getBookmark, including
        // one caused by a query error, leads to the INSERT branch.
        Bookmark hasBookmark = getBookmark(bookmark.getBookId());
        if (hasBookmark == null) {
            Database.execSql("INSERT INTO Bookmark (bookId, chapterId, position, createTime) VALUES (?,?,?,?)",
                    new Object[]{
                            bookmark.getBookId(),
                            bookmark.getChapterId(),
                            bookmark.getPosition(),
                            bookmark.getCreateTime()
                    });
        } else {
            Database.execSql("UPDATE Bookmark SET chapterId=?,position=?,createTime=? WHERE bookId=?",
                    new Object[]{
                            bookmark.getChapterId(),
                            bookmark.getPosition(),
                            bookmark.getCreateTime(),
                            bookmark.getBookId()
                    });
        }
    }

    public static void updateBookmark(String bookId, String chapterId, int position) {
        Bookmark hasBookmark = getBookmark(bookId);
        if (hasBookmark == null) {
            Database.execSql("INSERT INTO Bookmark (bookId, chapterId, position, createTime) VALUES (?,?,?,?)",
                    new Object[]{
                            bookId,
                            chapterId,
                            position,
                            System.currentTimeMillis()
                    });
        } else {
            Database.execSql("UPDATE Bookmark SET chapterId=?,position=?,createTime=? WHERE bookId=?",
                    new Object[]{
                            chapterId,
                            position,
                            System.currentTimeMillis(),
                            bookId
                    });
        }
    }

    public static void delBookmark(String bookId) {
        Database.execSql("DELETE FROM Bookmark WHERE bookId=?", new Object[]{bookId});
    }
}
