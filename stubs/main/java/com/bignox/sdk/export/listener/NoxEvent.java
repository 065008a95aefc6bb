package com.bignox.sdk.export.listener;

/**
 * Stand-in for the platform SDK's answer to a call: a status, a message and the call's entity.
 */
public class NoxEvent<T> {
    private final int status;
    private final String message;
    private final T object;

    public NoxEvent(int status, String message, T object) {
        this.status = status;
        this.message = message;
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getObject() {
        return object;
    }
}
