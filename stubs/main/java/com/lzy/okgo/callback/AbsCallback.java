package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import okhttp3.Call;

/**
 * Stand-in for OkGo's callback. Both forms of onSuccess and onError are called: the one that
 * takes an OkGo Response hands on to the one that takes the call and the okhttp3 answer.
 */
public abstract class AbsCallback<T> {

    /**
     * Turns a successful answer into T, off the main thread.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public void onSuccess(Response<T> response) {
        onSuccess(response.body(), response.getRawCall(), response.getRawResponse());
    }

    public void onSuccess(T t, Call call, okhttp3.Response response) {
    }

    public void onError(Response<T> response) {
        onError(response.getRawCall(), response.getRawResponse(), response.getException());
    }

    public void onError(Call call, okhttp3.Response response, Exception e) {
    }
}
