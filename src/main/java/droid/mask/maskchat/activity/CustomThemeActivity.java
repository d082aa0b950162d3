/*
 * Lets the user pick a picture from the camera or the gallery. The picture is scaled to the
 * display width and to the display height less 100 dp, shown as a preview, and stored through
 * ThemePreferences as the "selected" image. Pressing apply runs a background task that writes it
 * as the theme image with opacity 100, then shows an interstitial and finishes the activity.
 * Banners and interstitials follow the "AllBanner" and "IntroFull" preference modes, and the mixed
 * modes keep their rotation state in the same preferences. onCreate must set prefs, prefsEditor
 * and adManager before any ad helper runs.
 */
package droid.mask.maskchat.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AdSize;

import droid.mask.maskchat.R;

import ads.AdManager;

import util.BitmapEncoder;
import util.ThemePreferences;

import java.io.IOException;

public class CustomThemeActivity extends AppCompatActivity {

    private TextView applyButton;
    private Uri imageUri;

    private Bitmap selectedBitmap;
    private ImageView previewImage;

    private ContentValues imageValues;

    private ThemePreferences themeManager;

    /**
     * Converts with the system display density, and the context plays no part in the result. At
     * density 2.5, 100 dp gives 250 px, and the cast truncates any fraction toward zero.
     */
    public static int dpToPx(Context context, int dp) {
        context.getResources();
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * onPreExecute shows a blocking dialog on the UI thread, doInBackground writes the preferences
     * off it, and onPostExecute updates the button, dismisses the dialog, triggers the
     * interstitial and closes the screen.
     */
    private class ApplyThemeTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            // Stores whichever bitmap is in selectedBitmap, either picked in onActivityResult or
            // restored in onCreate, as the active theme image.
            themeManager.setThemeImage(BitmapEncoder.encode(selectedBitmap));
            themeManager.setThemeOpacity(100);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            applyButton.setText("Applied");
            applyButton.setBackgroundResource(R.color.colorPrimaryDark);
            progressDialog.dismiss();
            // Runs before finish(), so the interstitial chosen by the IntroFull mode is triggered
            // while this activity still exists.
            showIntroFullAd();
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CustomThemeActivity.this);
            progressDialog.setCancelable(false);
            // The custom layout is set after show(), because the dialog installs its default
            // content when it is first shown and would replace a layout set earlier.
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_bar);
        }
    }

    /**
     * The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.customThemeToolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * All three are created in onCreate, and every ad helper below reads them, so those helpers
     * must not run earlier.
     */
    AdManager adManager;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    // Shows a banner from the network chosen in preferences; the mixed modes rotate between networks.
    private void loadBannerAd(RelativeLayout adLayout) {
        // AllBanner defaults to "admob". The values "fb" and "adx" show a single network, "ad-adx"
        // and "ad-fb" alternate using the boolean AllBannerAds, "tripple" cycles through admob,
        // adx and fb using AllBannerAdsData, and any other value hides the layout.
        if (!prefs.getString("AllBanner", "admob").equals("admob")) {
            if (prefs.getString("AllBanner", "admob").equals("fb")) {
                adManager.showFacebookBanner(getApplicationContext(), adLayout, false, AdSize.BANNER_HEIGHT_90);
            } else if (prefs.getString("AllBanner", "admob").equals("adx")) {
                adManager.showAdxBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
            } else if (prefs.getString("AllBanner", "admob").equals("ad-adx")) {
                // AllBannerAds defaults to true, so the first call shows AdMob and stores false,
                // and the next shows Adx and stores true. For example, ad-adx gives AdMob, Adx,
                // AdMob and so on across visits.
                if (!prefs.getBoolean("AllBannerAds", true)) {
                    adManager.showAdxBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
                    prefsEditor.putBoolean("AllBannerAds", true);
                } else {
                    adManager.showAdmobBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
                    prefsEditor.putBoolean("AllBannerAds", false);
                }
            } else if (prefs.getString("AllBanner", "admob").equals("ad-fb")) {
                if (!prefs.getBoolean("AllBannerAds", true)) {
                    adManager.showFacebookBanner(getApplicationContext(), adLayout, false, AdSize.BANNER_HEIGHT_90);
                    prefsEditor.putBoolean("AllBannerAds", true);
                } else {
                    adManager.showAdmobBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
                    prefsEditor.putBoolean("AllBannerAds", false);
                }

            } else if (prefs.getString("AllBanner", "admob").equals("tripple")) {
                // AllBannerAdsData names the network for this call and is moved on to the next
                // one. A stored value outside the three names matches no branch, so nothing is
                // shown and the value never advances.
                if (prefs.getString("AllBannerAdsData", "admob").equals("admob")) {
                    adManager.showAdmobBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
                    prefsEditor.putString("AllBannerAdsData", "adx");
                } else if (prefs.getString("AllBannerAdsData", "admob").equals("adx")) {
                    adManager.showAdxBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
                    prefsEditor.putString("AllBannerAdsData", "fb");
                } else if (prefs.getString("AllBannerAdsData", "admob").equals("fb")) {
                    adManager.showFacebookBanner(getApplicationContext(), adLayout, false, AdSize.BANNER_HEIGHT_90);
                    prefsEditor.putString("AllBannerAdsData", "admob");
                }
            } else adLayout.setVisibility(View.GONE);
        } else if (prefs.getString("AllBanner", "admob").equals("admob")) {
            adManager.showAdmobBanner(getApplicationContext(), adLayout, com.google.android.gms.ads.AdSize.SMART_BANNER, false);
        }

        // commit() writes the advanced rotation state to disk synchronously, so the next screen
        // that reads these keys sees the new value.
        prefsEditor.commit();
        prefsEditor.apply();
    }

    /**
     * Schedules interstitials for every network the IntroFull mode may later show, because the
     * mixed modes only pick a network in showIntroFullAd. An unknown mode schedules nothing.
     */
    private void loadIntroFullAd() {
        if (!prefs.getString("IntroFull", "admob").equals("admob")) {
            if (prefs.getString("IntroFull", "admob").equals("fb")) {
                adManager.scheduleFacebookInterstitial(this, this);
            } else if (prefs.getString("IntroFull", "admob").equals("adx")) {
                adManager.scheduleAdxInterstitial(this, this);
            } else if (prefs.getString("IntroFull", "admob").equals("ad-adx")) {
                adManager.scheduleAdmobInterstitial(this, this);
                adManager.scheduleAdxInterstitial(this, this);
            } else if (prefs.getString("IntroFull", "admob").equals("ad-fb")) {
                adManager.scheduleAdmobInterstitial(this, this);
                adManager.scheduleFacebookInterstitial(this, this);
            } else if (prefs.getString("IntroFull", "admob").equals("tripple")) {
                adManager.scheduleAdmobInterstitial(this, this);
                adManager.scheduleAdxInterstitial(this, this);
                adManager.scheduleFacebookInterstitial(this, this);
            }
        } else if (prefs.getString("IntroFull", "admob").equals("admob")) {
            adManager.scheduleAdmobInterstitial(this, this);
        }
    }

    // Fits the bitmap into the wanted bounds while keeping its aspect ratio.
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        // rat1 is width divided by height and rat2 is height divided by width. Each branch fixes
        // one side at its bound and derives the other side from a ratio, so the aspect ratio is
        // kept.
        float wr = wantedWidth;
        float hr = wantedHeight;
        float wd = bitmap.getWidth();
        float he = bitmap.getHeight();
        float rat1 = wd / he;
        float rat2 = he / wd;
        Log.i("testings", wr + "  " + hr + "  and  " + wd + "  " + he);
        // Too wide: the width is clamped first, then the height is clamped too if it still
        // overshoots. For example, 2000x1000 into 1080x1800 gives width 1080 and height 0.5 × 1080
        // = 540.
        if (wd > wr) {
            wd = wr;
            he = rat2 * wd;
            Log.i("testings", "if (wd > wr) " + wd + "  " + he);

            if (he > hr) {
                he = hr;
                wd = he * rat1;
                Log.i("testings", "  if (he > hr) " + wd + "  " + he);
            } else {
                Log.i("testings", " in else " + wd + "  " + he);
            }
        } else if (he > hr) {
            he = hr;
            wd = rat1 * he;
            Log.i("testings", "  if (he > hr) " + wd + "  " + he);

            if (wd > wr) {
                wd = wr;
                he = wd * rat2;
            } else {
                Log.i("testings", " in else " + wd + "  " + he);
            }

        } else if (rat1 > .75f) {
            wd = wr;
            he = wd * rat2;
            Log.i("testings", " if (rat1 > .75f) ");

        } else if (rat2 > 1.5f) {
            he = hr;
            wd = he * rat1;
            Log.i("testings", " if (rat2 > 1.5f) ");

        } else {
            wd = wr;
            he = rat2 * wd;
            Log.i("testings", " in else ");
            if (he > hr) {
                he = hr;
                wd = he * rat1;
                Log.i("testings", "  if (he > hr) " + wd + "  " + he);
            } else {
                Log.i("testings", " in else " + wd + "  " + he);
            }
        }
        // Both sizes are truncated to int, and filter false gives nearest-neighbour sampling. A
        // side that truncates to 0 makes createScaledBitmap throw IllegalArgumentException.
        return Bitmap.createScaledBitmap(bitmap, (int) wd, (int) he, false);
    }

    /**
     * Uses the same mode selection as loadBannerAd, with IntroFull as the mode key and
     * IntroFullAds and IntroFullAdsData as the rotation state. Unlike the banner code, an unknown
     * mode does nothing.
     */
    private void showIntroFullAd() {
        if (!prefs.getString("IntroFull", "admob").equals("admob")) {
            if (prefs.getString("IntroFull", "admob").equals("fb")) {
                adManager.postFacebookShowTask();
            } else if (prefs.getString("IntroFull", "admob").equals("adx")) {
                adManager.postAdxShowTask();
            } else if (prefs.getString("IntroFull", "admob").equals("ad-adx")) {
                if (!prefs.getBoolean("IntroFullAds", true)) {
                    adManager.postAdxShowTask();
                    prefsEditor.putBoolean("IntroFullAds", true);
                } else {
                    adManager.postAdmobShowTask();
                    prefsEditor.putBoolean("IntroFullAds", false);
                }
            } else if (prefs.getString("IntroFull", "admob").equals("ad-fb")) {
                if (!prefs.getBoolean("IntroFullAds", true)) {
                    adManager.postFacebookShowTask();
                    prefsEditor.putBoolean("IntroFullAds", true);
                } else {
                    adManager.postAdmobShowTask();
                    prefsEditor.putBoolean("IntroFullAds", false);
                }
            } else if (prefs.getString("IntroFull", "admob").equals("tripple")) {
                if (prefs.getString("IntroFullAdsData", "admob").equals("admob")) {
                    adManager.postAdmobShowTask();
                    prefsEditor.putString("IntroFullAdsData", "adx");
                } else if (prefs.getString("IntroFullAdsData", "admob").equals("adx")) {
                    adManager.postAdxShowTask();
                    prefsEditor.putString("IntroFullAdsData", "fb");
                } else if (prefs.getString("IntroFullAdsData", "admob").equals("fb")) {
                    adManager.postFacebookShowTask();
                    prefsEditor.putString("IntroFullAdsData", "admob");
                }
            }
        } else if (prefs.getString("IntroFull", "admob").equals("admob")) {
            adManager.postAdmobShowTask();
        }

        // The rotation state is persisted synchronously so the next interstitial picks the next
        // network.
        prefsEditor.commit();
        prefsEditor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Codes 11 and 22 match the camera and gallery
        // requests started in onCreate.
        if (resultCode == RESULT_OK) {

            // Test For Camera.
            if (requestCode == 11) {
                try {
                    applyButton.setText("Apply Theme");
                    applyButton.setBackgroundResource(R.color.colorPrimary);
                    // The camera wrote the photo to imageUri, not to the result intent. That URI
                    // survives recreation through onSaveInstanceState and onCreate.
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    // The target is the full display width and the display height less 100 dp, for
                    // example 1080 by 2160 - 275 = 1885 at density 2.75.
                    selectedBitmap = scaleBitmap(imageBitmap, width, height - dpToPx(this, 100));
                    previewImage.setImageBitmap(selectedBitmap);
                    // The image is saved as the selected image, not the theme image, so the
                    // preview comes back in onCreate while the theme itself changes only on apply.
                    themeManager.setSelectedImage(BitmapEncoder.encode(selectedBitmap));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //Test for gallary.
            if (requestCode == 22) {
                applyButton.setText("Apply Theme");
                applyButton.setBackgroundResource(R.color.colorPrimary);
                // Get the Image from data

                Uri selectedImage = data.getData();

                try {
                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    selectedBitmap = scaleBitmap(imageBitmap, width, height - dpToPx(this, 100));
                    previewImage.setImageBitmap(selectedBitmap);
                    themeManager.setSelectedImage(BitmapEncoder.encode(selectedBitmap));

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // An interstitial is shown only when the showOnBack preference is true, and back then
        // proceeds normally either way.
        if (prefs.getBoolean("showOnBack", false)) {
            showIntroFullAd();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        // Restores the camera output URI so that a camera result arriving after recreation can
        // still be read.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        setupToolbar();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        loadBannerAd(findViewById(R.id.adContainer));
        loadIntroFullAd();

        // The theme manager is fetched after the ad setup but before any view or stored image is
        // read.
        themeManager = ThemePreferences.getInstance(this);
        previewImage = findViewById(R.id.themeImage);
        applyButton = findViewById(R.id.btnTheme);

        if (themeManager.isThemeApplied()) {
            applyButton.setText("Applied");
            applyButton.setBackgroundResource(R.color.colorPrimaryDark);
        }

        Bitmap imageBitmap;

        // The preview prefers a picked image that has not been applied yet, and otherwise falls
        // back to the current theme image.
        if (themeManager.getSelectedImage() != null) {
            imageBitmap = BitmapEncoder.decode(themeManager.getSelectedImage());
        } else {
            imageBitmap = BitmapEncoder.decode(themeManager.getThemeImage());
        }

        selectedBitmap = imageBitmap;
        previewImage.setImageBitmap(imageBitmap);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The applied flag is set at once, while the image and opacity are written later
                // by the background task.
                themeManager.setThemeApplied(true);
                new ApplyThemeTask().execute();
            }
        });

        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts an empty MediaStore entry and passes its URI as EXTRA_OUTPUT, so the
                // camera writes the full-size photo there and onActivityResult reads it back from
                // imageUri.
                imageValues = new ContentValues();
                imageValues.put(MediaStore.Images.Media.TITLE, "New Picture");
                imageValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, 11);
            }
        });

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 22);
            }
        });


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to imageUri, so it must outlive a recreation while the camera is open.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through onBackPressed, so it obeys the showOnBack ad rule as
        // well.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Flags the theme as changed every time this screen stops, whether or not anything was
        // applied.
        themeManager.setThemeChanged(true);
    }
}
