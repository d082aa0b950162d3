/*
 * Shows each image under the "theme" asset folder as a page in a ViewPager, and lets the user
 * apply one or open the custom theme screen. Applying runs ApplyThemeTask, which stores the
 * encoded bitmap and its index in ThemePreferences. It then rebuilds every page so the "Applied"
 * mark follows the stored index. Each apply also schedules interstitials, and afterwards advances
 * a rotation in which the "IntroFull" preference decides which ad source is asked to show next.
 */
package theme;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

import adapter.ThemeAdapter;
import ads.AdManager;
import droid.mask.maskchat.R;
import droid.mask.maskchat.activity.CustomThemeActivity;
import util.BitmapEncoder;
import util.ThemePreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends Fragment {
    private ViewGroup container;
    private PageIndicatorView indicator;
    private View rootView;
    private ThemeAdapter themeAdapter;
    /**
     * Asset file names in the order AssetManager.list returns them; a name's position in this
     * array is the theme index stored in preferences.
     */
    private String[] themeFiles;
    private ThemePreferences themePrefs;
    /**
     * Created once in onCreateView and reused, so every write from advanceAdRotation goes through
     * the same editor.
     */
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences preferences;
    AdManager adManager;

    /**
     * Constructed from a click on the main thread. The constructor already schedules interstitials
     * before execute reaches onPreExecute.
     */
    private class ApplyThemeTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private TextView themeButton;
        private int themeIndex;
        private String themeFile;

        public ApplyThemeTask(TextView themeButton, int themeIndex, String themeFile) {
            this.themeButton = themeButton;
            this.themeIndex = themeIndex;
            this.themeFile = themeFile;
            ThemeFragment.this.showInterstitialAd();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread. The asset is decoded to a Drawable and cast to
            // BitmapDrawable so that its Bitmap can be encoded for storage.
            try (InputStream stream = ThemeFragment.this.getActivity().getAssets().open("theme/" + this.themeFile)) {
                ThemeFragment.this.themePrefs.setThemeImage(BitmapEncoder.encode(((BitmapDrawable) Drawable.createFromStream(stream, null)).getBitmap()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs even when reading the asset failed, so the index can be saved without a new
            // image.
            ThemeFragment.this.themePrefs.setThemeIndex(this.themeIndex);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            this.themeButton.setText("Applied");
            this.themeButton.setBackgroundResource(R.color.colorPrimaryDark);
            // All pages are rebuilt, not just this one, so that the "Applied" mark disappears from
            // the previously applied theme; createThemeView marks only the page matching the
            // stored index.
            ThemeFragment.this.themeAdapter.setViews(ThemeFragment.this.buildThemeViews());
            this.progressDialog.dismiss();
            // Runs once per completed apply, so each apply moves the ad rotation exactly one step.
            ThemeFragment.this.advanceAdRotation();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ThemeFragment.this.getActivity());
            // Not cancelable, so the user cannot dismiss it while the theme is still being
            // written.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // A ColorDrawable of 0 is fully transparent and hides the default dialog frame.
            // setContentView comes after show so that progress_bar replaces the content the dialog
            // created when first shown.
            this.progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.progressDialog.setContentView(R.layout.progress_bar);
        }
    }

    /**
     * Builds one page per theme file, using the array position as the index. For example, files
     * {"a.png","b.png"} give pages with indices 0 and 1.
     */
    private List<View> buildThemeViews() {
        List<View> themeViews = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= this.themeFiles.length) {
                return themeViews;
            }
            themeViews.add(createThemeView(this.themeFiles[i], i));
            i++;
        }
    }

    private View createThemeView(final String themeFile, final int themeIndex) {
        // The container supplies only layout parameters; attachToRoot is false because the adapter
        // places each page itself.
        View themeView = LayoutInflater.from(getActivity()).inflate(R.layout.theme_fragment, this.container, false);
        ImageView themeImage = themeView.findViewById(R.id.themeImage);
        final TextView themeButton = themeView.findViewById(R.id.btnTheme);
        try (InputStream stream = getActivity().getAssets().open("theme/" + themeFile)) {
            themeImage.setImageDrawable(Drawable.createFromStream(stream, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Example: with stored index 1, only the second page starts with "Applied" and the dark
        // background.
        if (themeIndex == this.themePrefs.getThemeIndex()) {
            themeButton.setText("Applied");
            themeButton.setBackgroundResource(R.color.colorPrimaryDark);
        }
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The applied flag in ThemePreferences is cleared before the task stores the new
                // image and index.
                ThemeFragment.this.themePrefs.setThemeApplied(false);
                // themeButton, themeIndex and themeFile are final so that this listener can
                // capture them and pass them to the task.
                new ApplyThemeTask(themeButton, themeIndex, themeFile).execute();
            }
        });
        themeView.findViewById(R.id.btnCustomize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThemeFragment.this.getActivity(), CustomThemeActivity.class);
                ThemeFragment.this.startActivity(intent);
            }
        });
        return themeView;
    }

    private void setupPager() {
        this.themeAdapter = new ThemeAdapter();
        this.themeAdapter.setViews(buildThemeViews());
        ViewPager pager = this.rootView.findViewById(R.id.viewPager);
        pager.setAdapter(this.themeAdapter);
        this.indicator = this.rootView.findViewById(R.id.pageIndicatorView);
        // Binding the indicator to the pager makes its dots follow page changes.
        this.indicator.setViewPager(pager);
    }


    private void showInterstitialAd() {
        // Chooses which interstitials to schedule from the "IntroFull" mode, which defaults to
        // "admob". Combined modes such as "ad-fb" schedule both sources, "tripple" schedules all
        // three, and any other value schedules nothing.
        if(preferences.getString("IntroFull", "admob").equals("admob")) {
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
        }
        else if (preferences.getString("IntroFull", "admob").equals("fb")) {
            adManager.scheduleFacebookInterstitial(getActivity(), getActivity());
        }
        else if (preferences.getString("IntroFull", "admob").equals("adx")) {
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
        }else if (preferences.getString("IntroFull", "admob").equals("ad-adx")){
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
        }
        else if (preferences.getString("IntroFull", "admob").equals("ad-fb")){
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
            adManager.scheduleFacebookInterstitial(getActivity(), getActivity());
        } else if (preferences.getString("IntroFull", "admob").equals("tripple")){
            adManager.scheduleAdmobInterstitial(getActivity(), getActivity());
            adManager.scheduleAdxInterstitial(getActivity(), getActivity());
            adManager.scheduleFacebookInterstitial(getActivity(), getActivity());
        }
    }

    /**
     * Single-source modes post their show task and return without writing preferences.
     */
    private void advanceAdRotation(){
        if(preferences.getString("IntroFull", "admob").equals("admob")){
            adManager.postAdmobShowTask();
            return;
        }
        else if (preferences.getString("IntroFull", "admob").equals("fb")){
            adManager.postFacebookShowTask();
            return;
        }
        else if (preferences.getString("IntroFull", "admob").equals("adx")){
            adManager.postAdxShowTask();
            return;
        }
        else  if(preferences.getString("IntroFull", "admob").equals("ad-adx")){
            // Alternates using "IntroFullAds", which defaults to true. The first call shows the
            // admob source and stores false; the next shows adx and stores true, and so on.
            if(!preferences.getBoolean("IntroFullAds", true)){ // second
                adManager.postAdxShowTask();
                preferencesEditor.putBoolean("IntroFullAds", true);
            }
            else{ // first
                adManager.postAdmobShowTask();
                preferencesEditor.putBoolean("IntroFullAds", false);
            }
        }
        // ****************** Admob -> Facebook -> ...
        else  if(preferences.getString("IntroFull", "admob").equals("ad-fb")){
            if(!preferences.getBoolean("IntroFullAds", true)){ // second
                adManager.postFacebookShowTask();
                preferencesEditor.putBoolean("IntroFullAds", true);
            }
            else{ // first
                adManager.postAdmobShowTask();
                preferencesEditor.putBoolean("IntroFullAds", false);
            }
        }
        // ***************** AdMob -> AdX -> Facebook
        else  if(preferences.getString("IntroFull", "admob").equals("tripple")){
            // Cycles "IntroFullAdsData" from "admob" to "adx" to "fb" and back. An unrecognized
            // stored value shows nothing and writes nothing, though the editor is still committed
            // below.
            if(preferences.getString("IntroFullAdsData", "admob").equals("admob")){ // admob
                adManager.postAdmobShowTask();
                preferencesEditor.putString("IntroFullAdsData", "adx");
            }
            else if(preferences.getString("IntroFullAdsData", "admob").equals("adx")){
                adManager.postAdxShowTask(); // adx
                preferencesEditor.putString("IntroFullAdsData", "fb");
            }
            else if(preferences.getString("IntroFullAdsData", "admob").equals("fb")){
                adManager.postFacebookShowTask(); // fb
                preferencesEditor.putString("IntroFullAdsData", "admob");
            }
        }
        else {
            // Unknown modes leave here and skip the commit.
            return;
        }
        // Reached only by the alternating and cycling modes. It persists the flag or step written
        // above so the next apply continues the sequence.
        preferencesEditor.commit();
        preferencesEditor.apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so createThemeView can later inflate pages against the same parent for layout
        // parameters.
        this.container = container;
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        this.themePrefs = ThemePreferences.getInstance(getActivity());
        try {
            this.themeFiles = getActivity().getAssets().list("theme");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // setupPager runs before preferences and adManager exist. This works because they are used
        // only from click handlers, which fire after onCreateView returns.
        setupPager();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        adManager = new AdManager(getActivity());
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When ThemePreferences reports a change, the pages are rebuilt so their marks match the
        // stored index. The flag is then cleared so later resumes skip the rebuild.
        if (this.themePrefs.isThemeChanged()) {
            this.themeAdapter.setViews(buildThemeViews());
            this.themePrefs.setThemeChanged(false);
        }
    }
}
