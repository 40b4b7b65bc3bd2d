package com.cymezo.OneInchPhoto;

/**
 * The app's settings of this run: the user's id and key (sent as the User-Key header), the
 * beauty switch, the prices shown in fen, and the shooting-steps page.
 */
public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();

    /** The stored user key, read by Request.init and sent as the User-Key header. */
    public static String userId = "";
    /**
     * Private, so it is read and written only through getUserKey and setUserKey.
     */
    private static String userKey = "";
    /** Whether the beauty level is sent with a product's cut-out request. */
    public static boolean beautyEnabled = true;
    /** The original price of a value-added photo, in fen. */
    public static int photoOriginalPrice = 1990;
    /** The price of a crop order, in fen. */
    public static int cropPrice = 990;
    private static int selectedIndex = 0;

    /**
     * Private, so INSTANCE is the only instance; all other state is static, and INSTANCE is needed
     * only for isBeautyEnabled.
     */
    private AppConfig() {
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserKey() {
        return userKey;
    }

    public static void setUserKey(String key) {
        userKey = key;
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static String getShootingStepsUrl() {
        // The base is read on every call and must end with "/", since the path is appended as is,
        // giving ".../api/V2/shooting_steps".
        return System.getProperty("api.base.url", IDApplication.DEFAULT_BASE_URL) + "shooting_steps";
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }
}
