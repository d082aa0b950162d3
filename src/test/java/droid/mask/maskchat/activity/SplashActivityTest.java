/*
 * Drives the splash screen through start-up. It covers the storage permission request and its
 * answer, and fetching a config text from a local ConfigServer on port 8765. The config's
 * '@'-separated fields are stored as preferences, with bundled defaults for blank ones, and the
 * interstitial is prepared. The main screen opens after a delay, even when the request fails or
 * there is no network. A server started by a test is stopped after it.
 */
package droid.mask.maskchat.activity;

import android.Manifest;
import android.content.Intent;

import ads.AdManager;

import configserver.ConfigServer;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.MyApplicationLoader;
import droid.mask.maskchat.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {
    /**
     * Granted in startSplash so the permission request is skipped and the config flow runs.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private ConfigServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A null directory starts no server. setup alone does not report focus, so
     * windowFocusChanged(true) is delivered as well.
     */
    private ActivityController<SplashActivity> startSplash(Path configDir) throws Exception {
        if (configDir != null) {
            server = ConfigServer.start(8765, configDir);
        }
        shadowOf(app).grantPermissions(STORAGE);
        return Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
    }

    /**
     * Advances 2.5 s of looper time, past the delay before the main screen, and returns null if
     * nothing started.
     */
    private Intent mainScreenAfterDelay() {
        idleFor(2500);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerDecides() {
        offline();
        SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true).get();
        // Request code 201. Results of 0 mean granted, and -1 means denied, matching
        // PackageManager's constants.
        assertEquals(201, shadowOf(granted).getLastRequestedPermission().requestCode);
        granted.onRequestPermissionsResult(201, STORAGE, new int[]{0, 0});
        assertEquals(MainActivity.class.getName(), mainScreenAfterDelay().getComponent().getClassName());

        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One denied permission is enough for the toast and for finishing without opening the main
        // screen.
        denied.onRequestPermissionsResult(201, STORAGE, new int[]{0, -1});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }

    @Test
    public void remoteConfigIsStoredAndAdsPrepared() throws Exception {
        SplashActivity splash = startSplash(Paths.get("stubs/config-server")).get();
        waitFor(() -> prefs().contains("IntroFull"));
        // The stub file splits on '@' into 39 fields: index 0 is isSplash, 1 is ABanner, 23 is
        // AxBanner and 38 is IntroFull. IntroFull comes from the last field and is the key the
        // test waits for.
        String[] fields = new String(Files.readAllBytes(Paths.get("stubs/config-server/droid.mask.maskchat.txt"))).split("@");
        assertEquals(39, fields.length);
        assertEquals(fields[0].trim(), prefs().getString("isSplash", null));
        assertEquals(fields[1].trim(), prefs().getString("ABanner", null));
        assertEquals(fields[23].trim(), prefs().getString("AxBanner", null));
        assertTrue(prefs().getBoolean("isAFullShow", false));
        assertEquals(fields[38].trim(), prefs().getString("IntroFull", null));
        // isShowAppOpen is off in the shipped config, so the app-open id is cleared.
        assertEquals("", MyApplicationLoader.appOpenManager.getAppOpenId());
        assertTrue(AdManager.admobFullLoading);
        idle();
        assertNotNull(getStatic(AdManager.class, "admobInterstitial"));
        assertNotNull(get(AdManager.class, splash.adHelper, "admobShowTask"));
    }

    @Test
    public void blankConfigFieldsTakeTheBundledDefaults() throws Exception {
        Path dir = Files.createTempDirectory("config");
        // 38 separators and nothing else, so every field is blank.
        StringBuilder blank = new StringBuilder();
        for (int i = 1; i < 39; i++) {
            blank.append("@");
        }
        Files.write(dir.resolve("droid.mask.maskchat.txt"), blank.toString().getBytes());
        prefs().edit().putBoolean("isShowAppOpen", true).commit();
        startSplash(dir);
        waitFor(() -> prefs().contains("IntroFull"));
        // A blank isSplash is stored as "blank". Id fields take their string resources, and the
        // flags become false, including isShowAppOpen, which was stored as true beforehand.
        // BackNative falls back to "admob", and ShowChatAds and IntroFull to "none".
        assertEquals("blank", prefs().getString("isSplash", null));
        assertEquals(app.getString(R.string.Ad_banner), prefs().getString("ABanner", null));
        assertEquals(app.getString(R.string.f_bannernative), prefs().getString("FNativeBanner", null));
        assertEquals(app.getString(R.string.Axnative), prefs().getString("AxNative", null));
        assertEquals(app.getString(R.string.appOpen), prefs().getString("AppOpenId", null));
        assertFalse(prefs().getBoolean("isABannerShow", true));
        assertFalse(prefs().getBoolean("isShowAppOpen", true));
        assertEquals("admob", prefs().getString("BackNative", null));
        assertEquals("none", prefs().getString("ShowChatAds", null));
        assertEquals("none", prefs().getString("IntroFull", null));
    }

    @Test
    public void failedRequestOrNoNetworkStillOpensTheMainScreen() throws Exception {
        // An empty temp directory holds no config file, so the request fails. Each polling round
        // advances the looper 100 ms until some activity starts.
        startSplash(Files.createTempDirectory("config"));
        waitFor(() -> {
            idleFor(100);
            return shadowOf(app).peekNextStartedActivity() != null;
        });

        // Offline with no server, the main screen still opens and no config key is stored.
        offline();
        startSplash(null);
        assertNotNull(mainScreenAfterDelay());
        assertFalse(prefs().contains("isSplash"));
    }

    @Test
    public void exitOpensMainShowsTheSplashAdAndBackCancels() throws Exception {
        SplashActivity splash = startSplash(Paths.get("stubs/config-server")).get();
        // Waits until the first interstitial has loaded, so its identity can be compared after it
        // is shown.
        waitFor(() -> getStatic(AdManager.class, "admobInterstitial") != null);
        Object loaded = getStatic(AdManager.class, "admobInterstitial");
        assertEquals(MainActivity.class.getName(), mainScreenAfterDelay().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Ten milliseconds of looper time let the ad be shown and dismissed.
        idleFor(10);
        // Shown and dismissed: the dismissal loaded the next interstitial.
        assertNotSame(loaded, getStatic(AdManager.class, "admobInterstitial"));

        offline();
        SplashActivity cancelled = startSplash(null).get();
        // Back during the splash finishes it, and the main screen never starts afterwards.
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertNull(mainScreenAfterDelay());
    }
}
