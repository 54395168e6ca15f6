/*
 * A plain data holder for one chapter as the reader uses it. It carries book and chapter identity,
 * the text with its word count, an optional cover view, flags, links to the neighbouring chapters,
 * and cover, author and payment details. It has no logic: the fields of Chapter and of the first
 * four nested types are public and set directly, while Payment and its balance keep private fields
 * behind getters and setters.
 */
package com.ixvatia.reader.page.model;

import android.view.View;

public class Chapter {

    public String bookId;
    public String bookName;

    public String text;
    // 总字数
    public int words;

    public String chapterId;
    public String chapterName;

    public boolean hasCover;
    /**
     * Holding an Android View ties this model to the UI layer; the view stays reachable for as
     * long as the chapter object does.
     */
    public View coverView;

    /**
     * Only isAuto has an explicit initializer; every other field starts at the Java default of
     * null, 0 or false.
     */
    public boolean isAuto = false;
    public String additional;
    public boolean free;
    /**
     * 上一章
     */
    public PreChapter preChapter;
    /**
     * 下一章
     */
    public NextChapter nextChapter;

    public BookCover bookCover;

    public Author author;

    public Payment payment;

    /**
     * NextChapter and PreChapter have identical fields but are separate types, so one cannot be
     * assigned to the other.
     */
    public static class NextChapter {

        public String id;
        public int type;
        public String name;
        /**
         * Being a double, a sequence value need not be a whole number.
         */
        public double sequence;
        public String publishTime;
        public boolean free;

    }

    public static class PreChapter {
        public String id;
        public int type;
        public String name;
        public double sequence;
        public String publishTime;
        public boolean free;

    }

    public static class BookCover {

        public String author;
        public String bookName;
        public String bookUrl;
        public String reportMessage;

    }

    public static class Author {

        public String name;
        public String id;

    }

    public static class Payment {

        private int code;
        private BalanceBean balance;
        private String dsc;
        private int price;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public BalanceBean getBalance() {
            return balance;
        }

        public void setBalance(BalanceBean balance) {
            this.balance = balance;
        }

        public String getDsc() {
            return dsc;
        }

        public void setDsc(String dsc) {
            this.dsc = dsc;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public static class BalanceBean {

            private int money;
            private int moneyIos;
            private int coin;

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getMoneyIos() {
                return moneyIos;
            }

            public void setMoneyIos(int moneyIos) {
                this.moneyIos = moneyIos;
            }

            public int getCoin() {
                return coin;
            }

            public void setCoin(int coin) {
                this.coin = coin;
            }
        }
    }
}
