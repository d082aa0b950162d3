/*
 * Exercises the custom-theme screen. A camera or gallery image is scaled to fit the screen area,
 * shown in the preview, and stored as the theme once applied. The banner and the back press follow
 * stored ad preferences. The static scaleBitmap helper keeps aspect ratio while fitting the
 * bounds. Image sizes come from Robolectric's bitmap-factory size hints keyed by uri, so no image
 * data is needed.
 */
package droid.mask.maskchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import util.BitmapEncoder;
import util.ThemePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomThemeActivityTest extends AppTestCase {

    /**
     * Compares "WxH" strings so a failure shows both dimensions at once.
     */
    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void pickedImageIsScaledShownAndApplied() throws Exception {
        // The banner flag is stored before the activity is built, so setup already sees it
        // switched on.
        prefs().edit().putBoolean("isABannerShow", true).commit();
        ThemePreferences settings = ThemePreferences.getInstance(app);
        // A 10x10 stored theme image is present before the screen opens.
        settings.setThemeImage(BitmapEncoder.encode(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        ActivityController<CustomThemeActivity> controller = Robolectric.buildActivity(CustomThemeActivity.class).setup();
        CustomThemeActivity screen = controller.get();
        idle();
        RelativeLayout adContainer = screen.findViewById(R.id.adContainer);
        assertTrue(adContainer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // The screen is 320x470 px here: images fit 320 by 470 less 100 dp.
        screen.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent's output uri is given a 400x800 size hint, so decoding that uri yields
        // those dimensions.
        ShadowBitmapFactory.provideWidthAndHeightHints((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 800);
        // The screen is recreated while the camera is open; the photo still arrives.
        screen = controller.recreate().get();
        // Result for request code 11, taken as the camera result. 400x800 fitted to 320 by 370:
        // 320/400 = 0.8 and 370/800 = 0.4625. The smaller factor gives 185x370.
        screen.onActivityResult(11, Activity.RESULT_OK, null);
        assertSize(185, 370, BitmapEncoder.decode(settings.getSelectedImage()));

        Uri picked = Uri.parse("content://media/picked/1");
        // 100x100 scales up: 320/100 = 3.2 is smaller than 370/100 = 3.7, giving 320x320.
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, 100, 100);
        screen.findViewById(R.id.btnGallery).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        assertSize(320, 320, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.themeImage)).getDrawable()).getBitmap());
        assertEquals("Apply Theme", ((TextView) screen.findViewById(R.id.btnTheme)).getText());

        screen.findViewById(R.id.btnTheme).performClick();
        // Applying the theme finishes the screen after work that may run off the main thread, so
        // the test polls instead of idling once.
        waitFor(screen::isFinishing);
        assertTrue(settings.isThemeApplied());
        assertSize(320, 320, BitmapEncoder.decode(settings.getThemeImage()));
    }

    @Test
    public void bannerFollowsAllBannerAndBackShowsTheIntroAdWhenAsked() {
        // AllBanner off hides the banner. IntroFull is set, but without showOnBack a back press
        // leaves IntroFullAds unwritten.
        prefs().edit().putString("AllBanner", "off").putString("IntroFull", "ad-adx").commit();
        CustomThemeActivity screen = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.adContainer).getVisibility());
        screen.onBackPressed();
        assertFalse(prefs().contains("IntroFullAds"));

        // With showOnBack set, back writes IntroFullAds as false and finishes the screen.
        prefs().edit().putBoolean("showOnBack", true).commit();
        screen = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        screen.onBackPressed();
        assertFalse(prefs().getBoolean("IntroFullAds", true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scaleBitmapFitsEveryShapeIntoTheBounds() {
        // Expected sizes use the smaller of wantedW/w and wantedH/h for both sides. For example,
        // 4000x3000 into 1080x1800 uses 0.27 over 0.6, giving 1080x810. 1900x1000 into 2000x400
        // uses 0.4, giving 760x400. Small images scale up, so 300 becomes 1000. For 100x140,
        // 1000/140 gives 714.28, expected as 714.
        int[][] cases = {
                // width, height, wanted width, wanted height, expected width, expected height
                {4000, 3000, 1080, 1800, 1080, 810},
                {2000, 4000, 1000, 1000, 500, 1000},
                {500, 2000, 1000, 1000, 250, 1000},
                {1900, 1000, 2000, 400, 760, 400},
                {300, 300, 1000, 1000, 1000, 1000},
                {100, 200, 1000, 1000, 500, 1000},
                {100, 140, 1000, 1000, 714, 1000}};
        for (int[] c : cases) {
            Bitmap source = Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888);
            assertSize(c[4], c[5], CustomThemeActivity.scaleBitmap(source, c[2], c[3]));
        }
    }
}
