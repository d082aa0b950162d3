/*
 * Calls showAdmobInterstitial with the activity and context of its AdmobShowTask, which runs it on
 * the UI thread.
 */
package ads;

class AdmobShowRunnable implements Runnable {

    final AdmobShowTask showTask;

    AdmobShowRunnable(AdmobShowTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        this.showTask.adManager.showAdmobInterstitial(showTask.activity, showTask.context);
    }
}
