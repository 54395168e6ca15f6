/*
 * Static helpers over the SearchHistory table via Database: list all terms newest first, look one
 * up by name, insert, delete, and refresh a term's timestamp. Reads open a Cursor and always close
 * it in finally; exceptions there are printed and swallowed. Writes go straight to
 * Database.execSql with bound parameters.
 */
package com.ixvatia.reader.dao;

import android.database.Cursor;

import com.ixvatia.reader.bean.SearchHistory;
import com.ixvatia.reader.sqlite.Database;
import com.ixvatia.reader.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    /**
     * Returns an empty list, never null, when the query yields nothing or fails; rows read before
     * a failure are kept.
     */
    public static List<SearchHistory> listSearchHistory() {
        Cursor cursor = null;
        List<SearchHistory> lists = new ArrayList<>();
        try {
            cursor = Database.findAllBySql("SELECT searchName, searchTime FROM SearchHistory order by searchTime desc");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    SearchHistory history = new SearchHistory();
                    history.setSearchName(cursor.getString(0));
                    history.setSearchTime(cursor.getLong(1));
                    lists.add(history);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return lists;
    }

    /**
     * Returns the first matching row, or null when none matches or the query throws.
     */
    public static SearchHistory getSearchHistory(String name) {
        Cursor cursor = null;
        try {
            cursor = Database.findAllBySql("SELECT searchName, searchTime FROM SearchHistory WHERE searchName = ?", new String[]{name});
            if (null != cursor && cursor.moveToFirst()) {
                SearchHistory history = new SearchHistory();
                history.setSearchName(cursor.getString(0));
                history.setSearchTime(cursor.getLong(1));
                return history;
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


    /**
     * No duplicate check: two calls for one term store two rows, and delHistory later removes
     * both.
     */
    public static void addSearchHistory(String searchName) {

        if(StringUtil.isNull(searchName)){
            return;
        }

        Database.execSql("INSERT INTO SearchHistory (searchName, searchTime) VALUES (?,?)",
                new Object[] {searchName, System.currentTimeMillis()});
    }


    public static void delHistory(String name) {
        Database.execSql("DELETE FROM SearchHistory WHERE searchName=?", new Object[] {name});
    }

    public static void delSearchHistoryAll() {
        Database.execSql("DELETE FROM SearchHistory");
    }

    /**
     * Updates every row with that name to the current time, which moves it to the top of
     * listSearchHistory.
     */
    public static void updateSerachHistoryTime(String searchName){
        Database.execSql("UPDATE SearchHistory SET searchTime=? WHERE searchName=?", new Object[] {System.currentTimeMillis(),searchName});
    }

}
