// Stand-in for Facebook Audience Network's AdSize (its served SDK runs only on a device): only the
// 90 dp banner.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
