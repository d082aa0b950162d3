/*
 * Records the result of one Adx interstitial load in AdManager's static fields. On success it also
 * attaches an AdxFullScreenCallback, which reuses this object's manager and context to load the
 * next ad.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for loadAdxInterstitial. After a failed load, the next schedule or show call
 * starts a new load.
 */
class AdxLoadCallback extends InterstitialAdLoadCallback {

    final AdManager adManager;
    final Context context;

    AdxLoadCallback(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager.adxInterstitial = null;
        AdManager.adxFullLoading = false;
        AdManager.adxFullRetry = true;

    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // adxFullLoading stays true here, which blocks further loads until the ad is shown, fails
        // to show or is dismissed.
        AdManager.adxInterstitial = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdxFullScreenCallback(this));
    }
}
