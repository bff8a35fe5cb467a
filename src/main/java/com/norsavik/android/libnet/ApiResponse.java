package com.norsavik.android.libnet;

/**
 * The envelope of every backend answer: status (200 is success), msg, and the data itself.
 */
public class ApiResponse<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
