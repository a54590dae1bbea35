/*
 * Mirrors the course detail answer that getVideoDeatailData asks Gson to fill, with field names
 * matching the JSON keys letter for letter. Renaming a field silently leaves it null or 0 unless a
 * SerializedName keeps the key. Several counts and prices are typed String and others int, exactly
 * as declared, so callers must parse the string ones before doing arithmetic. The course holds a
 * list of VideosBean, one ExerciseBean and one TryVideoBean. Only the video entries have setters,
 * so a screen can change a video's date and like state in place after parsing.
 */
package com.valrira.mpew.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the course detail call: the course, its videos, its exercise and its trial video.
 */
public class VideoDetailBean {
    private List<VideosBean> videos;
    private String title;
    private String pic_url;
    /**
     * A plain int flag; when the key is absent Gson leaves it 0.
     */
    private int is_buy;
    private int last_study;
    /**
     * These counts are Strings. Gson also reads a JSON number into a String field, so either form
     * parses, but they must be converted before any comparison or sum.
     */
    private String video_num;
    private String total_video_num;
    private String question_num;
    private ExerciseBean exercise;
    private int in_cart;
    /**
     * price and yprice are kept as text rather than numbers, so no rounding happens on the way to
     * the screen.
     */
    private String price;
    private String yprice;
    private TryVideoBean try_video;
    private String desc;
    private int buyer_num;
    private String author;
    private String star;
    private int user_star;
    private int complete_video;
    private int complete_question;

    public List<VideosBean> getVideos() {
        return videos;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public int getLast_study() {
        return last_study;
    }

    public String getVideo_num() {
        return video_num;
    }

    public String getTotal_video_num() {
        return total_video_num;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public ExerciseBean getExercise() {
        return exercise;
    }

    public int getIn_cart() {
        return in_cart;
    }

    public String getPrice() {
        return price;
    }

    public String getYprice() {
        return yprice;
    }

    public TryVideoBean getTry_video() {
        return try_video;
    }

    public String getDesc() {
        return desc;
    }

    public int getBuyer_num() {
        return buyer_num;
    }

    public String getAuthor() {
        return author;
    }

    public String getStar() {
        return star;
    }

    public int getUser_star() {
        return user_star;
    }

    public int getComplete_video() {
        return complete_video;
    }

    public int getComplete_question() {
        return complete_question;
    }

    /**
     * The course's exercise; its JSON key "do" (questions done) is a Java keyword, hence doX.
     */
    public static class ExerciseBean {
        private String id;
        private String q_num;
        /**
         * Without this annotation Gson would look for a JSON key named "doX" and leave the field
         * null.
         */
        @SerializedName("do")
        private String doX;

        public String getId() {
            return id;
        }

        public String getQ_num() {
            return q_num;
        }

        public String getDoX() {
            return doX;
        }
    }

    /**
     * Wraps only the trial video's pl_id, the video cloud's id as the VideosBean comment describes
     * it.
     */
    public static class TryVideoBean {
        private String pl_id;

        public String getPl_id() {
            return pl_id;
        }
    }

    /**
     * One video of the course. pl_id is the video cloud's id, vid the backend's.
     */
    public static class VideosBean {
        private String pl_id;
        private String vid;
        private String title;
        private String img;
        private String dateline;
        private String question_num;
        private int complete_question;
        /**
         * liked is an int flag and like is a String. These are the two values
         * MediaController.setLikeInfo takes as a boolean and a count text, so callers convert
         * liked to a boolean there.
         */
        private int liked;
        private String like;
        /**
         * The saved play position comes as a string, as do is_complete and isfree; callers parse
         * them.
         */
        private String last_position;
        private String is_complete;
        private String isfree;

        public String getPl_id() {
            return pl_id;
        }

        public String getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getQuestion_num() {
            return question_num;
        }

        public int getComplete_question() {
            return complete_question;
        }

        public int getLiked() {
            return liked;
        }

        /**
         * Both like fields have setters so the list entry can record an accepted like without
         * reloading the course.
         */
        public void setLiked(int liked) {
            this.liked = liked;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getLast_position() {
            return last_position;
        }

        public String getIs_complete() {
            return is_complete;
        }

        public String getIsfree() {
            return isfree;
        }
    }
}
