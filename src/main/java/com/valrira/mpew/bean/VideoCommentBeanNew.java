/*
 * Holds one page of a video's comments as Gson fills it from the comments call. There are no
 * setters, so the values come only from parsing, and a key missing from the JSON leaves its field
 * null, or 0 for total.
 */
package com.valrira.mpew.bean;

import java.util.List;

/**
 * One page of a video's comments: {"data": [...], "page": {"total": n}}.
 */
public class VideoCommentBeanNew {
    private List<DataBean> data;
    private PageBean page;

    public List<DataBean> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }

    /**
     * One comment, as the comment lists show it.
     */
    public static class DataBean {
        /**
         * The four texts are kept exactly as the server sends them: dateline is a string and is
         * not parsed here.
         */
        private String nickname;
        private String avatar;
        private String content;
        private String dateline;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getDateline() {
            return dateline;
        }
    }

    public static class PageBean {
        private int total;

        public int getTotal() {
            return total;
        }
    }
}
