// Stand-in for Facebook Audience Network's NativeAdListener (its served SDK runs only on a device):
// adds the media event.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
