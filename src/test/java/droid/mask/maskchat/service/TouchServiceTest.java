/*
 * Robolectric tests for TouchService's floating bubble and the shutter and settings panels a tap
 * opens. Each test starts from a service created with the service flag on and a stored portrait
 * position of (30, 40). Tests feed synthetic MotionEvents to views read out of the service's
 * fields. They then check window layout params, ThemePreferences, whether views are attached, and
 * what Robolectric's shadows recorded: stopSelf, alarms, notifications and started activities. The
 * screen is 320 by 470 pixels throughout.
 */
package droid.mask.maskchat.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.kyleduo.switchbutton.SwitchButton;

import droid.mask.maskchat.AppTestCase;
import droid.mask.maskchat.R;
import droid.mask.maskchat.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import util.BitmapEncoder;
import util.ThemePreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TouchServiceTest extends AppTestCase {
    private ThemePreferences settings;
    private ServiceController<TouchService> controller;
    private TouchService service;
    private View icon;

    /**
     * Settings are written before create because the service reads the stored position when it is
     * created: the first test finds the params at (30, 40) with no further call.
     */
    @Before
    public void startService() throws Exception {
        settings = ThemePreferences.getInstance(app);
        settings.setServiceEnabled(true);
        settings.setPortraitX(30);
        settings.setPortraitY(40);
        controller = Robolectric.buildService(TouchService.class).create();
        service = controller.get();
        icon = (View) field("touchIcon");
        idle();
    }

    private Object field(String name) throws Exception {
        return get(TouchService.class, service, name);
    }

    /**
     * Sends one event straight to the view, with down time and event time both now and no meta
     * state, then idles so the service's response has run before the caller asserts. The returned
     * flag tells whether the view consumed the event, which the touch-through check relies on.
     */
    private boolean touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        boolean handled = view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
        return handled;
    }

    /**
     * A down and an up at the same point with no move between, so the service sees a click rather
     * than a drag.
     */
    private void tap() {
        touch(icon, MotionEvent.ACTION_DOWN, 40, 50);
        touch(icon, MotionEvent.ACTION_UP, 40, 50);
    }

    private static boolean attached(View view) {
        return view.getParent() != null;
    }

    @Test
    public void bubbleFollowsDragsAndRestsAtAnEdge() throws Exception {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertTrue(attached(icon));
        assertEquals(30, params.x);
        assertEquals(40, params.y);

        // The move is 100 right and 50 down from the down point, so the params shift by the same
        // amount: 30 + 100 = 130 and 40 + 50 = 90.
        touch(icon, MotionEvent.ACTION_DOWN, 40, 50);
        touch(icon, MotionEvent.ACTION_MOVE, 140, 100);
        assertEquals(130, params.x);
        assertEquals(90, params.y);
        assertTrue(touch(icon, MotionEvent.ACTION_UP, 250, 100));
        idleFor(1000);
        // Dropped right of the middle: it springs to the right edge, less its own width.
        assertEquals(320 - icon.getWidth(), settings.getPortraitX());
        assertEquals(90, settings.getPortraitY());

        // Landscape keeps its own stored pair, so after the orientation change the params take (7,
        // 8) rather than the portrait values.
        settings.setLandscapeX(7);
        settings.setLandscapeY(8);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(landscape);
        assertEquals(7, params.x);
        assertEquals(8, params.y);
    }

    @Test
    public void dropOnTheRemoveZoneStopsTheService() throws Exception {
        View removeImage = (View) field("removeImage");
        touch(icon, MotionEvent.ACTION_DOWN, 40, 50);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 100);
        assertEquals(View.VISIBLE, ((View) field("removeBubbleLayout")).getVisibility());
        assertEquals(64, removeImage.getWidth());
        // (160, 460) lies inside the band checked in the next test, so releasing there makes the
        // service stop itself and clear the service flag.
        touch(icon, MotionEvent.ACTION_MOVE, 160, 460);
        touch(icon, MotionEvent.ACTION_UP, 160, 460);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(settings.isServiceEnabled());
    }

    @Test
    public void removeZoneIsTheBandAboveTheBottomCentre() throws Exception {
        touch(icon, MotionEvent.ACTION_DOWN, 40, 50);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 100);
        // 320 x 470 screen, 64 px remove icon: x from 96 to 224, y below 470 - 128.
        int[][] points = {{96, 343, 1}, {224, 469, 1}, {95, 400, 0}, {225, 400, 0}, {160, 342, 0}};
        // Each row holds x, y and 1 if the point must be inside. Both x ends are inclusive, 95 and
        // 225 fall just outside, and y must be strictly above 342: 343 is in, 342 is out. The
        // "x,y" message names the point that fails.
        for (int[] p : points) {
            touch(icon, MotionEvent.ACTION_MOVE, p[0], p[1]);
            assertEquals(p[0] + "," + p[1], p[2] == 1, field("inRemoveZone"));
        }
    }

    @Test
    public void doubleTapHidesTheBubbleAndPostsTheNotification() {
        // Two taps 50 ms apart count as a double tap; the 300 ms wait gives the hide and the
        // notification time to happen before the checks.
        tap();
        idleFor(50);
        tap();
        idleFor(300);
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(settings.isServiceEnabled());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void taskRemovalSchedulesARestartAndDestroyRemovesTheViews() {
        service.onTaskRemoved(new Intent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(TouchService.class.getName(), restart.getComponent().getClassName());

        controller.destroy();
        assertFalse(attached(icon));
    }

    @Test
    public void tapOpensTheShutterPanels() throws Exception {
        // A 7 by 9 theme image, encoded the way the preferences keep it, lets the shutter's bitmap
        // width show whether the theme or the 64 px default was used.
        settings.setThemeImage(BitmapEncoder.encode(Bitmap.createBitmap(7, 9, Bitmap.Config.ARGB_8888)));
        tap();
        idleFor(400);
        View touchBoard = (View) field("touchBoard");
        View settingBoard = (View) field("settingBoard");
        assertTrue(attached(touchBoard));
        ImageView shutter = touchBoard.findViewById(R.id.shutterImage);
        assertEquals(7, ((BitmapDrawable) shutter.getDrawable()).getBitmap().getWidth());

        ((SeekBar) settingBoard.findViewById(R.id.sbopacity)).setProgress(10);
        // Progress 153 gives 153 / 255 = 0.6, checked on the settings board; progress 10 gives 0.2
        // on the touch board rather than 10 / 255.
        assertEquals(0.2f, touchBoard.getAlpha(), 0.001f);
        ((SeekBar) settingBoard.findViewById(R.id.sbopacity)).setProgress(153);
        assertEquals(0.6f, settingBoard.getAlpha(), 0.001f);

        assertTrue(touch(shutter, MotionEvent.ACTION_DOWN, 10, 10));
        touch(shutter, MotionEvent.ACTION_MOVE, 10, 20);
        // A drag to y 20 yields 470 / 5 = 94, not 20, while a drag to y 300 yields exactly 300; on
        // release the whole board takes the release y of 250.
        assertEquals(470 / 5, shutter.getLayoutParams().height);
        touch(shutter, MotionEvent.ACTION_MOVE, 10, 300);
        assertEquals(300, shutter.getLayoutParams().height);
        touch(shutter, MotionEvent.ACTION_UP, 10, 250);
        assertEquals(250, touchBoard.getLayoutParams().height);

        ((SwitchButton) settingBoard.findViewById(R.id.touchThroughSwitch)).setChecked(true);
        // Touch-through adds both flags to the board's window params, and the shutter then no
        // longer consumes a down event.
        int throughFlags = ((WindowManager.LayoutParams) touchBoard.getLayoutParams()).flags;
        assertTrue((throughFlags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertTrue((throughFlags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertFalse(touch(shutter, MotionEvent.ACTION_DOWN, 10, 10));

        settingBoard.findViewById(R.id.btnSettings).performClick();
        idleFor(400);
        Intent settingsScreen = shadowOf(app).getNextStartedActivity();
        assertNotNull(settingsScreen);
        assertEquals(MainActivity.class.getName(), settingsScreen.getComponent().getClassName());
        assertFalse(attached(touchBoard));
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void closeHidesThePanelsAndShowsTheDefaultShutterWithoutATheme() throws Exception {
        tap();
        idleFor(400);
        View touchBoard = (View) field("touchBoard");
        ImageView shutter = touchBoard.findViewById(R.id.shutterImage);
        // With no theme image stored, the shutter shows a default bitmap 64 px wide.
        assertEquals(64, ((BitmapDrawable) shutter.getDrawable()).getBitmap().getWidth());
        ((View) field("settingBoard")).findViewById(R.id.btnClose).performClick();
        idleFor(400);
        assertFalse(attached(touchBoard));
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
