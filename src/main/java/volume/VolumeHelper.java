package volume;

/**
 * Creates the VolumeSettings that VolumeManager reads the volume through.
 */
public class VolumeHelper {

    public VolumeHelper() {
    }

    public VolumeSettings createSettings() {
        return new VolumeSettings();
    }
}
