// Stand-in for Facebook Audience Network's Ad (its served SDK runs only on a device): an ad with a
// placement id.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
