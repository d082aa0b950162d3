/*
 * Tests the theme pages MainActivity shows in its ViewPager, read straight from the adapter's
 * views list. Applying a page means clicking its btnTheme and waiting until that page's label
 * reads Applied. The tests then check ThemePreferences, the other pages' labels, the ad rotation
 * preference and the activity a button starts. They also check that a theme change flagged
 * elsewhere rebuilds the pages on resume.
 */
package theme;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import adapter.ThemeAdapter;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.R;
import droid.mask.maskchat.activity.CustomThemeActivity;
import droid.mask.maskchat.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import util.ThemePreferences;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class ThemeFragmentTest extends AppTestCase {

    @SuppressWarnings("unchecked")
    private static List<View> pages(MainActivity main) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return (List<View>) get(ThemeAdapter.class, pager.getAdapter(), "views");
    }

    private static String label(MainActivity main, int page) throws Exception {
        return ((TextView) pages(main).get(page).findViewById(R.id.btnTheme)).getText().toString();
    }

    /**
     * waitFor repeats the check until the label reads Applied, so the click's effect need not be
     * there yet when performClick returns.
     */
    private void apply(MainActivity main, int page) throws Exception {
        pages(main).get(page).findViewById(R.id.btnTheme).performClick();
        waitFor(() -> "Applied".equals(label(main, page)));
    }

    @Test
    public void applyStoresThePageAndMarksOnlyIt() throws Exception {
        prefs().edit().putString("IntroFull", "ad-adx").commit();
        ThemePreferences settings = ThemePreferences.getInstance(app);
        settings.setThemeApplied(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, pages(main).size());
        // Clearing the stored image after setup means the assertNotNull below can only pass if
        // applying a page wrote an image.
        settings.setThemeImage(null);

        apply(main, 0);
        apply(main, 2);
        // After pages 0 and then 2 are applied, only page 2 counts: the index is 2, the applied
        // flag reads false and page 0 is back to Apply.
        assertEquals(2, settings.getThemeIndex());
        assertNotNull(settings.getThemeImage());
        assertFalse(settings.isThemeApplied());
        assertEquals("Apply", label(main, 0));
        // Two applies step the ad-adx rotation twice: AdMob, then AdX, and AdMob is next again.
        assertEquals(true, prefs().getBoolean("IntroFullAds", false));

        pages(main).get(1).findViewById(R.id.btnCustomize).performClick();
        assertEquals(CustomThemeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThemeChangedElsewhereRebuildsThePagesOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View before = pages(controller.get()).get(0);
        ThemePreferences.getInstance(app).setThemeIndex(1);
        ThemePreferences.getInstance(app).setThemeChanged(true);
        // Pausing and resuming with the changed flag set replaces the page views, so the view kept
        // from before is a different object. Page 1 shows Applied for the stored index, and the
        // flag is cleared.
        controller.pause().resume();
        assertNotSame(before, pages(controller.get()).get(0));
        assertEquals("Applied", label(controller.get(), 1));
        assertFalse(ThemePreferences.getInstance(app).isThemeChanged());
    }
}
