package views;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a view without keeping it alive.
 */
public class ViewWrapper {
    private final WeakReference<View> viewRef;

    public ViewWrapper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Returns null once the view has been collected.
     */
    public View get() {
        return viewRef.get();
    }
}
