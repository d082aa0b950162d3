package droid.mask.maskchat.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps one app-open ad loaded and shows it when the app comes back to the foreground, while the
 * boolean preference named by the config key is true. The foreground is tracked by counting
 * started activities.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final String configKey;
    private final AdRequest adRequest;
    private final int orientation;
    private String appOpenId;

    private AppOpenAd appOpenAd;
    /**
     * The callback of the load in flight, or null. Answers to any other callback are stale and
     * ignored.
     */
    private AppOpenAd.AppOpenAdLoadCallback pendingLoad;
    private boolean showing;
    private int startedActivities;
    private boolean changingConfigurations;

    public AppOpenManager(Application application, String configKey, String appOpenId,
                          AdRequest adRequest, int orientation) {
        this.application = application;
        this.configKey = configKey;
        this.appOpenId = appOpenId != null ? appOpenId : "";
        this.adRequest = adRequest;
        this.orientation = orientation;
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    public String getAppOpenId() {
        return appOpenId;
    }

    /**
     * Drops the loaded ad and any load in flight, then loads for the new id; an empty id loads
     * nothing.
     */
    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId != null ? appOpenId : "";
        this.appOpenAd = null;
        this.pendingLoad = null;
        loadAd();
    }

    private void loadAd() {
        if (TextUtils.isEmpty(appOpenId) || appOpenAd != null || pendingLoad != null) {
            return;
        }
        pendingLoad = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                if (pendingLoad == this) {
                    pendingLoad = null;
                    appOpenAd = ad;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (pendingLoad == this) {
                    pendingLoad = null;
                }
            }
        };
        AppOpenAd.load(application, appOpenId, adRequest, orientation, pendingLoad);
    }

    private void onForeground(Activity activity) {
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(application).getBoolean(configKey, false);
        if (!enabled || showing || appOpenAd == null) {
            loadAd();
            return;
        }
        final AppOpenAd ad = appOpenAd;
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onShowEnded(ad);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onShowEnded(ad);
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        ad.show(activity);
    }

    private void onShowEnded(AppOpenAd ad) {
        showing = false;
        // The id may have changed while the ad was showing, and then another ad may be loaded.
        if (appOpenAd == ad) {
            appOpenAd = null;
        }
        loadAd();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // An activity recreated for a configuration change does not mean the app came back.
        if (startedActivities == 1 && !changingConfigurations) {
            onForeground(activity);
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
