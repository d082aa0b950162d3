/*
 * Base for these tests: each runs under Robolectric with the application from the manifest. Before
 * every test it clears the static ad-loading flags and interstitials and resets singleton
 * instances by reflection, so state from one test cannot carry into the next. Helpers return the
 * default preferences, take the network away, drive the main looper, poll for work finished on
 * other threads and read private fields. After each test the tracking singleton is stopped.
 */
package droid.mask.maskchat;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import ads.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the app from its manifest, and the process-wide state reset between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;

    @Before
    public void resetProcessState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Chained assignment: each of the three flags ends up false.
        AdManager.admobFullLoading = AdManager.adxFullLoading = AdManager.fbFullLoading = false;
        AdManager.admobFullRetry = AdManager.adxFullRetry = AdManager.fbFullRetry = false;
        for (String name : new String[]{"admobInterstitial", "adxInterstitial", "fbInterstitial"}) {
            setStatic(AdManager.class, name, null);
        }
        // The theme and volume singletons are cleared to null, while the registry and foreground
        // tracker get fresh instances built through their private constructors.
        setStatic(util.ThemePreferences.class, "instance", null);
        setStatic(audio.VolumeManager.class, "instance", null);
        setStatic(audio.SessionRegistry.class, "instance", newPrivate(audio.SessionRegistry.class));
        setStatic(audio.ForegroundTracker.class, "instance", newPrivate(audio.ForegroundTracker.class));
    }

    @After
    public void stopTracker() {
        tracking.Tracker.getInstance().stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Clearing the active network info makes connectivity checks inside the app report no network.
     */
    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 200 times with a 25 ms sleep, about five seconds of wall time. Each round
        // drains the main looper so callbacks posted from background threads run. The final assert
        // checks the condition once more and fails with "timed out".
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        return get(type, null, name);
    }

    /**
     * A null target reads a static field. getDeclaredField only finds fields declared on that
     * exact class, not inherited ones.
     */
    protected static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Builds through the no-argument constructor even when it is private.
     */
    private static Object newPrivate(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
