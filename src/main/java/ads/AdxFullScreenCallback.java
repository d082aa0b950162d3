package ads;

import com.google.android.gms.ads.FullScreenContentCallback;

class AdxFullScreenCallback extends FullScreenContentCallback {

    final AdxLoadCallback loadCallback;

    AdxFullScreenCallback(AdxLoadCallback loadCallback) {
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
        AdManager.adxFullLoading = false;
        AdManager.adxFullRetry = false;
        this.loadCallback.adManager.loadAdxInterstitial(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdManager.adxFullLoading = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        AdManager.adxFullLoading = false;
    }
}
