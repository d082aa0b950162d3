package volume;

public interface VolumeObserver {
    /**
     * @param volume the device's media volume as a fraction from 0 to 1
     */
    void onVolumeChanged(float volume);
}
