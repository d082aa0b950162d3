/*
 * Runs the main screen: a drawer menu for the theme screen, the store page, sharing and the
 * privacy policy; a switch that starts or stops TouchService; and an exit dialog with a native ad
 * that back opens. The service flag, theme image and restart flag live in ThemePreferences. On
 * Android 6.0 and later the switch first sends the user to the overlay permission screen, and
 * onActivityResult enables the service when the user returns with the permission granted. onResume
 * stores the default theme image on first run, restarts the service and closes the app when a
 * restart is pending, and syncs the switch with the stored flag.
 */
package droid.mask.maskchat.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import droid.mask.maskchat.R;
import droid.mask.maskchat.service.TouchService;

import navigation.DrawerHelper;

import ads.AdManager;

import menu.HeaderItem;
import menu.MenuAdapter;
import menu.DrawerItem;
import menu.MenuItemBuilder;

import util.BitmapEncoder;
import util.ThemePreferences;

import theme.ThemeFragment;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity implements MenuAdapter.OnMenuItemClickListener {

    private ThemePreferences settingsManager;

    private SwitchCompat serviceSwitch;
    private DrawerHelper drawerMenu;
    private Drawable[] screenIcons;
    private String[] screenTitles;

    SharedPreferences appPrefs;

    AdManager nativeAdManager;

    /**
     * Built once by setupExitDialog in onCreate, and stays null if construction fails before
     * assignment.
     */
    Dialog exitDialog;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs = null;

    /**
     * If the dialog is missing, back does nothing. If show() throws, the app closes instead.
     */
    private void showExitDialog() {
        try {
            if (exitDialog != null)
                exitDialog.show();
        } catch (Exception e) {

            closeApp();
        }
    }

    private int resolveColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * Pairs the icon and title at the same index of the two resource arrays, so both arrays must
     * be loaded before this is called, as onCreate does.
     */
    private DrawerItem createMenuItem(int position) {
        return new MenuItemBuilder(screenIcons[position], screenTitles[position])
                .withTint(resolveColor(R.color.textColorSecondary))
                .withTextTint(resolveColor(R.color.textColorPrimary))
                .withSelectedTint(resolveColor(R.color.colorAccent))
                .withSelectedTextTint(resolveColor(R.color.colorAccent));
    }

    /**
     * On Lollipop and later the task is also removed from recents; older versions only finish this
     * activity.
     */
    private void closeApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    // Shows a native ad from the network chosen in preferences; the mixed modes rotate between networks.
    private void loadNativeAd(RelativeLayout adLayout) {
        // BackNative modes work like the banner logic. "fb" and "adx" use one network, "ad-adx"
        // and "ad-fb" alternate on BackNativeAds starting with AdMob, "tripple" cycles through
        // admob, adx and fb via BackNativeAdsData, and an unknown mode hides the layout.
        if (!prefs.getString("BackNative", "admob").equals("admob")) {
            if (prefs.getString("BackNative", "admob").equals("fb")) {
                nativeAdManager.showFacebookNative(getApplicationContext(), adLayout);
            } else if (prefs.getString("BackNative", "admob").equals("adx")) {
                nativeAdManager.showAdxNative(getApplicationContext(), adLayout, false);
            } else if (prefs.getString("BackNative", "admob").equals("ad-adx")) {
                if (!prefs.getBoolean("BackNativeAds", true)) {
                    nativeAdManager.showAdxNative(getApplicationContext(), adLayout, false);
                    prefsEditor.putBoolean("BackNativeAds", true);
                } else {
                    nativeAdManager.showAdmobNative(getApplicationContext(), adLayout, false);
                    prefsEditor.putBoolean("BackNativeAds", false);
                }
            } else if (prefs.getString("BackNative", "admob").equals("ad-fb")) {
                if (!prefs.getBoolean("BackNativeAds", true)) {
                    nativeAdManager.showFacebookNative(getApplicationContext(), adLayout);
                    prefsEditor.putBoolean("BackNativeAds", true);
                } else {
                    nativeAdManager.showAdmobNative(getApplicationContext(), adLayout, false);
                    prefsEditor.putBoolean("BackNativeAds", false);
                }

            } else if (prefs.getString("BackNative", "admob").equals("tripple")) {
                if (prefs.getString("BackNativeAdsData", "admob").equals("admob")) {
                    nativeAdManager.showAdmobNative(getApplicationContext(), adLayout, false);
                    prefsEditor.putString("BackNativeAdsData", "adx");
                } else if (prefs.getString("BackNativeAdsData", "admob").equals("adx")) {
                    nativeAdManager.showAdxNative(getApplicationContext(), adLayout, false);
                    prefsEditor.putString("BackNativeAdsData", "fb");
                } else if (prefs.getString("BackNativeAdsData", "admob").equals("fb")) {
                    nativeAdManager.showFacebookNative(getApplicationContext(), adLayout);
                    prefsEditor.putString("BackNativeAdsData", "admob");
                }
            } else adLayout.setVisibility(View.GONE);
        } else if (prefs.getString("BackNative", "admob").equals("admob")) {
            nativeAdManager.showAdmobNative(getApplicationContext(), adLayout, false);
        }
        // Persists the rotation state synchronously so the next exit dialog built on a later
        // launch moves to the next network.
        prefsEditor.commit();
        prefsEditor.apply();
    }

    /**
     * An entry that resolves to no resource (id 0) leaves a null slot, so indexes still line up
     * with the titles. The TypedArray is recycled once it has been read.
     */
    private Drawable[] loadScreenIcons() {
        TypedArray array = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[array.length()];
        for (int i = 0; i < array.length(); i++) {
            int id = array.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        array.recycle();
        return icons;
    }

    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    /**
     * Uses the framework fragment manager and replaces whatever fragment is currently in the
     * container.
     */
    private void showFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The native ad is loaded once here, when the dialog is built, so the same ad view is reused
     * each time back is pressed. Exceptions are swallowed, so a failure only affects what back
     * shows.
     */
    public void setupExitDialog() {
        try {
            exitDialog = new Dialog(this);
            exitDialog.setContentView(R.layout.exit_dialog);
            ImageView noButton, yesButton;
            noButton = exitDialog.findViewById(R.id.n11);
            yesButton = exitDialog.findViewById(R.id.yess);
            loadNativeAd(exitDialog.findViewById(R.id.native_container));

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    closeApp();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Positions follow the adapter list built in onCreate: 0 opens the theme fragment, 1 the store
     * page, 2 sharing and 4 the privacy policy. Position 3 is the header and does nothing.
     */
    @Override
    public void onItemSelected(int position) {
        if (position == 0) {
            showFragment(new ThemeFragment());
        }
        if (position == 1) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The market scheme opens a store app. If no app handles it, the exception is ignored
            // and nothing happens.
            i.setData(Uri.parse("market://details?id=" + getPackageName()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        }
        if (position == 2) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, "Take a look at:");
            // The share text is the tellafriend string followed directly by the package name, with
            // no separator added.
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tellafriend) + getPackageName());
            share.setType("text/plain");
            startActivity(Intent.createChooser(share, "Share using"));
        }
        if (position == 4) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the overlay-permission screen (request 101) with the permission granted
        // enables and starts the service.
        if (requestCode == 101 && Settings.canDrawOverlays(this)) {
            settingsManager.setServiceEnabled(true);
            startService(new Intent(MainActivity.this, TouchService.class));
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        nativeAdManager = new AdManager(getApplicationContext());
        // prefs, prefsEditor and nativeAdManager must exist before this call, because building the
        // dialog loads the native ad.
        setupExitDialog();

        settingsManager = ThemePreferences.getInstance(this);
        // The first-run flag read in onResume is kept in this separate preferences file.
        appPrefs = getSharedPreferences("droid.mask.maskchat", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.serviceSwitch = findViewById(R.id.serviceButton);
        // The switch is set before its listener is attached, so restoring its state here neither
        // starts nor stops the service.
        if (settingsManager.isServiceEnabled()) {
            this.serviceSwitch.setChecked(true);
        } else {
            this.serviceSwitch.setChecked(false);
        }

        drawerMenu = new DrawerHelper(this);
        drawerMenu.withToolbar(toolbar)
                .withMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer)
                .attach();

        screenIcons = loadScreenIcons();
        screenTitles = loadScreenTitles();

        // Index 3 is a header, which is why createMenuItem(3) is never called and the clickable
        // positions are 0, 1, 2 and 4.
        MenuAdapter adapter = new MenuAdapter(Arrays.asList(
                createMenuItem(0),
                createMenuItem(1),
                createMenuItem(2),
                new HeaderItem(0),
                createMenuItem(4)
        ));

        adapter.setListener(this);

        RecyclerView list = findViewById(R.id.list);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setSelected(0);

        // On Android 6.0 and later without overlay permission, nothing is started here and the
        // permission screen opens instead. The switch stays checked until onResume resyncs it from
        // the stored flag.
        this.serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // On button on
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(myIntent, 101);
                        } else {
                            settingsManager.setServiceEnabled(true);
                            startService(new Intent(MainActivity.this, TouchService.class));
                        }
                    } else {
                        settingsManager.setServiceEnabled(true);
                        startService(new Intent(MainActivity.this, TouchService.class));
                    }
                } else // To check if the toggle is turned off.
                    if (!isChecked) {
                        settingsManager.setServiceEnabled(false);
                        stopService(new Intent(MainActivity.this, TouchService.class));
                    }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume, the bundled default image is stored as the theme image and the flag
        // is cleared with a synchronous commit, so this runs only once per install.
        if (appPrefs.getBoolean("firstrun", true)) {
            Bitmap defaultAsBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_shutter);
            settingsManager.setThemeImage(BitmapEncoder.encode(defaultAsBitmap));
            appPrefs.edit().putBoolean("firstrun", false).commit();
        }

        // A pending restart restarts the service with stop then start, clears the flag so it does
        // not repeat, and closes the app.
        if (settingsManager.isRestartPending()) {
            stopService(new Intent(MainActivity.this, TouchService.class));
            startService(new Intent(MainActivity.this, TouchService.class));
            settingsManager.setRestartPending(false);
            closeApp();
        }

        // Update the switch when app is resumed
        if (this.serviceSwitch != null) {
            // setChecked runs the listener when the value changes. For example, after the overlay
            // permission is denied the switch returns to off, which marks the service disabled and
            // calls stopService.
            this.serviceSwitch.setChecked(settingsManager.isServiceEnabled());
        }
    }
}
