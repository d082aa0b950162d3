package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system settings, where the stream volumes are stored, and tells the observer the
 * media volume whenever it changes.
 */
public class VolumeController {
    private final Context context;
    private final VolumeSettings settings;
    private final VolumeObserver observer;
    private final ContentObserver contentObserver;
    private boolean registered;
    /**
     * The last volume told to the observer; NaN until start() tells the first one.
     */
    private float lastVolume = Float.NaN;

    public VolumeController(Handler handler, Context context, VolumeSettings settings, VolumeObserver observer) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        this.observer = observer;
        this.contentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // The fields, not the constructor arguments: the field holds the application context.
                float volume = VolumeController.this.settings.getVolume(VolumeController.this.context);
                if (volume != lastVolume) {
                    report(volume);
                }
            }
        };
    }

    /**
     * Registers for changes and reports the current volume once. Does nothing while started.
     */
    public void start() {
        if (registered) {
            return;
        }
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver);
        registered = true;
        report(settings.getVolume(context));
    }

    public void stop() {
        if (!registered) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(contentObserver);
        registered = false;
    }

    private void report(float volume) {
        lastVolume = volume;
        observer.onVolumeChanged(volume);
    }
}
