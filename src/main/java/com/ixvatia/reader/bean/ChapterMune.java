package com.ixvatia.reader.bean;

import java.util.List;

/**
 * Gson bean of the chapter menu reply (/book/cdn/menu):
 * {success, data: {book: {id, name}, menu: [{id, name, chapters: [{id, name, free}]}]}}.
 * Each menu entry is a volume with its chapters; volume and chapter ids are numeric strings.
 * HistoryReadBean also reads the status reply's hisChapter {id, name}.
 */
public class ChapterMune {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private BookBean book;
        private List<MenuBean> menu;

        public BookBean getBook() {
            return book;
        }

        public List<MenuBean> getMenu() {
            return menu;
        }

        public static class BookBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * 卷
         */
        public static class MenuBean {

            private String id;
            private String name;
            private List<ChaptersBean> chapters;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ChaptersBean> getChapters() {
                return chapters;
            }

            /**
             * 章节
             */
            public static class ChaptersBean {

                private String id;
                private String name;
                private boolean free;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public boolean isFree() {
                    return free;
                }
            }
        }

        /**
         * 上次阅读的章节
         */
        public static class HistoryReadBean {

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
}
