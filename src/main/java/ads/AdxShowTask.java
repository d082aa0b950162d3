/*
 * Holds the manager, activity and context for one scheduled Adx show. When the main-looper handler
 * runs it, it passes an AdxShowRunnable to the activity's UI thread.
 */
package ads;

import android.app.Activity;
import android.content.Context;

class AdxShowTask implements Runnable {

    final AdManager adManager;
    final Activity activity;
    final Context context;

    AdxShowTask(AdManager adManager, Activity activity, Context context) {
        this.adManager = adManager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdxShowRunnable(this));
    }
}
