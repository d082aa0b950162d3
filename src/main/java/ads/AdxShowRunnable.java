/*
 * Calls showAdxInterstitial with the activity and context of its AdxShowTask, which runs it on the
 * UI thread.
 */
package ads;

class AdxShowRunnable implements Runnable {

    final AdxShowTask showTask;

    AdxShowRunnable(AdxShowTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        this.showTask.adManager.showAdxInterstitial(showTask.activity, showTask.context);
    }
}
