package com.cymezo.OneInchPhoto.data;

/**
 * Response with the signed-in user's info; also the shared cache of that info.
 */
public class UserInfoBean {

    private int code;
    private String error;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Lets the shared cache take new info without a new response.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The user's nickname and whether a login account is bound.
     */
    public static class ResultBean {

        /**
         * nickname is null when the response omits it.
         */
        private String nickname;
        private boolean whether_bind_account;

        public String getNickname() {
            return nickname;
        }

        /**
         * false when the response omits the field.
         */
        public boolean getWhether_bind_account() {
            return whether_bind_account;
        }
    }
}
