/*
 * Checks that the volume manager passes the music stream level, as a fraction of the stream
 * maximum, to sessions the registry marks active, and that a view descriptor holds its view only
 * weakly. The first test registers the manager before any session is added. It then changes the
 * level through the AudioManager plus a settings-change notice, running the main looper after each
 * step so queued work lands before the asserts. The base class resets the manager and registry
 * singletons before each test.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.widget.TextView;

import droid.mask.maskchat.AppTestCase;

import org.junit.Test;

import session.Player;
import session.StateHandler;
import session.ViewConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SessionVolumeTest extends AppTestCase {

    /**
     * Test double that is both player and its own state handler. The boxed fields stay null until
     * a setter runs, so a null proves the session was never told anything.
     */
    static class Session implements Player, StateHandler {
        Boolean muted;
        Float volume;

        public StateHandler getStateHandler() {
            return this;
        }

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }
    }

    /**
     * Setting the level is followed by a change notice on the volume_music setting and a looper
     * drain, so anything observing that setting has run before the caller asserts.
     */
    private void setDeviceVolume(int index) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        idle();
    }

    @Test
    public void activeSessionsFollowTheDeviceVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Read as a float so that 3 / max below divides in floating point instead of truncating to
        // zero.
        float max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        VolumeManager.getInstance().register(app);
        SessionRegistry registry = SessionRegistry.getInstance();
        Session active = new Session(), idle = new Session(), late = new Session();
        registry.addSession(active);
        registry.addSession(idle);
        registry.addActive(active);
        idle();
        // Activation hands the tracker's unmuted state to every session and the volume to the active ones.
        assertEquals(Boolean.FALSE, active.muted);
        assertEquals(Boolean.FALSE, idle.muted);
        assertEquals(3 / max, active.volume, 0.001f);
        // The idle session gets the mute state but no volume, because only active sessions receive
        // the level.
        assertNull(idle.volume);

        setDeviceVolume(6);
        assertEquals(6 / max, active.volume, 0.001f);
        registry.addSession(late);
        registry.addActive(late);
        // A session made active after the level moved to 6 picks up the current 6 / max once the
        // looper has advanced a second.
        idleFor(1000);
        assertEquals(6 / max, late.volume, 0.001f);

        // With no active session left, the asserts expect the manager to stop following: after the
        // move to 9, both its reported volume and the late session stay at the level-6 fraction.
        registry.remove(active);
        registry.remove(late);
        setDeviceVolume(9);
        idleFor(2000);
        assertEquals(6 / max, VolumeManager.getInstance().getVolume(), 0.001f);
        assertEquals(6 / max, late.volume, 0.001f);
    }

    @Test
    public void viewDescriptorKeepsTheViewWeakly() throws Exception {
        ViewConfig config = new ViewConfig() { };
        ViewDescriptor descriptor = new ViewDescriptor(new TextView(app), config, "banner");
        assertEquals("android.widget.TextView", descriptor.getViewClass());
        assertSame(config, descriptor.getConfig());
        assertEquals("banner", descriptor.getTag());
        // Up to 20 rounds of garbage collection with a 10 ms pause, stopping early once the
        // reference clears. The TextView was created inline, so the descriptor holds the only
        // reference to it.
        for (int i = 0; i < 20 && descriptor.getViewRef().get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(descriptor.getViewRef().get());
    }
}
