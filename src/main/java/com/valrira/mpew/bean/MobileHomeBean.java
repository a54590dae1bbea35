/*
 * Read-only holder with getters only; the four parts have no initial values, so any part absent
 * from the answer is null and callers must check before iterating. Each list entry is its own
 * nested type carrying just the fields of its section.
 */
package com.valrira.mpew.bean;

import java.util.List;

/**
 * Data of the home page call: banner ads, free courses, excellent courses and the free chapter.
 */
public class MobileHomeBean {
    /**
     * Each banner entry carries an img and a linkurl string.
     */
    private List<AdsEntity> ads;
    private List<FreesEntity> frees;
    private List<HotsEntity> hots;
    /**
     * Carries only an id.
     */
    private Bookable_chapterEntity bookable_chapter;

    public List<AdsEntity> getAds() {
        return ads;
    }

    public List<FreesEntity> getFrees() {
        return frees;
    }

    public List<HotsEntity> getHots() {
        return hots;
    }

    public Bookable_chapterEntity getBookable_chapter() {
        return bookable_chapter;
    }

    public static class AdsEntity {
        private String linkurl;
        private String img;

        public String getLinkurl() {
            return linkurl;
        }

        public String getImg() {
            return img;
        }
    }

    public static class FreesEntity {
        private String pl_id;
        private String id;
        private String title;
        private String img;

        public String getPl_id() {
            return pl_id;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }
    }

    public static class HotsEntity {
        /**
         * Prices and the question and video counts are Strings here, so they must be parsed before
         * any arithmetic; buyers alone is an int.
         */
        private String price;
        private int buyers;
        private String pic_url;
        private String q_num;
        private String total_videos;
        private String title;
        private String yprice;
        private String id;
        private String sid;
        private String y_mprice;
        private String mprice;

        public String getPrice() {
            return price;
        }

        public int getBuyers() {
            return buyers;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getQ_num() {
            return q_num;
        }

        public String getTotal_videos() {
            return total_videos;
        }

        public String getTitle() {
            return title;
        }

        public String getYprice() {
            return yprice;
        }

        public String getId() {
            return id;
        }

        public String getSid() {
            return sid;
        }

        public String getY_mprice() {
            return y_mprice;
        }

        public String getMprice() {
            return mprice;
        }
    }

    public static class Bookable_chapterEntity {
        private String id;

        public String getId() {
            return id;
        }
    }
}
