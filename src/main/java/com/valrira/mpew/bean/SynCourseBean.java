/*
 * Three constructors build the three row kinds, and any field a constructor does not take keeps
 * its default: null, 0 or false. The exercise counts are set afterwards through setters; the tree
 * adapter's updateCompleteNum writes complete_question and redraws the row. The position flags
 * likewise are set only through setters after construction.
 */
package com.valrira.mpew.bean;

/**
 * Data of one row of the sync course tree: a chapter (id, name), a module (id, name, node count)
 * or a video node (id, course id, pl_id, name, free flag, last seen flag). The flags mark where a
 * row sits, for the row's drawing.
 */
public class SynCourseBean {
    private String id;
    private String name;
    private String cid;
    private String pl_id;
    /**
     * Kept as text; the tree adapter treats only "1" as free.
     */
    private String isfree;
    private int last_see;
    private int count_node;
    private int question_num;
    /**
     * Shown as the done count beside question_num, e.g. 3 and 10 give 3/10.
     */
    private int complete_question;
    private boolean lastChapterOneModule;
    private boolean firstChapterOneModule;
    private boolean lastModule;
    private boolean lastChapterALLModule;
    private boolean lastVideo;

    public SynCourseBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public SynCourseBean(String id, String name, int count_node) {
        this.id = id;
        this.name = name;
        this.count_node = count_node;
    }

    /**
     * Parameter order is id, cid, pl_id, name, unlike the field order, and all four are Strings,
     * so a swapped argument still compiles.
     */
    public SynCourseBean(String id, String cid, String pl_id, String name, String isfree, int last_see) {
        this.id = id;
        this.cid = cid;
        this.pl_id = pl_id;
        this.name = name;
        this.isfree = isfree;
        this.last_see = last_see;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    public String getPl_id() {
        return pl_id;
    }

    public String getIsfree() {
        return isfree;
    }

    public int getCount_node() {
        return count_node;
    }

    public int getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(int question_num) {
        this.question_num = question_num;
    }

    public int getComplete_question() {
        return complete_question;
    }

    public void setComplete_question(int complete_question) {
        this.complete_question = complete_question;
    }

    public void setLastChapterOneModule(boolean lastChapterOneModule) {
        this.lastChapterOneModule = lastChapterOneModule;
    }

    public void setFirstChapterOneModule(boolean firstChapterOneModule) {
        this.firstChapterOneModule = firstChapterOneModule;
    }

    public void setLastModule(boolean lastModule) {
        this.lastModule = lastModule;
    }

    public void setLastChapterALLModule(boolean lastChapterALLModule) {
        this.lastChapterALLModule = lastChapterALLModule;
    }

    public void setLastVideo(boolean lastVideo) {
        this.lastVideo = lastVideo;
    }
}
