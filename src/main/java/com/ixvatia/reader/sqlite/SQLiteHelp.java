/*
 * Opens the app's local SQLite database at version 1 and creates its bookmark and search-history
 * tables when the database is first created. getInstance hands out one shared helper.
 */
package com.ixvatia.reader.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.ixvatia.reader.ReaderApplication;

public class SQLiteHelp extends SQLiteOpenHelper {

    private static String DBName = "ys_db";
    private static int DBVersion = 1;

    static SQLiteHelp sqLiteHelp;

    /**
     * Creates the helper lazily, under the class lock and with the application context, so
     * concurrent first calls still build a single instance.
     */
    public static SQLiteHelp getInstance() {
        synchronized (SQLiteHelp.class){
            if(sqLiteHelp == null){
                sqLiteHelp = new SQLiteHelp(ReaderApplication.getInstance());
            }
        }
        return sqLiteHelp;
    }

    Context mContext;

    public SQLiteHelp(@Nullable Context context){
        super(context, DBName, null, DBVersion);

        this.mContext = context;
    }



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The primary keys allow one row per book and one per search term, so a second insert with
        // the same key fails instead of adding a row.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Bookmark(bookId String, chapterId String, position int, createTime datatime, primary key (bookId))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS SearchHistory (searchName String, searchTime long, primary key (searchName))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }



}
