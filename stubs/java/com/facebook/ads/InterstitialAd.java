// Stand-in for Facebook Audience Network's InterstitialAd (its served SDK runs only on a device): no
// network. A load answers on the main looper, loaded for a non-empty placement id, onError for an
// empty one; show reports displayed at once and dismissed on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId != null && !placementId.isEmpty()) {
                adLoaded = true;
                if (listener != null) {
                    listener.onAdLoaded(this);
                }
            } else if (listener != null) {
                listener.onError(this, new AdError(1001, "No fill: the placement id is empty"));
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /** Returns false when no ad is loaded; a shown ad is used up. */
    public boolean show() {
        if (!adLoaded) {
            return false;
        }
        adLoaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            InterstitialAdListener shown = listener;
            new Handler(Looper.getMainLooper()).post(() -> shown.onInterstitialDismissed(this));
        }
        return true;
    }

    /** A destroyed ad is no longer loaded and drops its listener; a show already made still reports its dismissal. */
    public void destroy() {
        adLoaded = false;
        listener = null;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener listener;

        private InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
