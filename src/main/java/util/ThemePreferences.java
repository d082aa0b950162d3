/*
 * Wraps the theme_preferences file in one lazily created instance. Getters return a fixed default
 * for a key that has never been written. Each setter goes through one of three private helpers,
 * and each helper writes a single value.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's theme and bubble settings, kept in one SharedPreferences file. Setters commit
 * synchronously so that a value written off the UI thread is visible to the next read at once.
 */
public class ThemePreferences {
    private static final String PREFS_NAME = "theme_preferences";

    private static final String KEY_SERVICE_ENABLED = "service_enabled";
    private static final String KEY_RESTART_PENDING = "restart_pending";
    private static final String KEY_THEME_IMAGE = "theme_image";
    private static final String KEY_SELECTED_IMAGE = "selected_image";
    private static final String KEY_THEME_APPLIED = "theme_applied";
    private static final String KEY_THEME_CHANGED = "theme_changed";
    private static final String KEY_THEME_OPACITY = "theme_opacity";
    private static final String KEY_THEME_INDEX = "theme_index";
    private static final String KEY_PORTRAIT_X = "portrait_x";
    private static final String KEY_PORTRAIT_Y = "portrait_y";
    private static final String KEY_LANDSCAPE_X = "landscape_x";
    private static final String KEY_LANDSCAPE_Y = "landscape_y";
    private static final String KEY_NOTIFICATION_SHOWN = "notification_shown";

    /**
     * Created on the first getInstance call under the class lock, so two threads cannot create two
     * instances.
     */
    private static ThemePreferences instance;

    private final SharedPreferences preferences;

    private ThemePreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ThemePreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the shared instance does not hold an activity;
            // the context of the first caller is used and later contexts are ignored.
            instance = new ThemePreferences(context.getApplicationContext());
        }
        return instance;
    }

    private void putBoolean(String key, boolean value) {
        // Each call opens its own editor, so setting several values writes the file once for each
        // value.
        preferences.edit().putBoolean(key, value).commit();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    private void putString(String key, String value) {
        // Putting null removes the key, so the matching getter returns its null default again.
        preferences.edit().putString(key, value).commit();
    }

    public boolean isServiceEnabled() {
        // Like the other boolean flags, this reads false until it has been set.
        return preferences.getBoolean(KEY_SERVICE_ENABLED, false);
    }

    public void setServiceEnabled(boolean enabled) {
        putBoolean(KEY_SERVICE_ENABLED, enabled);
    }

    public boolean isRestartPending() {
        return preferences.getBoolean(KEY_RESTART_PENDING, false);
    }

    public void setRestartPending(boolean pending) {
        putBoolean(KEY_RESTART_PENDING, pending);
    }

    public String getThemeImage() {
        return preferences.getString(KEY_THEME_IMAGE, null);
    }

    public void setThemeImage(String encodedImage) {
        putString(KEY_THEME_IMAGE, encodedImage);
    }

    public String getSelectedImage() {
        return preferences.getString(KEY_SELECTED_IMAGE, null);
    }

    public void setSelectedImage(String encodedImage) {
        putString(KEY_SELECTED_IMAGE, encodedImage);
    }

    public boolean isThemeApplied() {
        return preferences.getBoolean(KEY_THEME_APPLIED, false);
    }

    public void setThemeApplied(boolean applied) {
        putBoolean(KEY_THEME_APPLIED, applied);
    }

    public boolean isThemeChanged() {
        return preferences.getBoolean(KEY_THEME_CHANGED, false);
    }

    public void setThemeChanged(boolean changed) {
        putBoolean(KEY_THEME_CHANGED, changed);
    }

    public void setThemeOpacity(int opacity) {
        putInt(KEY_THEME_OPACITY, opacity);
    }

    public int getThemeIndex() {
        // The default is -1 so that "no theme chosen yet" stays distinct from index 0.
        return preferences.getInt(KEY_THEME_INDEX, -1);
    }

    public void setThemeIndex(int index) {
        putInt(KEY_THEME_INDEX, index);
    }

    public int getPortraitX() {
        // The positions default to 0, and portrait and landscape are stored apart so each
        // orientation keeps its own X and Y.
        return preferences.getInt(KEY_PORTRAIT_X, 0);
    }

    public void setPortraitX(int x) {
        putInt(KEY_PORTRAIT_X, x);
    }

    public int getPortraitY() {
        return preferences.getInt(KEY_PORTRAIT_Y, 0);
    }

    public void setPortraitY(int y) {
        putInt(KEY_PORTRAIT_Y, y);
    }

    public int getLandscapeX() {
        return preferences.getInt(KEY_LANDSCAPE_X, 0);
    }

    public void setLandscapeX(int x) {
        putInt(KEY_LANDSCAPE_X, x);
    }

    public int getLandscapeY() {
        return preferences.getInt(KEY_LANDSCAPE_Y, 0);
    }

    public void setLandscapeY(int y) {
        putInt(KEY_LANDSCAPE_Y, y);
    }

    public void setNotificationShown(boolean shown) {
        putBoolean(KEY_NOTIFICATION_SHOWN, shown);
    }
}
