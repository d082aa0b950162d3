/*
 * Keeps every known session plus a separate list of active ones, and switches VolumeManager on and
 * off as the active list moves between empty and non-empty. addActive does not put a session in
 * the main list.
 */
package audio;

import session.Player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SessionRegistry {
    private static SessionRegistry instance = new SessionRegistry();
    private final ArrayList<Player> sessions = new ArrayList<>();
    private final ArrayList<Player> activeSessions = new ArrayList<>();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public void addSession(Player session) {
        this.sessions.add(session);
    }

    public Collection<Player> getSessions() {
        return Collections.unmodifiableCollection(this.sessions);
    }

    /**
     * Emptiness is checked before adding, so only the first active session triggers activate.
     */
    public void addActive(Player session) {
        boolean hasActive = hasActiveSessions();
        this.activeSessions.add(session);
        if (!hasActive) {
            VolumeManager.getInstance().activate();
        }
    }

    public Collection<Player> getActiveSessions() {
        return Collections.unmodifiableCollection(this.activeSessions);
    }

    /**
     * ArrayList.remove drops one occurrence, so a session added active twice still counts as
     * active afterwards and deactivate is skipped.
     */
    public void remove(Player session) {
        boolean hadActive = hasActiveSessions();
        this.sessions.remove(session);
        this.activeSessions.remove(session);
        if (hadActive && !hasActiveSessions()) {
            VolumeManager.getInstance().deactivate();
        }
    }

    public boolean hasActiveSessions() {
        return this.activeSessions.size() > 0;
    }
}
