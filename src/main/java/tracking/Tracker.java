package tracking;

import android.os.Handler;
import android.os.Looper;

import audio.SessionRegistry;
import audio.VolumeManager;

import session.Player;

/**
 * While running, hands the last known device volume to every active session once a second on the
 * main looper, so a session that became active after the last volume change gets it too.
 */
public class Tracker {
    private static final long INTERVAL_MS = 1000;
    private static final Tracker instance = new Tracker();

    private Handler handler;
    private volatile boolean running;

    private final Runnable pass = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            float volume = VolumeManager.getInstance().getVolume();
            for (Player session : SessionRegistry.getInstance().getActiveSessions()) {
                session.getStateHandler().setVolume(volume);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Starts the passes, the first right away; does nothing while already running.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        running = true;
        handler.post(pass);
    }

    public synchronized void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(pass);
        }
    }
}
