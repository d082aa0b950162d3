package ads;

import com.google.android.gms.ads.FullScreenContentCallback;

class AdmobFullScreenCallback extends FullScreenContentCallback {

    final AdmobLoadCallback loadCallback;

    AdmobFullScreenCallback(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Clears both flags and loads the next ad. The failed-to-show and shown callbacks clear only
     * Loading and leave Retry as it
     * was.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdManager.admobFullLoading = false;
        AdManager.admobFullRetry = false;
        this.loadCallback.adManager.loadAdmobInterstitial(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdManager.admobFullLoading = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        AdManager.admobFullLoading = false;
    }
}
