package com.cymezo.OneInchPhoto.data;

/**
 * A plain response: the code (200 on success) and the error message otherwise.
 */
public class BaseCode {

    /**
     * code stays 0 when a response omits it, which is not 200.
     */
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
