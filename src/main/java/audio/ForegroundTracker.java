/*
 * Keeps one process-wide mute flag and copies it onto the state handler of every session in
 * SessionRegistry when applyState runs. unmute clears the flag but does not push it to sessions by
 * itself.
 */
package audio;

import android.annotation.SuppressLint;
import android.content.Context;

import session.Player;

public class ForegroundTracker {

    @SuppressLint({"StaticFieldLeak"})
    private static ForegroundTracker instance = new ForegroundTracker();
    private boolean muted;

    public interface Listener {
    }

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return instance;
    }

    /**
     * Walks all registered sessions, active or not, so each one receives the same muted value.
     */
    private void applyMuteToSessions() {
        for (Player session : SessionRegistry.getInstance().getSessions()) {
            session.getStateHandler().setMuted(this.muted);
        }
    }

    public void init(Context context) {
        context.getApplicationContext();
    }

    public void addListener(Listener l) {
    }

    public void applyState() {
        applyMuteToSessions();
    }

    public void unmute() {
        this.muted = false;
    }

    public boolean isUnmuted() {
        return !this.muted;
    }
}
