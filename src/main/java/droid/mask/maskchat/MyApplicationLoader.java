/*
 * Runs once when the process starts and sets up app-wide ad state. It first registers one test
 * device id in the global Mobile Ads request configuration, so that this setting is in place
 * before any ad request. It then builds one AppOpenManager and keeps it in a static field for the
 * rest of the app. The ad unit id comes from the "AppOpenId" default preference, or from a string
 * resource when that key is unset.
 */
package droid.mask.maskchat;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;

import config.AdConstants;

import droid.mask.maskchat.open.AppOpenManager;

import java.util.Arrays;
import java.util.List;

public class MyApplicationLoader extends Application {
    /**
     * Assigned only in onCreate, so it stays null until the Application has been created.
     */
    public static AppOpenManager appOpenManager;
    SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        List<String> testDeviceIds = Arrays.asList("762DD0B9859A033C6052B9E0DECA40E3");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appOpenManager = new AppOpenManager(
                this,
                AdConstants.APP_OPEN_CONFIG,
                preferences.getString("AppOpenId", this.getResources().getString(R.string.appOpen)),
                new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT);
    }
}
