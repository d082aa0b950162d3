package ads;

import android.content.Context;

import k3.b_2;

/**
 * Load callback for loadAdmobInterstitial. After a failure in a, the next schedule or show call
 * starts a new load.
 */
class AdmobLoadCallback extends b_2 {

    final AdManager adManager;
    final Context context;

    AdmobLoadCallback(AdManager adManager, Context context) {
        this.adManager = adManager;
        this.context = context;
    }

    @Override
    public void a(com.google.android.gms.ads.e_2 loadAdError) {
        super.a(loadAdError);
        AdManager.admobInterstitial = null;
        AdManager.admobFullLoading = false;
        AdManager.admobFullRetry = true;

    }

    @Override
    public void b(k3.a_2 interstitialAd) {
        super.b(interstitialAd);
        AdManager.admobInterstitial = interstitialAd;
        // Attaches the full-screen callback that reloads after dismissal.
        interstitialAd.b(new AdmobFullScreenCallback(this));
    }
}
