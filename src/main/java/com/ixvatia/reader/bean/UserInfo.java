/*
 * Gson fills this object from the login and account info replies. UserDao keeps it as JSON and
 * hands out one shared instance, so a setter here changes what every later getUserInfo() caller
 * sees, while the stored copy changes only through saveUserInfo(). Fields with setters are the
 * profile and binding details callers edit; the rest are read-only after parsing.
 */
package com.ixvatia.reader.bean;

/**
 * The signed-in account (data of the login and /user/account/info replies).
 * gender: 0 unset, 1 male, 2 female. loginType: 0 code, 1 password, 2 QQ, 3 WeChat.
 * iconUrlSmall is a path under NetApi.ImageHost. lastReadRecord may be null.
 */
public class UserInfo {
    /**
     * Read by UserDao.getUserId(). With no setter, it changes only when a new reply is saved.
     */
    private String id;
    private String name;
    private String mobile;
    private int gender;
    /**
     * These three flags tell which sign-in methods are bound to the account. Setters let a screen
     * update them after a bind without fetching the account again.
     */
    private boolean hasPassword;
    private boolean hasWeixin;
    private boolean hasQq;
    private String iconUrlSmall;
    private int loginType;
    private int yuanBi;
    private int coin;
    private LastReadRecordBean lastReadRecord;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Edits the shared instance in memory only. The next getUserInfo() keeps the edit, because the
     * stored JSON has not changed, until a save or clear replaces it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isHasWeixin() {
        return hasWeixin;
    }

    public void setHasWeixin(boolean hasWeixin) {
        this.hasWeixin = hasWeixin;
    }

    public boolean isHasQq() {
        return hasQq;
    }

    public void setHasQq(boolean hasQq) {
        this.hasQq = hasQq;
    }

    public String getIconUrlSmall() {
        return iconUrlSmall;
    }

    public void setIconUrlSmall(String iconUrlSmall) {
        this.iconUrlSmall = iconUrlSmall;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * yuanBi and coin have no setters, so a balance shown from here stays as the last parsed reply
     * until a new one is saved.
     */
    public int getYuanBi() {
        return yuanBi;
    }

    public int getCoin() {
        return coin;
    }

    public LastReadRecordBean getLastReadRecord() {
        return lastReadRecord;
    }

    /**
     * The book and chapter read last.
     */
    public static class LastReadRecordBean {
        /**
         * All four fields are read-only and filled only by Gson from the reply's lastReadRecord
         * object.
         */
        private String bookId;
        private String bookName;
        private String chapterId;
        private String chapterName;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }
    }
}
