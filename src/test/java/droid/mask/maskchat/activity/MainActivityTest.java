/*
 * Covers the main screen. The five-row drawer menu starts a different intent per row. The overlay
 * switch asks for the draw-over permission before starting or stopping the touch service. Back
 * opens an exit dialog carrying a native ad. The BackNative mode rotates native ads across
 * launches. Every launch goes through start(), which drains the looper so posted work has run
 * before the checks.
 */
package droid.mask.maskchat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.R;
import droid.mask.maskchat.service.TouchService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import theme.ThemeFragment;
import util.BitmapEncoder;
import util.ThemePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Returns the next activity started on the application after the click, or null when the row
     * starts nothing.
     */
    private Intent clickMenuRow(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void drawerMenuOpensEachScreen() {
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Share", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.optionTitle)).getText());
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof ThemeFragment);

        // Row 1 opens the store listing for the package, and row 2 wraps a share text intent in a
        // chooser. Row 3 starts nothing, and row 4 opens the privacy policy.
        assertEquals("market://details?id=droid.mask.maskchat", clickMenuRow(main, 1).getDataString());
        Intent chooser = clickMenuRow(main, 2);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.tellafriend) + "droid.mask.maskchat", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(clickMenuRow(main, 3));
        assertEquals(PrivacyPolicyActivity.class.getName(), clickMenuRow(main, 4).getComponent().getClassName());
    }

    @Test
    public void overlaySwitchRunsTheService() {
        ThemePreferences settings = ThemePreferences.getInstance(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first run stores the bundled shutter as the theme image.
        assertEquals(64, BitmapEncoder.decode(settings.getThemeImage()).getWidth());
        SwitchCompat serviceSwitch = controller.get().findViewById(R.id.serviceButton);

        // Without the overlay permission, checking the switch starts the permission screen with
        // request code 101 instead of the service.
        ShadowSettings.setCanDrawOverlays(false);
        serviceSwitch.setChecked(true);
        ShadowActivity.IntentForResult askedForOverlay = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(101, askedForOverlay.requestCode);
        // Back from the permission screen without granting it: the service stays off.
        shadowOf(controller.get()).receiveResult(askedForOverlay.intent, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isServiceEnabled());
        assertNull(shadowOf(app).getNextStartedService());

        // The switch is turned off first so the next setChecked(true) is a real change and fires
        // the listener.
        serviceSwitch.setChecked(false);
        ShadowSettings.setCanDrawOverlays(true);
        serviceSwitch.setChecked(true);
        assertTrue(settings.isServiceEnabled());
        assertEquals(TouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        serviceSwitch.setChecked(false);
        assertFalse(settings.isServiceEnabled());
        assertEquals(TouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Pausing and resuming makes the screen read the stored flag back into the switch.
        settings.setServiceEnabled(true);
        controller.pause().resume();
        assertTrue(serviceSwitch.isChecked());
    }

    @Test
    public void backShowsTheExitDialogWithANativeAd() {
        // shownNative reads the ad's headline, which the assertion expects to equal the configured
        // id.
        prefs().edit().putBoolean("isANativeShow", true).putString("ANative", "admob-native").commit();
        MainActivity main = start();
        main.onBackPressed();
        Dialog dialog = main.exitDialog;
        assertTrue(dialog.isShowing());
        assertEquals("admob-native", shownNative(main));

        // n11 only dismisses the dialog, while yess finishes the activity.
        dialog.findViewById(R.id.n11).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialog.findViewById(R.id.yess).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Returns "hidden" when the container is not visible. Otherwise it returns the headline text,
     * or the first child's text when the layout has no ad_headline view.
     */
    private String shownNative(MainActivity main) {
        RelativeLayout container = main.exitDialog.findViewById(R.id.native_container);
        if (container.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        TextView headline = container.findViewById(R.id.ad_headline);
        return String.valueOf(headline != null ? headline.getText() : ((TextView) container.getChildAt(0)).getText());
    }

    @Test
    public void nativeAdModesRotateBetweenNetworks() {
        prefs().edit().putBoolean("isANativeShow", true).putString("ANative", "admob")
                .putBoolean("isAxNativeShow", true).putString("AxNative", "adx")
                .putBoolean("isFNativeShow", true).putString("FNative", "fb").commit();
        // Each row gives a mode, then the ad expected on each following launch. "ad-adx"
        // alternates admob and adx. "tripple" cycles admob, adx and fb, then back to admob. Any
        // other mode hides the ad.
        String[][] expected = {
                {"ad-adx", "admob", "adx", "admob"},
                {"ad-fb", "admob", "fb", "admob"},
                {"tripple", "admob", "adx", "fb", "admob"},
                {"other", "hidden"}};
        for (String[] mode : expected) {
            // The two BackNativeAds keys are removed before each mode, so its sequence starts from
            // the first ad.
            prefs().edit().putString("BackNative", mode[0]).remove("BackNativeAds").remove("BackNativeAdsData").commit();
            for (int i = 1; i < mode.length; i++) {
                // The message carries the mode and launch index, so a failure names the step that
                // broke.
                assertEquals(mode[0] + " " + i, mode[i], shownNative(start()));
            }
        }
    }
}
