/*
 * Lists the installed non-system apps in a searchable list and places banner and interstitial ads
 * around that list. onCreate starts a LoadApplications task that fills appList on a background
 * thread through init() and then attaches a FlashlightAppListAdapter on the main thread; each edit
 * of the search box re-filters that same appList. onResume reads stored flags to decide whether to
 * load ads or hide the ad container, and the "decide" preference picks the Ad Manager or the AdMob
 * objects in every ad method. A back press may show a loaded interstitial before BackScreen
 * finishes the screen, and static EUGeneralHelper flags carry the interstitial and app-open ad
 * state to other screens.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.FlashlightAppListAdapter;
import com.telvinix.quick.toggle.mobile.settings.Applications.DBHelper;
import com.telvinix.quick.toggle.mobile.settings.Applications.Preference.SharedPreference;
import com.telvinix.quick.toggle.mobile.settings.Applications.pkg.AppInfo;
import com.telvinix.quick.toggle.mobile.settings.R;
import com.telvinix.quick.toggle.mobile.settings.Utils.AppConstants;
import com.telvinix.quick.toggle.mobile.settings.Utils.EUGeneralClass;
import com.telvinix.quick.toggle.mobile.settings.Utils.EUGeneralHelper;
import com.telvinix.quick.toggle.mobile.settings.Utils.MyPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class FlashlightAppActivity extends BaseActivity {

    MyPref myPref;
    /**
     * Filled only by init() on the background thread, then read by filter() and handed to the
     * adapter; filter() never changes it, so every search runs against the full set of loaded
     * apps.
     */
    List<AppInfo> appList;
    RecyclerView mRecyclerView;
    FlashlightAppListAdapter adapter;
    SharedPreference sharedPreference;
    DBHelper db;
    RelativeLayout rel_ad_layout;
    /**
     * Holds the loaded AdMob interstitial; the load callback sets it, and a failed load or a shown
     * ad clears it again.
     */
    InterstitialAd admob_interstitial;
    AdRequest admob_interstitial_adRequest;
    /**
     * Ad Manager counterpart of admob_interstitial, used only when the "decide" preference is "0".
     */
    AdManagerInterstitialAd admanager_interstitial;
    AdManagerAdRequest admanager_interstitial_adRequest;
    AdRequest banner_adRequest;
    AdManagerAdRequest admanager_banner_request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_light_app);


        myPref=new MyPref(FlashlightAppActivity.this);
        // Shared static flag, set true on entry; DisplayInterstitialAd sets it false while an
        // interstitial is up, and BackScreen sets it true again.
        EUGeneralHelper.is_show_open_ad=true;

        appList = new ArrayList<AppInfo>();
        mRecyclerView = findViewById(R.id.rec);
        sharedPreference = new SharedPreference();
        db = new DBHelper(getApplicationContext());
        // The task is kept in a field so onDestroy can reach its progress dialog.
        loadApplications = new LoadApplications();
        loadApplications.execute();

        ((EditText) findViewById(R.id.ed_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. For example, typing "ca" matches both "Camera" and
                // "Calculator", because filter lowercases both sides.
                filter(s.toString());
            }
        });
    }


    /**
     * Builds a subset of appList whose app names contain the text, ignoring case, and passes that
     * subset to the adapter.
     */
    void filter(String text) {
        // Before the apps have loaded there is no adapter, and appList is still being filled.
        if (adapter == null) {
            return;
        }
        // A fresh list on each call leaves appList itself unchanged.
        List<AppInfo> temp = new ArrayList();
        for (AppInfo d : appList) {
            if (d.appName.toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }
        this.adapter.onClickSearch(temp);
    }


    /**
     * Runs inside doInBackground, off the main thread. It queries all installed packages with
     * flags 0, builds an AppInfo for each one and appends the non-system ones to appList in the
     * order the package manager returns them.
     */
    public void init() {
        PackageInfo packageInfo;

        List<PackageInfo> packageList = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageList.size(); i++) {
            packageInfo = packageList.get(i);
            AppInfo tmpInfo = new AppInfo();
            // loadLabel and loadIcon both read from the package's resources, which is part of why
            // this work is kept off the main thread.
            tmpInfo.appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
            tmpInfo.packageName = packageInfo.packageName;
            tmpInfo.versionName = packageInfo.versionName;
            tmpInfo.versionCode = packageInfo.versionCode;
            tmpInfo.appIcon = packageInfo.applicationInfo.loadIcon(getPackageManager());

            // System packages are skipped, but only after their label and icon have already been
            // loaded.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue; // System application
            appList.add(tmpInfo);
            tmpInfo.print();
        }
    }


    public void OnBackClick(View view)
    {
        onBackPressed();
    }


    /**
     * Ad setup runs again on every resume, not only on first creation, so the banner is rebuilt
     * each time the screen comes back.
     */
    @Override
    protected void onResume()
    {
        try {
            super.onResume();
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Ads are loaded only when "REMOVE_ADS" is false and the device is online; in every other case
     * the ad container is hidden.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(FlashlightAppActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews(); // No ads
        }
    }


    /**
     * Ads also need "GOOGLE_PLAY_STORE_USER_ONLY" to be true. When the stored value is "5",
     * nothing is loaded and the container's visibility is left as it is.
     */
    private void AdsProcess()
    {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false))
        {
            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
                LoadAd();
            }
        } else {
            HideViews();
        }
    }



    /**
     * The interstitial is always requested here, while the banner is skipped when the same
     * preference holds "4". Exceptions thrown by either load are caught and printed.
     */
    private void LoadAd() {
        try {
            LoadAdMobInterstitialAd();

            if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("4")) {
                LoadAdMobBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * With "decide" equal to "0" (also its default), an Ad Manager view uses the "ADX_banner"
     * unit; otherwise an AdMob AdView uses "ADMOB_banner". Both branches show the container and
     * add the banner at full width with wrapped height.
     */
    private void LoadAdMobBannerAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {

            admanager_banner_request = new AdManagerAdRequest.Builder().build();

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            // Because onResume calls this each time, clearing the container first keeps banners
            // from piling up on top of one another.
            rel_ad_layout.removeAllViews();

            AdManagerAdView mAdView = new AdManagerAdView(FlashlightAppActivity.this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(myPref.getPref("ADX_banner",""));
            mAdView.loadAd(admanager_banner_request);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, params);
        }
        else {
            banner_adRequest = new AdRequest.Builder().build();

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.VISIBLE);
            rel_ad_layout.removeAllViews();

            AdView mAdView = new AdView(FlashlightAppActivity.this);
            mAdView.setAdSize(getAdSize());
            mAdView.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
            mAdView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(mAdView, params);
        }
    }



    /**
     * Converts the screen width from pixels to dp for an adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which is truncated to 392 dp.
     */
    private AdSize getAdSize() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        int adWidth = (int) (widthPixels / density);
        // On API 30 and later the current window bounds replace the display width, so the banner
        // fits the window rather than the whole display, as in split-screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = getWindowManager();
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            adWidth = (int) (bounds.width() / density);
        }

        // The SDK picks the banner height for this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(FlashlightAppActivity.this, adWidth);
    }



    /**
     * GONE, unlike INVISIBLE, also frees the space the container would take up.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }



    /**
     * Loading is asynchronous: the field is filled only when the callback fires, so a back press
     * before then finds it null and leaves without an ad.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            if (myPref.getPref("decide", "0").equalsIgnoreCase("0"))
            {
                admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
                AdManagerInterstitialAd.load(this, myPref.getPref("ADX_interstitial", ""), admanager_interstitial_adRequest, new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        admanager_interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        admanager_interstitial = null;
                        // Set true on a failed load; DisplayInterstitialAd sets it false once an
                        // ad is shown.
                        EUGeneralHelper.Show_Inter_Back = true;
                    }
                });
            }
            else
            {
                admob_interstitial_adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, myPref.getPref("ADMOB_interstitial", ""), admob_interstitial_adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        admob_interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        admob_interstitial = null;
                        EUGeneralHelper.Show_Inter_Back = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Shows the interstitial only if one is held and the app process is at least STARTED, meaning
     * in the foreground. Otherwise it calls BackScreen at once.
     */
    private void ShowAdMobInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
            if (admanager_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            if (admob_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen(); // Next Screen
                }
            } else {
                BackScreen(); // Next Screen
            }
        }
    }



    /**
     * Registers a callback so that dismissing the ad finishes the screen, then shows the ad and
     * clears both static flags, so an app-open ad is not raised over the interstitial.
     */
    private void DisplayInterstitialAd() {
        if (myPref.getPref("decide", "0").equalsIgnoreCase("0"))
        {
            if (admanager_interstitial != null) {
                admanager_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen(); // Next Screen
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once shown keeps the same ad from being shown a
                        // second time.
                        admanager_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admanager_interstitial.show(FlashlightAppActivity.this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad=false;
        }
        else
        {
            if (admob_interstitial != null) {
                admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen(); // Next Screen
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                        EUGeneralHelper.Show_Inter_Back = true;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Dropping the reference once shown keeps the same ad from being shown a
                        // second time.
                        admob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            admob_interstitial.show(FlashlightAppActivity.this);
            EUGeneralHelper.Show_Inter_Back = false;
            EUGeneralHelper.is_show_open_ad=false;
        }
    }




    LoadApplications loadApplications;

    /** The loading dialog belongs to this screen's window, so it is dismissed with the screen. */
    @Override
    protected void onDestroy() {
        loadApplications.progress.dismiss();
        super.onDestroy();
    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground fills appList through
     * init(), and onPostExecute builds the list. The adapter exists only after this task ends,
     * which is why filter() checks for null.
     */
    class LoadApplications extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            init();
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shows a dialog with no title that stays up until onPostExecute or onDestroy
            // dismisses it.
            progress = ProgressDialog.show(FlashlightAppActivity.this, null, "Please wait..");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Marks the RecyclerView's own size as fixed, so content changes do not cause a fresh
            // size measurement.
            mRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FlashlightAppActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The adapter receives appList itself together with the application context.
            adapter = new FlashlightAppListAdapter(appList, getApplicationContext());
            mRecyclerView.setAdapter(adapter);
            progress.dismiss();
            super.onPostExecute(result);
        }
    }




    /**
     * The interstitial path runs only when the Play Store flag is on and ads are not removed;
     * every other case goes straight to BackScreen. After the branch, the default back handling
     * and the exit transition run in every case.
     */
    @Override
    public void onBackPressed()
    {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen(); // Next Screen
            }
        }
        else
        {
            BackScreen(); // Next Screen
        }

        super.onBackPressed();
        AppConstants.overridePendingTransitionExit(this);
    }



    /**
     * Reached either directly or from an interstitial's dismissal callback. It sets the app-open
     * flag true again, finishes this screen and applies the exit transition.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }


}
