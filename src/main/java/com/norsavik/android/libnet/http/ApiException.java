package com.norsavik.android.libnet.http;

/**
 * A backend answer whose status is not success; its message is the server's.
 */
public class ApiException extends RuntimeException {

    /**
     * The status of an expired or unknown token.
     */
    public static final int STATUS_TOKEN_EXPIRED = 401;

    private final int status;

    public ApiException(String message) {
        this(0, message);
    }

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
