package com.ixvatia.reader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A book in the shelf, history, store and search lists: parsed by Gson from the list replies, or
 * filled by hand from search results. iconUrlMedium is a full URL.
 * The last chapter read comes as "hisChapter" in every list, read through getHisChapter().
 */
public class Book {
    private String id;
    private String name;
    private AuthorBean author;
    private String introduce;
    private String sort;
    private boolean finished;
    private String iconUrlMedium;
    @SerializedName(value = "open", alternate = {"isOpen"})
    private boolean open;
    private ChapterBean hisChapter;
    private ChapterBean newChapter;

    /**
     * Set by the shelf for the recommended books it shows in place of an empty shelf; never sent
     * by the server.
     */
    public transient boolean isRecommend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getIconUrlMedium() {
        return iconUrlMedium;
    }

    public void setIconUrlMedium(String iconUrlMedium) {
        this.iconUrlMedium = iconUrlMedium;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public ChapterBean getHisChapter() {
        return hisChapter;
    }

    public ChapterBean getNewChapter() {
        return newChapter;
    }

    public static class AuthorBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A chapter reference: {id, name}.
     */
    public static class ChapterBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
