/*
 * Calls showFacebookInterstitial with only its FacebookShowTask's context; the activity is not
 * passed on.
 */
package ads;

class FacebookShowRunnable implements Runnable {

    final FacebookShowTask showTask;

    FacebookShowRunnable(FacebookShowTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        this.showTask.adManager.showFacebookInterstitial(showTask.context);
    }
}
