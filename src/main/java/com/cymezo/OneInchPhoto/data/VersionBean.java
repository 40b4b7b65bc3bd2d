package com.cymezo.OneInchPhoto.data;

/**
 * Response with the latest Android version code.
 */
public class VersionBean {

    /**
     * 0 when the response omits it.
     */
    private int android_version;

    public int getAndroid_version() {
        return android_version;
    }
}
