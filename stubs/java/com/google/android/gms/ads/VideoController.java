// Stand-in for the Google Mobile Ads SDK's VideoController (not served here): there is no video to control.
package com.google.android.gms.ads;

public class VideoController {
}
