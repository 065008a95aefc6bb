package com.lzy.okgo.model;

import okhttp3.Call;

/**
 * Stand-in for OkGo's answer: the converted body and the HTTP status, or the failure.
 */
public class Response<T> {
    private final T body;
    private final Call rawCall;
    private final okhttp3.Response rawResponse;
    private final Exception exception;

    public Response(T body, Call rawCall, okhttp3.Response rawResponse, Exception exception) {
        this.body = body;
        this.rawCall = rawCall;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /**
     * The HTTP status, or -1 when no answer came.
     */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public Call getRawCall() {
        return rawCall;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public Exception getException() {
        return exception;
    }
}
