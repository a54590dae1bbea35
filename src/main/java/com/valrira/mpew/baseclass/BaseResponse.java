/*
 * Exposes only getters; nothing here sets the fields, so they keep 0 and null until filled from a
 * parsed answer.
 */
package com.valrira.mpew.baseclass;

/**
 * The envelope of every API answer: {"code": int, "msg": String, "data": T}; code 0 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
