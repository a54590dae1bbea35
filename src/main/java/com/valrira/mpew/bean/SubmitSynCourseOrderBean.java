/*
 * Carries one read-only int orderid, 0 unless filled from an answer.
 */
package com.valrira.mpew.bean;

public class SubmitSynCourseOrderBean {
    private int orderid;

    public int getOrderid() {
        return orderid;
    }
}
