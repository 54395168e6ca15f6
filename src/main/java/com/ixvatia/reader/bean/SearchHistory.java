/*
 * Serializable record of one search term and the time it was searched, in epoch milliseconds as
 * written by SearchHistoryDao; toString prints both fields.
 */
package com.ixvatia.reader.bean;

import java.io.Serializable;

public class SearchHistory implements Serializable {
    private String searchName;
    private long searchTime;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    @Override
    public String toString() {
        return "SearchHistory{" +
                "searchName='" + searchName + '\'' +
                ", searchTime=" + searchTime +
                '}';
    }
}
