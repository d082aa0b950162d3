/*
 * Runs the app end to end inside one test method. A local config server on port 8765 is started
 * from stubs/config-server, storage permissions are granted, and SplashActivity is set up with
 * window focus. The test then waits for the splash to start another activity, and that intent
 * builds MainActivity, whose view tree is printed. The server is stopped in finally, whether or
 * not the splash moves on.
 */
package droid.mask.maskchat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import configserver.ConfigServer;

import droid.mask.maskchat.activity.MainActivity;
import droid.mask.maskchat.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app under Robolectric, its host here, from the manifest,
 * with the config-server stand-in, and prints what the main screen shows. Not part of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConfigServer server = ConfigServer.start(8765, Paths.get("stubs/config-server"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityController<SplashActivity> splash =
                    Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true);
            Intent next = null;
            // Each round sleeps 50 ms of real time so work on other threads can progress, then
            // advances the main looper by 100 ms and looks for a started activity. 200 rounds cap
            // the wait at about 10 s of real time.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                // The failure message reports the splash's window focus and the isSplash value in
                // default preferences, "(none)" when unset, to show where the splash stopped.
                throw new AssertionError("SplashActivity did not open the main screen" + " focus=" + splash.get().hasWindowFocus() + " isSplash=" + android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("isSplash", "(none)"));
            }
            System.out.println("Splash finished: " + splash.get().isFinishing()
                    + "; config isSplash=" + android.preference.PreferenceManager
                    .getDefaultSharedPreferences(app).getString("isSplash", "(none)"));
            // Building MainActivity from the captured intent passes on any extras the splash put
            // in it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Main screen:");
            print(main.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first without deepening the indent. The CompoundButton branch must come
     * before the TextView one, since a switch is also a TextView and would otherwise print as
     * plain text. TextViews with empty text are skipped, and a ViewPager prints only its page
     * count. Children of any ViewGroup are visited whether or not the group itself printed.
     */
    private static void print(View view, String indent) {
        if (view instanceof CompoundButton) {
            System.out.println(indent + "switch \"" + ((TextView) view).getText() + "\": "
                    + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewPager) {
            System.out.println(indent + "theme pages: " + ((ViewPager) view).getAdapter().getCount());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
