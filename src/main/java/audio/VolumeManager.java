/*
 * Receives volume callbacks, remembers the last value and forwards it to the state handler of each
 * active session. SessionRegistry calls activate when the first session becomes active and
 * deactivate when the last one leaves. register must run before either call, because both use the
 * controller it builds. activate applies the foreground mute state and starts Tracker only while
 * sessions are unmuted.
 */
package audio;

import android.content.Context;
import android.os.Handler;

import session.Player;
import tracking.Tracker;
import volume.ObserverFactory;
import volume.VolumeController;
import volume.VolumeHelper;
import volume.VolumeObserver;
import volume.VolumeSettings;

public class VolumeManager implements VolumeObserver, ForegroundTracker.Listener {
    private static VolumeManager instance;
    private final ObserverFactory factory;
    private SessionRegistry sessionRegistry;
    private final VolumeHelper settings;
    private VolumeController observerRegistration;
    private float volume = 0.0f;

    public VolumeManager(ObserverFactory factory, VolumeHelper settings) {
        this.factory = factory;
        this.settings = settings;
    }

    public static VolumeManager getInstance() {
        if (instance == null) {
            instance = new VolumeManager(new ObserverFactory(), new VolumeHelper());
        }
        return instance;
    }

    private SessionRegistry getSessionRegistry() {
        if (this.sessionRegistry == null) {
            this.sessionRegistry = SessionRegistry.getInstance();
        }
        return this.sessionRegistry;
    }

    /**
     * Only sessions that are active at callback time get the value. volume stays 0.0 until the
     * first callback, and getVolume returns the latest value.
     */
    @Override
    public void onVolumeChanged(float volume) {
        this.volume = volume;
        for (Player session : getSessionRegistry().getActiveSessions()) {
            session.getStateHandler().setVolume(volume);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so register must run on a thread that
     * has one.
     */
    public void register(Context ctx) {
        VolumeSettings volumeSettings = this.settings.createSettings();
        this.observerRegistration = this.factory.createController(new Handler(), ctx, volumeSettings, this);
    }

    public void activate() {
        ForegroundTracker.getInstance().addListener(this);
        ForegroundTracker.getInstance().applyState();
        if (ForegroundTracker.getInstance().isUnmuted()) {
            Tracker.getInstance().start();
        }
        this.observerRegistration.start();
    }

    public void deactivate() {
        Tracker.getInstance().stop();
        ForegroundTracker.getInstance().unmute();
        this.observerRegistration.stop();
    }

    public float getVolume() {
        return this.volume;
    }
}
