package volume;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads the device's media volume as a fraction of its maximum.
 */
public class VolumeSettings {

    /**
     * Returns a value from 0 to 1, and 0 when there is no audio service or the maximum is 0.
     */
    public float getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0f;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0f;
        }
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max;
    }
}
