package session;

/**
 * Caller-defined settings that travel with a described view; the audio part only carries them.
 */
public interface ViewConfig {
}
