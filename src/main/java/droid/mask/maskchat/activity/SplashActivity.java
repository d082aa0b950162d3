/*
 * Splash screen that checks storage permissions, fetches a remote '@'-separated list of ad unit
 * ids and flags, stores them in the default SharedPreferences, starts interstitial loads and then
 * opens MainActivity after a delay. Each path through fetchRemoteConfig (offline, request failure,
 * success, or an exception while parsing) ends in scheduleNavigation, while a denied permission
 * finishes the activity instead. Navigation depends on two flags: windowHasFocus, which
 * onWindowFocusChanged updates, and delayElapsed, which navigateRunnable sets. If the 2500 ms
 * delay ends while the window has no focus, the runnable only marks the delay as elapsed, and the
 * next focus gain posts a new runnable that navigates after 2000 ms. showAds picks which network's
 * show task runs, and in mixed modes it rotates between networks using keys stored in the
 * preferences.
 */
package droid.mask.maskchat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import droid.mask.maskchat.MyApplicationLoader;
import droid.mask.maskchat.R;

import ads.AdManager;

import androidx.core.app.ActivityCompat;

import util.NetworkUtil;

public class SplashActivity extends AppCompatActivity {
    /**
     * Mirrors the latest value reported to onWindowFocusChanged; navigateRunnable reads it to
     * decide whether it may navigate.
     */
    boolean windowHasFocus = false;
    /**
     * Set once the first delay has run; onWindowFocusChanged uses it to tell that navigation was
     * skipped for lack of focus.
     */
    boolean delayElapsed = false;
    /**
     * Both this handler and navigateRunnable are replaced in onWindowFocusChanged, so
     * removeCallbacks in onBackPressed always targets whichever pair is current.
     */
    Handler handler = new Handler();
    // Navigates only if the window already has focus; otherwise marks the delay as elapsed
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            if (windowHasFocus) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                showAds();
                finish();
            }
            // Set even after navigating; it only matters when focus was missing, because then
            // onWindowFocusChanged takes over the navigation.
            delayElapsed = true;
        }
    };

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AdManager adHelper;

    /**
     * Removes the pending navigation before finishing, so pressing back during the splash does not
     * open MainActivity a moment later.
     */
    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacks(navigateRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Both flags start false on each creation, so an earlier instance's state cannot skip the
        // delay.
        windowHasFocus = false;
        delayElapsed = false;

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is shared by the response handler and showAds, and their writes are saved
        // only when commit or apply runs.
        prefsEditor = prefs.edit();

        adHelper = new AdManager(getApplicationContext());

        // When a permission has to be requested, the fetch waits for onRequestPermissionsResult
        // and runs only if both permissions are granted.
        if (checkStoragePermissions()) {
            fetchRemoteConfig();
        }
    }

    private void fetchRemoteConfig() {
        if (NetworkUtil.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The only request parameter is the app's package name, sent as PName.
            params.put("PName", "" + getPackageName());
            // The stored host string is padded with filler letters that are stripped here
            client.post("http://" + getResources().getString(R.string.fetch1).replace("q", "").replace("Q", "").replace("w", "").replace("W", "").replace("x", "").replace("X", ""), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Response is a fixed-order list of '@'-separated values
                        String[] all_ids = new String(responseBody).split("@", -1);

                        // The limit of -1 keeps trailing empty fields, so an empty last value
                        // still gives an element. A reply with fewer than 39 fields throws
                        // ArrayIndexOutOfBoundsException, which the catch below turns into plain
                        // navigation without committing anything. An empty field 0 is stored as
                        // "blank", which matches no mode in loadAds or showAds.
                        prefsEditor.putString("isSplash", all_ids[0].trim().equals("") ? "blank" : all_ids[0].trim());

                        // Id fields fall back to string resources when empty. Flag fields fall
                        // back to false, and Boolean.parseBoolean is true only for "true" in any
                        // case, so "1" or "yes" also give false.
                        prefsEditor.putString("ABanner", all_ids[1].trim().equals("") ? getResources().getString(R.string.Ad_banner) : all_ids[1].trim());
                        prefsEditor.putString("AFull", all_ids[2].trim().equals("") ? getResources().getString(R.string.Ad_full) : all_ids[2].trim());
                        prefsEditor.putString("ANative", all_ids[3].trim().equals("") ? getResources().getString(R.string.Ad_native) : all_ids[3].trim());
                        prefsEditor.putString("AReward", all_ids[4].trim().equals("") ? getResources().getString(R.string.Ad_reward) : all_ids[4].trim());

                        prefsEditor.putBoolean("isABannerShow", !all_ids[5].trim().equals("") ? Boolean.parseBoolean(all_ids[5].trim()) : false);
                        prefsEditor.putBoolean("isAFullShow", !all_ids[6].trim().equals("") ? Boolean.parseBoolean(all_ids[6].trim()) : false);
                        prefsEditor.putBoolean("isANativeShow", !all_ids[7].trim().equals("") ? Boolean.parseBoolean(all_ids[7].trim()) : false);
                        prefsEditor.putBoolean("isARewardShow", !all_ids[8].trim().equals("") ? Boolean.parseBoolean(all_ids[8].trim()) : false);

                        if (!all_ids[9].trim().equals("")) {
                            prefsEditor.putString("FBanner", all_ids[9].trim());
                        } else {
                            prefsEditor.putString("FBanner", getResources().getString(R.string.f_banner));
                        }
                        if (!all_ids[10].trim().equals("")) {
                            prefsEditor.putString("FFull", all_ids[10].trim());
                        } else {
                            prefsEditor.putString("FFull", getResources().getString(R.string.f_full));
                        }
                        if (!all_ids[11].trim().equals("")) {
                            prefsEditor.putString("FNative", all_ids[11].trim());
                        } else {
                            prefsEditor.putString("FNative", getResources().getString(R.string.f_native));
                        }
                        if (!all_ids[12].trim().equals("")) {
                            prefsEditor.putString("FNativeBanner", all_ids[12].trim());
                        } else {
                            prefsEditor.putString("FNativeBanner", getResources().getString(R.string.f_bannernative));
                        }
                        prefsEditor.putBoolean("isFBannerShow", !all_ids[13].trim().equals("") ? Boolean.parseBoolean(all_ids[13].trim()) : false);
                        prefsEditor.putBoolean("isFFullShow", !all_ids[14].trim().equals("") ? Boolean.parseBoolean(all_ids[14].trim()) : false);
                        prefsEditor.putBoolean("isFNativeShow", !all_ids[15].trim().equals("") ? Boolean.parseBoolean(all_ids[15].trim()) : false);
                        prefsEditor.putBoolean("isFNativeBannerShow", !all_ids[16].trim().equals("") ? Boolean.parseBoolean(all_ids[16].trim()) : false);

                        // Network choice fields default to "admob", the ShowChatAds field to
                        // "none".
                        prefsEditor.putString("BackNative", !all_ids[17].trim().equals("") ? (all_ids[17].trim()) : "admob");
                        prefsEditor.putString("HomeNative", !all_ids[18].trim().equals("") ? (all_ids[18].trim()) : "admob");
                        prefsEditor.putString("ChatAd", !all_ids[19].trim().equals("") ? (all_ids[19].trim()) : "admob");
                        prefsEditor.putString("ShowChatAds", !all_ids[20].trim().equals("") ? (all_ids[20].trim()) : "none");
                        prefsEditor.putBoolean("isPreload", !all_ids[21].trim().equals("") ? Boolean.parseBoolean(all_ids[21].trim()) : false);
                        prefsEditor.putBoolean("isShowHome", !all_ids[22].trim().equals("") ? Boolean.parseBoolean(all_ids[22].trim()) : false);

                        if (!all_ids[23].trim().equals("")) {
                            prefsEditor.putString("AxBanner", all_ids[23].trim());
                        } else {
                            prefsEditor.putString("AxBanner", getResources().getString(R.string.Axbanner));
                        }
                        if (!all_ids[24].trim().equals("")) {
                            prefsEditor.putString("AdXFull", all_ids[24].trim());
                        } else {
                            prefsEditor.putString("AdXFull", getResources().getString(R.string.AdXfull));
                        }
                        if (!all_ids[25].trim().equals("")) {
                            prefsEditor.putString("AxNative", all_ids[25].trim());
                        } else {
                            prefsEditor.putString("AxNative", getResources().getString(R.string.Axnative));
                        }
                        prefsEditor.putBoolean("isAxBannerShow", !all_ids[26].trim().equals("") ? Boolean.parseBoolean(all_ids[26].trim()) : false);
                        prefsEditor.putBoolean("isShowAdxFull", !all_ids[27].trim().equals("") ? Boolean.parseBoolean(all_ids[27].trim()) : false);

                        prefsEditor.putBoolean("isAxNativeShow", !all_ids[28].trim().equals("") ? Boolean.parseBoolean(all_ids[28].trim()) : false);

                        prefsEditor.putString("AppOpenId", !all_ids[29].trim().equals("") ? (all_ids[29].trim()) : getResources().getString(R.string.appOpen));
                        prefsEditor.putBoolean("isShowAppOpen", !all_ids[30].trim().equals("") ? Boolean.parseBoolean(all_ids[30].trim()) : false);

                        // These placement fields default to "none" when the server leaves them
                        // empty.
                        prefsEditor.putString("AllBanner", !all_ids[31].trim().equals("") ? (all_ids[31].trim()) : "none");
                        prefsEditor.putString("AllFull", !all_ids[32].trim().equals("") ? (all_ids[32].trim()) : "none");
                        prefsEditor.putString("AllNative", !all_ids[33].trim().equals("") ? (all_ids[33].trim()) : "none");
                        prefsEditor.putString("SettingFull", !all_ids[34].trim().equals("") ? (all_ids[34].trim()) : "none");
                        prefsEditor.putBoolean("showOnBack", !all_ids[35].trim().equals("") ? Boolean.parseBoolean(all_ids[35].trim()) : false);
                        prefsEditor.putString("SettingNative", !all_ids[36].trim().equals("") ? (all_ids[36].trim()) : "none");
                        prefsEditor.putBoolean("isFailLoad", !all_ids[37].trim().equals("") ? Boolean.parseBoolean(all_ids[37].trim()) : false);
                        prefsEditor.putString("IntroFull", !all_ids[38].trim().equals("") ? (all_ids[38].trim()) : "none");

                        prefsEditor.commit();
                        prefsEditor.apply();

                        // When the app-open flag is on, the manager gets the stored trimmed id
                        // only if its current id differs from the raw, untrimmed field 29; when
                        // the flag is off, its id is set to an empty string.
                        if (prefs.getBoolean("isShowAppOpen", false)) {
                            if (!MyApplicationLoader.appOpenManager.getAppOpenId().equals(all_ids[29])) {
                                MyApplicationLoader.appOpenManager.setAppOpenId(prefs.getString("AppOpenId", getResources().getString(R.string.appOpen)));
                            }
                        } else {
                            MyApplicationLoader.appOpenManager.setAppOpenId("");
                        }

                        // All three interstitials start loading whatever the splash mode is;
                        // loadAds then schedules only the ones that mode uses.
                        adHelper.loadAdmobInterstitial(getApplicationContext());
                        adHelper.loadAdxInterstitial(getApplicationContext());
                        adHelper.loadFacebookInterstitial(getApplicationContext());

                        loadAds();

                        scheduleNavigation();
                    } catch (Exception e) {
                        scheduleNavigation();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    scheduleNavigation();
                }
            });
        } else {
            scheduleNavigation();
        }
    }

    /**
     * Reads isSplash, which defaults to "admob" when absent, and schedules one network for
     * "admob", "fb" or "adx", two for "ad-adx" or "ad-fb", and all three for "tripple"; any other
     * value schedules nothing.
     */
    private void loadAds() {
        if (prefs.getString("isSplash", "admob").equals("admob")) {
            adHelper.scheduleAdmobInterstitial(this, this);
        } else if (prefs.getString("isSplash", "admob").equals("fb")) {
            adHelper.scheduleFacebookInterstitial(this, this);
        } else if (prefs.getString("isSplash", "admob").equals("adx")) {
            adHelper.scheduleAdxInterstitial(this, this);
        } else if (prefs.getString("isSplash", "admob").equals("ad-adx")) {
            adHelper.scheduleAdmobInterstitial(this, this);
            adHelper.scheduleAdxInterstitial(this, this);
        } else if (prefs.getString("isSplash", "admob").equals("ad-fb")) {
            adHelper.scheduleAdmobInterstitial(this, this);
            adHelper.scheduleFacebookInterstitial(this, this);
        } else if (prefs.getString("isSplash", "admob").equals("tripple")) {
            adHelper.scheduleAdmobInterstitial(this, this);
            adHelper.scheduleAdxInterstitial(this, this);
            adHelper.scheduleFacebookInterstitial(this, this);
        }
    }

    /**
     * Runs once, right before finish, while the activity navigates. Single-network modes post
     * their show task without writing anything, while the mixed modes record which network should
     * come next.
     */
    private void showAds() {
        if (prefs.getString("isSplash", "admob").equals("admob")) {
            adHelper.postAdmobShowTask();
        } else if (prefs.getString("isSplash", "admob").equals("fb")) {
            adHelper.postFacebookShowTask();
        } else if (prefs.getString("isSplash", "admob").equals("adx")) {
            adHelper.postAdxShowTask();
        } else {
            // Mixed modes alternate between networks and remember the next one
            if (prefs.getString("isSplash", "admob").equals("ad-adx")) {
                // isSplashAds defaults to true, so the first "ad-adx" launch shows admob and
                // stores false, and the next launch shows adx and stores true again; "ad-fb"
                // alternates the same way.
                if (!prefs.getBoolean("isSplashAds", true)) {
                    adHelper.postAdxShowTask();
                    prefsEditor.putBoolean("isSplashAds", true);
                } else {
                    adHelper.postAdmobShowTask();
                    prefsEditor.putBoolean("isSplashAds", false);
                }
            } else if (prefs.getString("isSplash", "admob").equals("ad-fb")) {
                if (!prefs.getBoolean("isSplashAds", true)) {
                    adHelper.postFacebookShowTask();
                    prefsEditor.putBoolean("isSplashAds", true);
                } else {
                    adHelper.postAdmobShowTask();
                    prefsEditor.putBoolean("isSplashAds", false);
                }
            } else if (prefs.getString("isSplash", "admob").equals("tripple")) {
                // Cycles admob to adx to fb and back to admob, one step per launch, starting with
                // admob when the key is absent; an unknown stored value shows nothing and writes
                // nothing.
                if (prefs.getString("isSplashAdsData", "admob").equals("admob")) {
                    adHelper.postAdmobShowTask();
                    prefsEditor.putString("isSplashAdsData", "adx");
                } else if (prefs.getString("isSplashAdsData", "admob").equals("adx")) {
                    adHelper.postAdxShowTask();
                    prefsEditor.putString("isSplashAdsData", "fb");
                } else if (prefs.getString("isSplashAdsData", "admob").equals("fb")) {
                    adHelper.postFacebookShowTask();
                    prefsEditor.putString("isSplashAdsData", "admob");
                }
            } else {
                // Modes with no rotation return here, which skips the commit below.
                return;
            }

            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Each call posts the runnable again, so the first navigation check happens 2500 ms after the
     * fetch path ends.
     */
    public void scheduleNavigation() {
        handler.postDelayed(navigateRunnable, 2500);
    }

    /**
     * On API 23 and later, if either storage permission is missing it asks for both under request
     * code 201 and returns false; below API 23 it always returns true.
     */
    @SuppressLint("InlinedApi")
    boolean checkStoragePermissions() {
        int p = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean writeMissing = (p != PackageManager.PERMISSION_GRANTED);

        p = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean readMissing = (p != PackageManager.PERMISSION_GRANTED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (writeMissing || readMissing) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201: {
                // Index 0 is the write grant and index 1 the read grant, following the order of
                // the request array; both have to be granted for the fetch to start.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    fetchRemoteConfig();
                } else {
                    // A refusal closes the splash without ever scheduling navigation.
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default: {
                break;
            }
        }
    }

    /**
     * Records the focus state and, if the first delay already ran without focus, replaces the
     * handler and runnable with one that navigates after 2000 ms without checking focus. For
     * example, if a dialog covers the splash when the 2500 ms pass, the runnable only sets
     * delayElapsed, and regaining focus opens MainActivity 2000 ms later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowHasFocus = hasFocus;
        if (delayElapsed && hasFocus) {
            // The old runnable is removed from the old handler before the fields are replaced, so
            // it cannot also fire.
            handler.removeCallbacks(navigateRunnable);
            handler = new Handler();
            navigateRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    showAds();
                    finish();
                }
            };
            handler.postDelayed(navigateRunnable, 2000);
        }
    }
}
