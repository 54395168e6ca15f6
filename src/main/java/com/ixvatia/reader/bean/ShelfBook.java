package com.ixvatia.reader.bean;

import java.io.Serializable;

/**
 * One entry of a store shelf (shelves[].content[]): a book, or a link when book is null.
 * urlType: 1 web page, 2 book list, 3 search. Image URLs are full URLs.
 * Serializable because the slider passes it through a Bundle.
 */
public class ShelfBook implements Serializable {
    private String name;
    private String introduce;
    private String imgUrl;
    private String url;
    private int urlType;
    private BookBean book;

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    public BookBean getBook() {
        return book;
    }

    public static class BookBean implements Serializable {
        private String id;
        private String name;
        private AuthorBean author;
        private String introduce;
        private String sort;
        private boolean finished;
        private String iconUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getSort() {
            return sort;
        }

        public boolean isFinished() {
            return finished;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public static class AuthorBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
