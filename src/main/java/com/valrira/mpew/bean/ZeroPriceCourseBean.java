/*
 * The outer class has no members of its own and only names DataEntity, which
 * APIService.getFreeChapter asks Gson to fill as a List.
 */
package com.valrira.mpew.bean;

/**
 * The zero price courses call answers a bare array of DataEntity.
 */
public class ZeroPriceCourseBean {

    public static class DataEntity {
        private String id;
        private String title;
        private String img;
        private int have_buy;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public int getHave_buy() {
            return have_buy;
        }

        /**
         * have_buy is the only field with a setter, so it is the only value that can change after
         * parsing.
         */
        public void setHave_buy(int have_buy) {
            this.have_buy = have_buy;
        }
    }
}
