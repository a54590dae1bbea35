/*
 * Adapts Retrofit's Callback into two abstract outcomes for subclasses. A 2xx answer with a body
 * is checked for the BaseResponse envelope, and a nonzero code goes to onError. A non-2xx answer
 * has its error body parsed for the server's msg, and a transport failure becomes code -1. Exactly
 * one of onSuccess or onError runs per call.
 */
package com.valrira.mpew.callback;

import com.google.gson.Gson;
import com.valrira.mpew.baseclass.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splits a call's outcome in two: onSuccess for an HTTP 2xx answer with a body whose code is 0,
 * onError for anything else, with the server's "msg" or the failure's message.
 */
public abstract class HttpCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, T response);

    public abstract void onError(int code, String msg);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // Retrofit gives a null body for 204 and 205 answers, so those also end in onError, with
        // the HTTP status as the code.
        if (response.isSuccessful() && body != null) {
            // A body that is not a BaseResponse always counts as success once the status is 2xx.
            if (body instanceof BaseResponse && ((BaseResponse) body).getCode() != 0) {
                onError(((BaseResponse) body).getCode(), ((BaseResponse) body).getMsg());
            } else {
                onSuccess(call, body);
            }
            return;
        }
        String msg = response.message();
        try {
            // An error answer may still carry the envelope with the server's message.
            BaseResponse error = new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
            if (error != null && error.getMsg() != null) {
                msg = error.getMsg();
            }
        } catch (Exception ignored) {
        }
        onError(response.code(), msg);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // -1 marks a failure with no HTTP answer, such as a network or parsing error. toString()
        // is the fallback so that msg is never null.
        onError(-1, t.getMessage() != null ? t.getMessage() : t.toString());
    }
}
