/*
 * Holds one public title field, read and written directly.
 */
package com.valrira.mpew.bean;

/**
 * One row of the bitrate dialog.
 */
public class CJKTVideo {
    public String title;
}
