package config;

/**
 * Preference keys shared by the ad code.
 */
public final class AdConstants {
    /**
     * Boolean key, written by SplashActivity, that turns the app-open ad on.
     */
    public static final String APP_OPEN_CONFIG = "isShowAppOpen";

    private AdConstants() {
    }
}
