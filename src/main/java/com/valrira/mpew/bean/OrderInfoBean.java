/*
 * Holds only an empty static nested class, OrderCommonBean, with no fields.
 */
package com.valrira.mpew.bean;

public class OrderInfoBean {

    public static class OrderCommonBean {
    }
}
