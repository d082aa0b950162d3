/*
 * Bundles a view wrapped in ViewWrapper with its config, a tag and the view's canonical class
 * name. The class name is read once at construction and is null for anonymous or local view
 * classes.
 */
package audio;

import android.view.View;

import session.ViewConfig;
import views.ViewWrapper;

public class ViewDescriptor {
    private final ViewConfig config;
    private final String tag;
    private final String viewClass;
    private final ViewWrapper viewRef;

    public ViewDescriptor(View view, ViewConfig config, String tag) {
        this.viewRef = new ViewWrapper(view);
        this.viewClass = view.getClass().getCanonicalName();
        this.config = config;
        this.tag = tag;
    }

    public ViewWrapper getViewRef() {
        return this.viewRef;
    }

    public String getViewClass() {
        return this.viewClass;
    }

    public ViewConfig getConfig() {
        return this.config;
    }

    public String getTag() {
        return this.tag;
    }
}
