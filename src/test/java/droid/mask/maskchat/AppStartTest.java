/*
 * Checks what the application sets up at start: the ad test-device list and a shared app-open
 * manager. The manager's id comes from a string resource unless a stored AppOpenId preference
 * overrides it. The second test checks how the manager keeps, replaces or drops its loaded ad as
 * an activity comes to the foreground and as the id changes. It reads the ad through reflection on
 * the private appOpenAd field, so the assertions compare object identity.
 */
package droid.mask.maskchat;

import com.google.android.gms.ads.MobileAds;

import droid.mask.maskchat.activity.PrivacyPolicyActivity;
import droid.mask.maskchat.open.AppOpenManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void startSetsTestDeviceAndOneAppOpenManager() {
        assertTrue(app instanceof MyApplicationLoader);
        assertEquals(java.util.Arrays.asList("766AD212160D0B878ADC051BD422F3EE"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertEquals(app.getString(R.string.appOpen), MyApplicationLoader.appOpenManager.getAppOpenId());

        // commit writes the value synchronously, so it is stored before onCreate runs again and
        // reads it.
        prefs().edit().putString("AppOpenId", "stored-id").commit();
        app.onCreate();
        assertEquals("stored-id", MyApplicationLoader.appOpenManager.getAppOpenId());
    }

    @Test
    public void appOpenAdShowsOnForegroundWhileSwitchedOn() throws Exception {
        AppOpenManager manager = MyApplicationLoader.appOpenManager;
        idle();
        // After the looper drains, the first load has finished and an ad is held.
        Object loaded = get(AppOpenManager.class, manager, "appOpenAd");
        assertNotNull(loaded);

        // Switched off: coming to the foreground keeps the ad.
        ActivityController<PrivacyPolicyActivity> first = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        idle();
        assertSame(loaded, get(AppOpenManager.class, manager, "appOpenAd"));
        first.pause().stop();

        // Switched on: the next foreground shows it, and its dismissal loads the next one.
        prefs().edit().putBoolean("isShowAppOpen", true).commit();
        first.start();
        idle();
        Object next = get(AppOpenManager.class, manager, "appOpenAd");
        assertNotNull(next);
        assertNotSame(loaded, next);

        // A new id replaces the held ad with a freshly loaded one, while an empty id leaves none
        // at all.
        manager.setAppOpenId("other-id");
        idle();
        assertNotSame(next, get(AppOpenManager.class, manager, "appOpenAd"));
        assertNotNull(get(AppOpenManager.class, manager, "appOpenAd"));

        manager.setAppOpenId("");
        idle();
        assertNull(get(AppOpenManager.class, manager, "appOpenAd"));
    }
}
