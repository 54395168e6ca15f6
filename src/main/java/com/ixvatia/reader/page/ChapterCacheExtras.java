/*
 * Holds a set of chapter and book attributes as private fields, each with a getter and a setter.
 * No method validates, converts or derives anything, so a value read back is the last one set, or
 * the Java default (null, 0, 0.0, false) if it was never set.
 */
package com.ixvatia.reader.page;

class ChapterCacheExtras {

    private String dd;
    private String author;
    private String title;
    private int words;
    private int price;
    /**
     * Neighbouring chapter ids are plain ints, so an unset one reads as 0 rather than null and
     * cannot be told apart from an id of 0.
     */
    private int preChapterId;
    private int nextChapterId;
    /**
     * sequence is a double, so its values need not be whole numbers.
     */
    private double sequence;
    private int chapterId;
    private int volumeId;
    private String additional;
    /**
     * These flags read as false until their setters run.
     */
    private boolean result;
    private boolean isFirst;
    private boolean sortType;
    private String md5;
    private boolean isFinished;
    private String key;
    private String bookName;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(int volumeId) {
        this.volumeId = volumeId;
    }

    /**
     * Callers must use the accessor names exactly as written, isIsFirst and isIsFinished, even
     * though the fields are named isFirst and isFinished.
     */
    public boolean isIsFirst() {
        return isFirst;
    }

    /**
     * Setters with underscore-named parameters assign them straight to the camel-case fields with
     * no conversion.
     */
    public void setIsFirst(boolean is_first) {
        this.isFirst = is_first;
    }

    public int getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(int next_chapter_id) {
        this.nextChapterId = next_chapter_id;
    }

    public String getDd() {
        return dd;
    }

    public void setDd(String dd) {
        this.dd = dd;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getPreChapterId() {
        return preChapterId;
    }

    public void setPreChapterId(int pre_chapter_id) {
        this.preChapterId = pre_chapter_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapter_id) {
        this.chapterId = chapter_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getWords() {
        return words;
    }

    public void setWords(int words) {
        this.words = words;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public double getSequence() {
        return sequence;
    }

    public void setSequence(double sequence) {
        this.sequence = sequence;
    }

    public boolean isSortType() {
        return sortType;
    }

    public void setSortType(boolean sortType) {
        this.sortType = sortType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isIsFinished() {
        return isFinished;
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
