package ads;

import c3.h_2;

class AdxFullScreenCallback extends h_2 {

    final AdxLoadCallback loadCallback;

    AdxFullScreenCallback(AdxLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Clears both flags and loads the next ad. c and e clear only Loading and leave Retry as it
     * was.
     */
    @Override
    public void b() {
        super.b();
        AdManager.adxFullLoading = false;
        AdManager.adxFullRetry = false;
        this.loadCallback.adManager.loadAdxInterstitial(loadCallback.context);
    }

    @Override
    public void c(com.google.android.gms.ads.a_2 adError) {
        super.c(adError);
        AdManager.adxFullLoading = false;
    }

    @Override
    public void e() {
        super.e();
        AdManager.adxFullLoading = false;
    }
}
