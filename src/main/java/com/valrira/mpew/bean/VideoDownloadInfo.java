/*
 * A plain record of one downloaded video. Every field except title is set once through the full
 * constructor and has only a getter. title is the one field filled afterwards, through setTitle.
 */
package com.valrira.mpew.bean;

/**
 * A video download record. vid holds the video cloud's pl_id; dir is the download directory.
 */
public class VideoDownloadInfo {
    private String vid;
    private String duration;
    private long filesize;
    private int questionNum;
    private int bitrate;
    private String dir;
    private String extra;
    private String dateline;
    private String title;

    /**
     * Leaves every String null and the numbers 0.
     */
    public VideoDownloadInfo() {
    }

    /**
     * title is not a parameter, so it stays null until setTitle is called.
     */
    public VideoDownloadInfo(String vid, String duration, long filesize, int questionNum, int bitrate,
                             String dir, String extra, String dateline) {
        this.vid = vid;
        this.duration = duration;
        this.filesize = filesize;
        this.questionNum = questionNum;
        this.bitrate = bitrate;
        this.dir = dir;
        this.extra = extra;
        this.dateline = dateline;
    }

    public String getVid() {
        return vid;
    }

    public String getDuration() {
        return duration;
    }

    public long getFilesize() {
        return filesize;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getDir() {
        return dir;
    }

    public String getExtra() {
        return extra;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
