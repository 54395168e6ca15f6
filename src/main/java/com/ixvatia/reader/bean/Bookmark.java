package com.ixvatia.reader.bean;

/**
 * One row of the Bookmark table: the reading position of a book, kept by BookmarkDao. position is
 * the page index in the chapter as it was cut when saved; createTime is in milliseconds.
 */
public class Bookmark {

    private String bookId;
    private String chapterId;
    private int position;
    private long createTime;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
