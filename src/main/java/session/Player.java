package session;

/**
 * A playback session that the audio part keeps in step with the device's mute state and volume.
 */
public interface Player {
    StateHandler getStateHandler();
}
