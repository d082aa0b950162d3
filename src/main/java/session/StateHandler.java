package session;

/**
 * Receives a session's mute state and volume.
 */
public interface StateHandler {
    void setMuted(boolean muted);

    /**
     * @param volume the device's media volume as a fraction from 0 to 1
     */
    void setVolume(float volume);
}
