package com.cymezo.OneInchPhoto.data;

/**
 * Response with an anonymous user's id and key.
 */
public class UserIDBean {

    /**
     * Only getters; code is 0 when a response omits it.
     */
    private int code;
    private String user_id;
    private String user_key;

    public int getCode() {
        return code;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_key() {
        return user_key;
    }
}
