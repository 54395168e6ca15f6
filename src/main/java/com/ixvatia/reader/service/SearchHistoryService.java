package com.ixvatia.reader.service;

import com.ixvatia.reader.bean.SearchHistory;
import com.ixvatia.reader.dao.SearchHistoryDao;
import com.ixvatia.reader.util.StringUtil;

import java.util.Collections;
import java.util.List;

public class SearchHistoryService {

    private static final String TAG = "SearchHistoryService";

    // 最多保留10条搜索记录
    private static final int MAX_HISTORY = 10;

    public static List<SearchHistory> listSearchHistory() {
        return SearchHistoryDao.listSearchHistory();
    }

    public static SearchHistory getSearchHistory(String searchName) {
        return SearchHistoryDao.getSearchHistory(searchName);
    }

    public static void addSearchToHistory(String searchName) {
        SearchHistoryDao.addSearchHistory(searchName);
    }

    public static void delSearchHistoryAll() {
        SearchHistoryDao.delSearchHistoryAll();
    }

    public static void addOrUpdateSearchHistory(String searchName) {
        if (StringUtil.isNull(searchName)) {
            return;
        }

        List<SearchHistory> historyList = listSearchHistory();

        // Entries are deleted from the front of the reversed list, so which ones go depends on the
        // order the DAO returns. The trim runs before the insert, so a new word takes one more
        // place: with 12 entries and a new word, discardSize is 3 and the first three after
        // reversal are deleted.
        if (historyList.size() >= MAX_HISTORY) {
            Collections.reverse(historyList);
            int discardSize = historyList.size() - MAX_HISTORY + (getSearchHistory(searchName) == null ? 1 : 0);

            for (int i = 0; i < discardSize; i++) {
                String name = historyList.get(i).getSearchName();
                SearchHistoryDao.delHistory(name);
            }
        }

        SearchHistory history = getSearchHistory(searchName);

        // searchName is the table's primary key, so an existing name only gets its time refreshed
        // instead of a second row.
        if (history == null) {
            addSearchToHistory(searchName);
        } else {
            SearchHistoryDao.updateSerachHistoryTime(searchName);
        }
    }
}
