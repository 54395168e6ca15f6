/*
 * Gson fills these objects from the recharge grade reply: a display comment, plus a normal block
 * that holds a ratio and the list of grades. Nothing is set after parsing except each grade's
 * defaultSelect flag, which callers may change.
 */
package com.ixvatia.reader.bean;

import java.util.List;

/**
 * The recharge grades (data of /consume/core/pay/cdn/grade):
 * {comment, normal:{ratio, gradeList:[{money, yuanBi, defaultSelect}]}}. money is in yuan.
 */
public class RechargeBean {
    private String comment;
    private NormalBean normal;

    public String getComment() {
        return comment;
    }

    public NormalBean getNormal() {
        return normal;
    }

    public static class NormalBean {
        private int ratio;
        private List<GradeListBean> gradeList;

        public int getRatio() {
            return ratio;
        }

        public List<GradeListBean> getGradeList() {
            return gradeList;
        }

        public static class GradeListBean {
            /**
             * money is a whole number of yuan, but yuanBi arrives as a String, so yuanBi must be
             * parsed before any arithmetic.
             */
            private int money;
            private String yuanBi;
            private boolean defaultSelect;

            public int getMoney() {
                return money;
            }

            public String getYuanBi() {
                return yuanBi;
            }

            public boolean isDefaultSelect() {
                return defaultSelect;
            }

            /**
             * Changes only this grade's flag; the other entries in gradeList keep theirs.
             */
            public void setDefaultSelect(boolean defaultSelect) {
                this.defaultSelect = defaultSelect;
            }
        }
    }
}
