package ads;

import c3.h_2;

class AdmobFullScreenCallback extends h_2 {

    final AdmobLoadCallback loadCallback;

    AdmobFullScreenCallback(AdmobLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Clears both flags and loads the next ad. c and e clear only Loading and leave Retry as it
     * was.
     */
    @Override
    public void b() {
        super.b();
        AdManager.admobFullLoading = false;
        AdManager.admobFullRetry = false;
        this.loadCallback.adManager.loadAdmobInterstitial(loadCallback.context);
    }

    @Override
    public void c(com.google.android.gms.ads.a_2 adError) {
        super.c(adError);
        AdManager.admobFullLoading = false;
    }

    @Override
    public void e() {
        super.e();
        AdManager.admobFullLoading = false;
    }
}
