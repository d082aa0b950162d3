/*
 * Holds the manager, activity and context for one scheduled Facebook show. When run, it uses the
 * activity only to queue a FacebookShowRunnable on the UI thread.
 */
package ads;

import android.app.Activity;
import android.content.Context;

class FacebookShowTask implements Runnable {

    final AdManager adManager;
    final Activity activity;
    final Context context;

    FacebookShowTask(AdManager adManager, Activity activity, Context context) {
        this.adManager = adManager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new FacebookShowRunnable(this));
    }
}
