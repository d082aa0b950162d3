/*
 * Records the result of one AdMob interstitial load in AdManager's static fields. On success it
 * also attaches an AdmobFullScreenCallback, which reuses this object's manager and context to load
 * the next ad.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Load callback for loadAdmobInterstitial. After a failed load, the next schedule or show call
 * starts a new load.
 */
class AdmobLoadCallback extends InterstitialAdLoadCallback {

    final AdManager adManager;
    final Context context;

    AdmobLoadCallback(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager.admobInterstitial = null;
        AdManager.admobFullLoading = false;
        AdManager.admobFullRetry = true;

    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // admobFullLoading stays true here, which blocks further loads until the ad is shown,
        // fails to show or is dismissed.
        AdManager.admobInterstitial = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new AdmobFullScreenCallback(this));
    }
}
