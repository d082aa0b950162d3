package volume;

import android.content.Context;
import android.os.Handler;

/**
 * Creates the VolumeController that watches the system settings for volume changes.
 */
public class ObserverFactory {

    public ObserverFactory() {
    }

    public VolumeController createController(Handler handler, Context context, VolumeSettings settings,
                                             VolumeObserver observer) {
        return new VolumeController(handler, context, settings, observer);
    }
}
