/*
 * Sends SQL to the one shared SQLiteHelp database. Queries return the raw Cursor from rawQuery.
 * insert and both execSql overloads catch every exception and print its stack trace, and for disk,
 * full-disk and other SQLite errors they also show a long toast instead of rethrowing. Callers
 * therefore see a failed write only as -1 from insert, and not at all from execSql.
 */
package com.ixvatia.reader.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixvatia.reader.ReaderApplication;

public class Database {

    /**
     * Gets the readable database on each call and returns the open Cursor, which the caller must
     * close. Unlike the write methods, this does not catch errors, so they reach the caller.
     */
    public static Cursor findAllBySql(String sql){
        return SQLiteHelp.getInstance().getReadableDatabase().rawQuery(sql, null);
    }

    public static Cursor findAllBySql(String sql, String[] args) {
        return SQLiteHelp.getInstance().getReadableDatabase().rawQuery(sql, args);
    }

    /**
     * Returns the new row ID, or -1 when SQLiteDatabase.insert itself returns -1 or when one of
     * the catches below ran.
     */
    public static long insert(String table, String nullColumnHack, ContentValues values) {
        SQLiteDatabase db = SQLiteHelp.getInstance().getWritableDatabase();
        try {
            return db.insert(table, nullColumnHack, values);
        } catch (SQLiteDiskIOException exception) {
            exception.printStackTrace();
            showIOException();
        } catch (SQLiteFullException exception) {
            exception.printStackTrace();
            showFullException();
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            showSQLException(exception);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return -1;
    }

    public static void execSql(String sql) {
        SQLiteDatabase db = SQLiteHelp.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql);
        } catch (SQLiteDiskIOException exception) {
            exception.printStackTrace();
            showIOException();
        } catch (SQLiteFullException exception) {
            exception.printStackTrace();
            showFullException();
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            showSQLException(exception);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void execSql(String sql, Object[] bindArgs) {
        SQLiteDatabase db = SQLiteHelp.getInstance().getWritableDatabase();
        try {
            db.execSQL(sql, bindArgs);
        } catch (SQLiteDiskIOException exception) {
            exception.printStackTrace();
            showIOException();
        } catch (SQLiteFullException exception) {
            exception.printStackTrace();
            showFullException();
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            showSQLException(exception);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void showIOException() {
        showToast("数据库IO异常");
    }

    private static void showFullException() {
        showToast("数据库已满，请清理磁盘空间");
    }

    private static void showSQLException(SQLiteException e) {
        System.out.println("数据库异常："+e);
        showToast("数据库异常"+e);
    }

    /**
     * Posts to the main looper, so the write methods can report errors from any thread. The
     * application instance serves as the toast context, so no Activity is needed.
     */
    private static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReaderApplication.getInstance(), message, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
