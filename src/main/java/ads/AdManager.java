/*
 * Loads and shows banner, native and full-screen interstitial ads from Google's mobile ads SDK and
 * Facebook's Audience Network. The Google ads come in two sets of unit IDs, read under the A and
 * Ax preference keys. Banner and native ads go into RelativeLayout containers that the caller
 * supplies, and most paths empty and hide the container when the ad is switched off, the device is
 * offline or the load fails. Interstitials follow a load, schedule, post, show order. A load
 * stores the ad in a static field through a callback class, a schedule call builds a show task, a
 * post call runs that task on the main looper, and the task shows the stored ad on the activity's
 * UI thread. Static Loading and Retry flags are shared by every instance and by the callback
 * classes: they stop repeated loads per network and mark failed loads so that a later schedule
 * call starts a new one.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.NetworkUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import droid.mask.maskchat.R;

/**
 * Reads ad unit IDs and on/off switches from the default SharedPreferences. Every load and show
 * path first needs NetworkUtil.isOnline and a per-network boolean key that defaults to false, so an
 * unset key means that ad is never requested.
 */
public class AdManager {

    /**
     * Per instance. After a native load reaches onAdFailedToLoad, the matching flag stays false for
     * this instance, and later loaded native ads are not attached.
     */
    public boolean adxNativeEnabled = true, admobNativeEnabled = true;
    /**
     * These flags are shared by all AdManager instances and by the load and full-screen callback
     * classes. Loading is set when a load starts and stays set after a successful load, so the
     * load methods do nothing while an ad is pending or waiting to be shown. Retry is set by a
     * failed load, and for Facebook by any interstitial error, so that the next schedule call
     * clears both flags and loads again.
     */
    public static boolean
            admobFullLoading, adxFullLoading, fbFullLoading,
            admobFullRetry, adxFullRetry, fbFullRetry;

    /**
     * These hold the containers from the latest showAdmobNative and showAdxNative calls. The load
     * listeners read these fields rather than the parameter, so a call made before an earlier load
     * completes sends that earlier ad into the newer container.
     */
    RelativeLayout admobNativeContainer;
    RelativeLayout adxNativeContainer;

    /**
     * These hold the last native view inflated for each network; each loaded ad replaces the
     * previous one.
     */
    NativeAdView admobNativeView;
    NativeAdView adxNativeView;

    /**
     * The preferences are read on every call, so changed switches or unit IDs take effect on the
     * next call without building a new AdManager.
     */
    SharedPreferences preferences;

    /**
     * These are static, so an interstitial loaded through one AdManager can be shown through
     * another. The Google fields are written only by their load callbacks, and a failed load sets
     * them back to null.
     */
    static com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    static com.google.android.gms.ads.interstitial.InterstitialAd adxInterstitial;
    /**
     * Each Facebook load call replaces this after destroying the previous instance.
     */
    static InterstitialAd fbInterstitial;

    /**
     * Each post call creates a new main-looper Handler and stores it here.
     */
    private Handler
            admobShowHandler,
            adxShowHandler,
            fbShowHandler;

    /**
     * The schedule methods set these and the post methods post them, so a schedule call must come
     * first; otherwise the post call posts whatever the field held before, which is null at first.
     */
    private Runnable
            admobShowTask,
            adxShowTask,
            fbShowTask;

    /**
     * Only the default SharedPreferences of the given context is kept, not the context itself.
     */
    public AdManager(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /*----------------- BANNER AD-----------------------------*/
    public void showAdmobBanner(final Context context, final RelativeLayout container, com.google.android.gms.ads.AdSize adSize, final boolean top) {
        // Both the online check and the isABannerShow switch must pass.
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isABannerShow", false)){
            // The banner joins the container only in onAdLoaded. After onAdFailedToLoad the container
            // is hidden instead.
            final com.google.android.gms.ads.AdView banner = new com.google.android.gms.ads.AdView(context);
            // The unit ID comes from the ABanner preference, or from the Ad_banner string resource
            // when the key is absent.
            banner.setAdUnitId(
                    preferences.getString("ABanner",
                            context.getResources().getString(R.string.Ad_banner)));
            banner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            AdRequest request = new AdRequest.Builder().build();

            banner.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    container.setVisibility(View.GONE);
                    container.setBackgroundColor(0);
                    container.removeAllViews();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clearing first keeps a repeated onAdLoaded from adding the banner a second time,
                    // since adding a view that already has a parent throws IllegalStateException.
                    container.removeAllViews();
                    container.addView(banner);
                }
            });
            banner.loadAd(request);
            // The params are WRAP_CONTENT: with top true the banner sits at the container's top,
            // otherwise at its bottom, and in both cases it is centred horizontally. They apply
            // once onAdLoaded adds the banner.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            banner.setLayoutParams(layoutParams);
        }
        else{
            // When offline or switched off, the container is emptied, made transparent and hidden.
            // No success path in this class sets a container back to VISIBLE, so a container
            // hidden here stays GONE unless the caller shows it again.
            container.setVisibility(View.GONE);
            container.setBackgroundColor(0);
            container.removeAllViews();
        }
    }


    /*-----------------------------Full AD------------------------------------------*/
    public void loadAdmobInterstitial(final Context context) {
        // The load is skipped when offline, when isAFullShow is unset or false, or while
        // admobFullLoading is still true because an earlier load has not yet failed, been shown,
        // failed to show or been dismissed.
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isAFullShow", false) && !admobFullLoading) {
            // The flag is set before the asynchronous load so that a second call made before the
            // callback arrives does nothing.
            admobFullLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The result goes to AdmobLoadCallback, which either stores the ad in
            // admobInterstitial or marks a retry.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    context,
                    preferences.getString("AFull",
                            context.getResources().getString(R.string.Ad_full)),
                    adRequest,
                    new AdmobLoadCallback(this, context));
        }
    }
    /**
     * This only prepares the show: it stores a new AdmobShowTask for postAdmobShowTask to run and,
     * if the last load failed, restarts loading at once. For example, after onAdFailedToLoad left
     * Retry true and Loading false, this call clears Retry and calls loadAdmobInterstitial again.
     * Any exception here is caught and ignored.
     */
    public void scheduleAdmobInterstitial(final Activity activity, final Context context){
        try {
            admobShowTask = new AdmobShowTask(this, activity, context);
            if(admobFullRetry){
                admobFullLoading = false;
                admobFullRetry = false;
                loadAdmobInterstitial(context);
            }
        }catch (Exception e){

        }
    }
    /**
     * Does nothing until a load callback has stored an interstitial. The reload after a normal
     * dismissal comes from AdmobFullScreenCallback.onAdDismissedFullScreenContent.
     */
    public void showAdmobInterstitial(final Activity activity, final Context context){
        try {
            // The field is not cleared after showing; only a later load callback replaces or nulls
            // it.
            if (admobInterstitial != null) {
                admobInterstitial.show(activity);
                // Retry can still be true here when a load failed and a later direct
                // loadAdmobInterstitial call succeeded, because onAdLoaded does not clear it. In
                // that case a new load starts right after the show.
                if(admobFullRetry){
                    admobFullLoading = false;
                    admobFullRetry = false;
                    loadAdmobInterstitial(context);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * This posts the task stored by scheduleAdmobInterstitial to the main thread after 1 ms. The
     * task then hands the work to the activity's UI thread, where showAdmobInterstitial runs.
     */
    public void postAdmobShowTask(){
        try {
            admobShowHandler = new Handler(Looper.getMainLooper());
            admobShowHandler.postDelayed(admobShowTask, 1);
        }catch (Exception e){

        }
    }


    /*-----------------------------Native AD------------------------------------------*/
    public void showAdxNative(final Context context, final RelativeLayout container, final boolean banner) {
        // The container is stored before the checks so that the listeners below, which read the
        // field, use this call's container.
        adxNativeContainer = container;
        // Both the online check and isAxNativeShow must pass; otherwise this container is cleared
        // and hidden at once.
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isAxNativeShow", false)){
            // The unit ID comes from the AxNative preference, or from the Axnative string resource
            // when the key is absent.
            AdLoader.Builder builder =
                    new AdLoader.Builder(context,
                            preferences.getString("AxNative",
                                    context.getResources().getString(R.string.Axnative)));

            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // With banner true the native_banner_ads layout is used; otherwise
                    // native_full_ads, which is the only case where populateNativeAdView looks up
                    // ad_media. Inflating with a null root leaves the view unattached until it is
                    // added below.
                    adxNativeView = !banner ?
                            (NativeAdView) inflater.inflate(R.layout.native_full_ads, null) :
                            (NativeAdView) inflater.inflate(R.layout.native_banner_ads, null);
                    populateNativeAdView(unifiedNativeAd, adxNativeView, banner);
                    // The container is emptied first so that only the newest ad remains in it. If
                    // a failed load on this instance has cleared adxNativeEnabled, the new ad is
                    // dropped and the container hidden instead.
                    adxNativeContainer.removeAllViews();
                    if(adxNativeEnabled)
                        adxNativeContainer.addView(adxNativeView);
                    else{
                        adxNativeContainer.setBackgroundColor(0);
                        adxNativeContainer.removeAllViews();
                        adxNativeContainer.setVisibility(View.GONE);
                    }
                }});

            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adxNativeEnabled = false;
                    adxNativeContainer.setBackgroundColor(0);
                    adxNativeContainer.removeAllViews();
                    adxNativeContainer.setVisibility(View.GONE);
                }
            }).build().loadAd(new AdRequest.Builder().build());

        }else{
            container.setBackgroundColor(0);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
    /**
     * The flow matches showAdxNative, but with the isANativeShow switch, the ANative unit ID and
     * the admobNative fields. This method is also the fallback when a Facebook native load fails
     * with isFailLoad set.
     */
    public void showAdmobNative(final Context context, final RelativeLayout container, final boolean banner) {
        admobNativeContainer = container;
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isANativeShow", false)){
            AdLoader.Builder builder =
                    new AdLoader.Builder(context,
                            preferences.getString("ANative",
                                    context.getResources().getString(R.string.Ad_native)));

            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    admobNativeView = !banner ?
                            (NativeAdView) inflater.inflate(R.layout.native_full_ads, null) :
                            (NativeAdView) inflater.inflate(R.layout.native_banner_ads, null);
                    populateNativeAdView(unifiedNativeAd, admobNativeView, banner);
                    admobNativeContainer.removeAllViews();
                    if(admobNativeEnabled)
                        admobNativeContainer.addView(admobNativeView);
                    else{
                        admobNativeContainer.setBackgroundColor(0);
                        admobNativeContainer.removeAllViews();
                        admobNativeContainer.setVisibility(View.GONE);
                    }

                }});

            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    admobNativeEnabled = false;
                    admobNativeContainer.setBackgroundColor(0);
                    admobNativeContainer.removeAllViews();
                    admobNativeContainer.setVisibility(View.GONE);
                }
            }).build().loadAd(new AdRequest.Builder().build());

        }else{
            container.setBackgroundColor(0);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
    /**
     * Every asset id looked up below must exist in the chosen layout, apart from ad_media in the
     * banner layout, or the getter calls throw. The headline, body, price, store and advertiser
     * views must be TextViews, the call-to-action a Button, the icon an ImageView and the stars a
     * RatingBar, or the casts fail.
     */
    private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView, boolean adBanner) {
        // Only the full layout gets a media view; with banner true, ad_media is never looked up.
        if (!adBanner){
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
        }
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide assets that are missing.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        }else{
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getPrice() == null)
            adView.getPriceView().setVisibility(View.GONE);
        else{
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore()== null)
            adView.getStoreView().setVisibility(View.GONE);
        else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null)
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        adView.getStarRatingView().setVisibility(View.GONE);


        if (nativeAd.getAdvertiser() == null)
            adView.getAdvertiserView().setVisibility(View.GONE);
        else{
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Register the native ad with its view.
        adView.setNativeAd(nativeAd);

        nativeAd.getMediaContent().getVideoController();
    }







        /*-----------------ADX AD-----------------------------*/

    public void showAdxBanner(final Context context, final RelativeLayout container, com.google.android.gms.ads.AdSize adSize, final boolean top) {
        // The flow matches showAdmobBanner, gated by isAxBannerShow and using the AxBanner unit ID
        // or the Axbanner resource.
        if(NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isAxBannerShow", false)){
            final com.google.android.gms.ads.AdView banner = new com.google.android.gms.ads.AdView(context);
            banner.setAdUnitId(
                    preferences.getString("AxBanner",
                            context.getResources().getString(R.string.Axbanner)));
            banner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            AdRequest request = new AdRequest.Builder().build();
            banner.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    container.setVisibility(View.GONE);
                    container.setBackgroundColor(0);
                    container.removeAllViews();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    container.removeAllViews();
                    container.addView(banner);
                }
            });

            banner.loadAd(request);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            banner.setLayoutParams(layoutParams);
        }
        else{
            container.setVisibility(View.GONE);
            container.setBackgroundColor(0);
            container.removeAllViews();
        }
    }
    /**
     * The guard matches loadAdmobInterstitial but uses the isShowAdxFull switch and the
     * adxFullLoading flag; the result goes to AdxLoadCallback.
     */
    public void loadAdxInterstitial(final Context context) {
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isShowAdxFull", false)&& !adxFullLoading) {
            adxFullLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    context,
                    preferences.getString("AdXFull",
                            context.getResources().getString(R.string.AdXfull)),
                    adRequest,
                    new AdxLoadCallback(this, context));
        }
    }
    /**
     * This stores a new AdxShowTask for postAdxShowTask and, if the last Adx load failed, clears
     * both flags and restarts loading at once. Exceptions are caught and ignored.
     */
    public void scheduleAdxInterstitial(final Activity activity, final Context context){
        try {
            adxShowTask = new AdxShowTask(this, activity, context);
            if(adxFullRetry){
                adxFullLoading = false;
                adxFullRetry = false;
                loadAdxInterstitial(context);
            }
        }catch (Exception e){

        }
    }
    /**
     * This mirrors showAdmobInterstitial for the Adx ad and does nothing while adxInterstitial is
     * null, for example after a failed load.
     */
    public void showAdxInterstitial(final Activity activity, final Context context){
        try {
            if (adxInterstitial != null) {
                adxInterstitial.show(activity);
                if(adxFullRetry){
                    adxFullLoading = false;
                    adxFullRetry = false;
                    loadAdxInterstitial(context);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * This runs the task stored by scheduleAdxInterstitial on the main looper after 1 ms.
     */
    public void postAdxShowTask(){
        try {
            adxShowHandler = new Handler(Looper.getMainLooper());
            adxShowHandler.postDelayed(adxShowTask, 1);
        }catch (Exception e){

        }
    }


        /*-----------------FACEBOOK AD-----------------------------*/
    public void showFacebookBanner(final Context context, final RelativeLayout container, final boolean top, AdSize adSize) {
        // Unlike the Google banners, there is no else branch, so when offline or switched off the
        // container is left as it was. Exceptions in the body are caught and ignored.
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isFBannerShow", false)){
            try {
                // The AdView is built with the application context and the adSize argument; its
                // unit ID comes from FBanner or the f_banner resource.
                AdView adView = new AdView(context.getApplicationContext(),
                        preferences.getString("FBanner",
                                context.getResources().getString(R.string.f_banner)),
                        adSize);
                // The view is added before loading, so the container holds it even while the ad is
                // empty. Adding it first also makes getLayoutParams return the
                // RelativeLayout.LayoutParams the container generated, which the cast below relies
                // on.
                container.addView(adView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();
                if(top) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // Create a listener to receive ad events
                AdListener listener = new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // On error the container is cleared and hidden, which also removes the
                        // AdView added above.
                        container.setBackgroundColor(0);
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // On load only the background color changes; visibility is left as it was.
                        container.setBackgroundColor(Color.parseColor("#557efa"));
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };

                adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
                // This is the same params object fetched above; setting it again requests a new
                // layout that applies the top or bottom rule.
                adView.setLayoutParams(layoutParams);

            }catch (Exception e){

            }
        }
    }
    /**
     * A Facebook interstitial load starts only when online, when isFFullShow is true and when
     * fbFullLoading is false.
     */
    public void loadFacebookInterstitial(final Context context) {
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isFFullShow", false)&& !fbFullLoading) {
            // Set before the request. Each call destroys fbInterstitial and replaces it with a new
            // instance.
            fbFullLoading = true;
            if (fbInterstitial != null) {
                fbInterstitial.destroy();
            }
            fbInterstitial = new InterstitialAd(context,
                    preferences.getString("FFull",
                            context.getResources().getString(R.string.f_full)));
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                // Among these listener callbacks, only dismissal clears fbFullLoading; it then
                // clears Retry too and loads the next ad.
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    fbFullLoading = false;
                    fbFullRetry = false;
                    loadFacebookInterstitial(context);
                }

                // fbFullLoading stays true after an error, so further load calls do nothing until
                // a schedule call sees Retry. For example, a load sets Loading true and onError
                // sets Retry true. loadFacebookInterstitial then returns at once, and
                // scheduleFacebookInterstitial while online sets both flags false and loads again.
                @Override
                public void onError(Ad ad, AdError adError) {
                    fbFullRetry = true;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fbFullRetry = false;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            fbInterstitial.loadAd(
                    fbInterstitial.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build());
        }
    }
    /**
     * Unlike the Google schedule methods, this needs the device online both to store the new
     * FacebookShowTask and to restart a failed load; while offline, fbShowTask keeps its earlier
     * value.
     */
    public void scheduleFacebookInterstitial(final Activity activity, final Context context){
        try {
            if (NetworkUtil.getInstance(context).isOnline(context)) {
                fbShowTask = new FacebookShowTask(this, activity, context);
                if(fbFullRetry){
                    fbFullLoading = false;
                    fbFullRetry = false;
                    loadFacebookInterstitial(context);
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Unlike the Google show methods, this takes no activity. It needs the device online,
     * isFFullShow true and an interstitial whose isAdLoaded is true.
     */
    public void showFacebookInterstitial(final Context context){
        try {
            if (NetworkUtil.getInstance(context).isOnline(context) &&
                    preferences.getBoolean("isFFullShow", false)){
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                    if(fbFullRetry){
                        fbFullLoading = false;
                        fbFullRetry = false;
                        loadFacebookInterstitial(context);
                    }
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * This runs the task stored by scheduleFacebookInterstitial on the main looper after 1 ms.
     */
    public void postFacebookShowTask(){
        try {
            fbShowHandler = new Handler(Looper.getMainLooper());
            fbShowHandler.postDelayed(fbShowTask, 1);
        }catch (Exception e){

        }
    }
    /**
     * The ad is rendered with the SDK's NativeAdView.render template, not with the layouts used
     * for Google native ads.
     */
    public void showFacebookNative(final Context context, final RelativeLayout container) {
        if (NetworkUtil.getInstance(context).isOnline(context) &&
                preferences.getBoolean("isFNativeShow", false)){
            // Each call creates a new NativeAd; its unit ID comes from FNative or the f_native
            // resource.
            final NativeAd nativeAd = new NativeAd(context,
                    preferences.getString("FNative",
                            context.getResources().getString(R.string.f_native)));
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // With isFailLoad true, a Facebook failure falls back to a Google native ad in
                    // the same container with the full layout. That fallback still needs
                    // isANativeShow, or it hides the container itself.
                    if(preferences.getBoolean("isFailLoad", false)){
                        showAdmobNative(context, container, false);
                    }
                    else{
                        container.setBackgroundColor(0);
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The container is emptied first so that only this ad remains.
                    container.removeAllViews();
                    View adView = com.facebook.ads.NativeAdView.render(context, nativeAd);
                    // The view fills the full width and is 800 high. RelativeLayout.LayoutParams
                    // sizes are raw pixels, so the height on screen varies with screen density.
                    container.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }else{
            container.setBackgroundColor(0);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

}
