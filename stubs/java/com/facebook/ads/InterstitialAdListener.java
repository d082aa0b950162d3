// Stand-in for Facebook Audience Network's InterstitialAdListener (its served SDK runs only on a
// device): adds the shown and dismissed events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
