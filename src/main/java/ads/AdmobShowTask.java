/*
 * Holds the manager, activity and context for one scheduled AdMob show. When the main-looper
 * handler runs it, it passes an AdmobShowRunnable to the activity's UI thread.
 */
package ads;

import android.app.Activity;
import android.content.Context;

class AdmobShowTask implements Runnable {

    final AdManager adManager;
    final Activity activity;
    final Context context;

    AdmobShowTask(AdManager adManager, Activity activity, Context context) {
        this.adManager = adManager;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AdmobShowRunnable(this));
    }
}
