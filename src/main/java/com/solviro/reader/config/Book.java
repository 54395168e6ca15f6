package com.solviro.reader.config;

import java.io.Serializable;

/**
 * A book as the detail and share endpoints send it (Gson bean): id, name, author {name},
 * introduce and iconUrl (a path relative to the image host).
 */
public class Book implements Serializable {

    private String id;
    private String name;
    private Author author;
    private String introduce;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Author getAuthor() {
        return author;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public static class Author implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
