/*
 * Robolectric tests of AdManager, driven by preference switches. Each test writes keys through
 * set, calls the manager's show, load or schedule methods, and then checks the views placed in
 * fresh RelativeLayouts or AdManager's static fields. Most checks come after idle() or idleFor(),
 * and the offline banner check comes right after the call. Before each test a new manager and a
 * set-up PrivacyPolicyActivity are created, and the activity is what the schedule calls receive.
 */
package ads;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAdView;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.R;
import droid.mask.maskchat.activity.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdManagerTest extends AppTestCase {
    private AdManager ads;
    private Activity activity;

    @Before
    public void createManager() {
        ads = new AdManager(app);
        // setup() takes the activity through create, start and resume, so the schedule calls get a
        // running activity.
        activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    private void set(String key, Object value) {
        // Boolean values are stored as booleans; any other value is cast to String, so another
        // type would throw ClassCastException and null would remove the key.
        if (value instanceof Boolean) {
            prefs().edit().putBoolean(key, (Boolean) value).commit();
        } else {
            prefs().edit().putString(key, (String) value).commit();
        }
    }

    private RelativeLayout container() {
        // A new detached layout each time, so every case checks only its own container.
        return new RelativeLayout(app);
    }

    @Test
    public void bannersFillWhenSwitchedOnAndHideOtherwise() {
        // With no banner switch set, the AdMob banner call only hides the container.
        RelativeLayout off = container();
        ads.showAdmobBanner(app, off, AdSize.SMART_BANNER, false);
        assertEquals(View.GONE, off.getVisibility());

        set("isABannerShow", true);
        set("isAxBannerShow", true);
        set("isFBannerShow", true);
        RelativeLayout admob = container(), adx = container(), facebook = container();
        ads.showAdmobBanner(app, admob, AdSize.SMART_BANNER, false);
        ads.showAdxBanner(app, adx, AdSize.SMART_BANNER, true);
        ads.showFacebookBanner(app, facebook, false, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        idle();
        assertTrue(admob.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(adx.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The Facebook banner container is also expected to get this exact background colour.
        assertEquals(0xFF557EFA, ((ColorDrawable) facebook.getBackground()).getColor());

        set("ABanner", "");
        set("FBanner", "");
        RelativeLayout failed = container(), failedFacebook = container();
        ads.showAdmobBanner(app, failed, AdSize.SMART_BANNER, false);
        ads.showFacebookBanner(app, failedFacebook, false, com.facebook.ads.AdSize.BANNER_HEIGHT_90);
        idle();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.GONE, failedFacebook.getVisibility());

        // No idle() follows this call, so hiding without a network must already have happened when
        // showAdxBanner returns.
        offline();
        RelativeLayout noNetwork = container();
        ads.showAdxBanner(app, noNetwork, AdSize.SMART_BANNER, false);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void admobInterstitialLoadsOnceShowsAndRetries() throws Exception {
        // While isAFullShow is unset, a load does not even set the loading flag.
        ads.loadAdmobInterstitial(app);
        assertFalse(AdManager.admobFullLoading);

        set("isAFullShow", true);
        set("AFull", "");
        ads.loadAdmobInterstitial(app);
        // The loading flag is already set when the call returns, before idle() runs the outcome.
        assertTrue(AdManager.admobFullLoading);
        idle();
        assertNull(AdManager.admobInterstitial);
        assertTrue(AdManager.admobFullRetry);

        // The next schedule retries the failed load.
        set("AFull", "full-id");
        ads.scheduleAdmobInterstitial(activity, app);
        ads.loadAdmobInterstitial(app);
        idle();
        // The loaded ad is kept so the test can tell the ad loaded after dismissal apart from the
        // one that was shown.
        Object loaded = AdManager.admobInterstitial;
        assertNotNull(loaded);
        assertFalse(AdManager.admobFullRetry);

        ads.postAdmobShowTask();
        idleFor(10);
        // Shown and dismissed: the dismissal loaded the next one.
        assertNotSame(loaded, AdManager.admobInterstitial);
        assertNotNull(AdManager.admobInterstitial);
    }

    @Test
    public void adxAndFacebookInterstitialsShowAndReload() throws Exception {
        set("isShowAdxFull", true);
        set("isFFullShow", true);
        set("FFull", "");
        ads.loadAdxInterstitial(app);
        ads.loadFacebookInterstitial(app);
        idle();
        assertTrue(AdManager.fbFullRetry);
        Object failed = AdManager.fbInterstitial;
        // A second load after the failure keeps the same fbInterstitial object, which assertSame
        // checks.
        ads.loadFacebookInterstitial(app);
        assertSame(failed, AdManager.fbInterstitial);

        set("FFull", "fb-full");
        ads.scheduleFacebookInterstitial(activity, app);
        ads.scheduleAdxInterstitial(activity, app);
        idle();
        Object adx = AdManager.adxInterstitial;
        Object facebook = AdManager.fbInterstitial;
        // After the schedule calls the Facebook interstitial must report that it has loaded, not
        // merely exist.
        assertTrue(AdManager.fbInterstitial.isAdLoaded());

        ads.postAdxShowTask();
        ads.postFacebookShowTask();
        idleFor(10);
        // Both show tasks must end with a different interstitial object, and the Facebook one must
        // be loaded again.
        assertNotSame(adx, AdManager.adxInterstitial);
        assertNotSame(facebook, AdManager.fbInterstitial);
        assertTrue(AdManager.fbInterstitial.isAdLoaded());
    }

    private static String headline(RelativeLayout container) {
        // This assumes the container holds a layout with ad_headline; without one, getText throws
        // NullPointerException.
        return ((TextView) container.findViewById(R.id.ad_headline)).getText().toString();
    }

    @Test
    public void nativesFillTheLayoutAndAFailureStopsThem() {
        set("isANativeShow", true);
        set("isAxNativeShow", true);
        set("ANative", "admob-native");
        set("AxNative", "adx-native");
        RelativeLayout full = container(), banner = container();
        // The third argument picks the layout: false gives the one with ad_media and true the one
        // without it, as the assertions below check.
        ads.showAdmobNative(app, full, false);
        idle();
        ads.showAdxNative(app, banner, true);
        idle();
        assertTrue(full.getChildAt(0) instanceof NativeAdView);
        assertEquals("admob-native", headline(full));
        assertNotNull(full.findViewById(R.id.ad_media));
        // In the full layout, body, call to action, icon and advertiser are expected to be GONE
        // while the headline is filled.
        assertEquals(View.GONE, full.findViewById(R.id.ad_body).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.ad_call_to_action).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.ad_advertiser).getVisibility());
        assertEquals("adx-native", headline(banner));
        assertNull(banner.findViewById(R.id.ad_media));

        set("ANative", "");
        RelativeLayout failed = container();
        ads.showAdmobNative(app, failed, false);
        idle();
        assertEquals(View.GONE, failed.getVisibility());
        // One failed AdMob native load clears admobNativeEnabled, and the later call with the id
        // restored adds no child and hides its container.
        assertFalse(ads.admobNativeEnabled);
        set("ANative", "admob-native");
        RelativeLayout later = container();
        ads.showAdmobNative(app, later, false);
        idle();
        assertEquals(0, later.getChildCount());
        assertEquals(View.GONE, later.getVisibility());
    }

    @Test
    public void failedFacebookNativeFallsBackToAdmobWhenAsked() {
        set("isFNativeShow", true);
        set("isANativeShow", true);
        set("ANative", "fallback");
        set("FNative", "fb-native");
        RelativeLayout filled = container();
        ads.showFacebookNative(app, filled);
        idle();
        // The Facebook native call is expected to put a TextView showing the id as the first
        // child.
        assertEquals("fb-native", ((TextView) filled.getChildAt(0)).getText());

        set("FNative", "");
        RelativeLayout hidden = container();
        ads.showFacebookNative(app, hidden);
        idle();
        assertEquals(View.GONE, hidden.getVisibility());

        set("isFailLoad", true);
        RelativeLayout fallback = container();
        ads.showFacebookNative(app, fallback);
        idle();
        idle();
        assertEquals("fallback", headline(fallback));
    }
}
