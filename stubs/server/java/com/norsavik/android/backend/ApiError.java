/*
 * Stand-in for the app's backend, which can't be had: an answer whose status is not success.
 */
package com.norsavik.android.backend;

/**
 * Thrown by a handler; the server answers {status, msg} with it.
 */
public class ApiError extends RuntimeException {

    public final int status;

    public ApiError(int status, String msg) {
        super(msg);
        this.status = status;
    }
}
