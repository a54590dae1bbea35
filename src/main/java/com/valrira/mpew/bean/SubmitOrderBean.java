/*
 * Carries one read-only int id, which stays 0 unless filled from an answer.
 */
package com.valrira.mpew.bean;

public class SubmitOrderBean {
    private int id;

    public int getId() {
        return id;
    }
}
