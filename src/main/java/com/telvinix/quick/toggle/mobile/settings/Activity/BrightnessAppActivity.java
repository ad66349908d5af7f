/*
 * Lists the device's non-system installed apps in a searchable list and shows banner and
 * interstitial ads according to stored flags. onCreate starts LoadApplications: its background
 * step fills appList from the package manager, and its post-execute step builds the adapter. After
 * that, each edit of the search box filters appList into the adapter. onResume decides from the
 * REMOVE_ADS and GOOGLE_PLAY_STORE_USER_ONLY flags and network state whether to load ads, and the
 * "decide" preference picks Ad Manager or AdMob for both ad kinds. Back navigation may show a
 * loaded interstitial before BackScreen finishes the activity, and the static flags
 * Show_Inter_Back and is_show_open_ad in EUGeneralHelper are written along the way.
 */
package com.telvinix.quick.toggle.mobile.settings.Activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.telvinix.quick.toggle.mobile.settings.Applications.Adapter.BrightnessAppListAdapter;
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

public class BrightnessAppActivity extends BaseActivity
{
RecyclerView mRecyclerView;
BrightnessAppListAdapter adapter;
/**
 * Filled once by init on the background thread; filter only reads it, and the adapter first gets
 * this full list, then filtered copies.
 */
List<AppInfo> appList;
SharedPreference sharedPreference;
DBHelper db;

    /**
     * These two hold the interstitial loaded for whichever network "decide" selects. Each is null
     * until a load succeeds and is set back to null on load failure or once the ad has shown.
     */
    InterstitialAd admob_interstitial;
    AdManagerInterstitialAd admanager_interstitial;
    AdRequest admob_interstitial_adRequest, banner_adRequest;
    AdManagerAdRequest admanager_interstitial_adRequest, admanager_banner_request;
    RelativeLayout rel_ad_layout;
    /**
     * Created in onCreate, which runs before onResume, so every ad method that reads it finds it
     * set.
     */
    MyPref myPref;

@Override protected void onCreate(Bundle savedInstanceState)
		{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_brightness_app);
                myPref = new MyPref(this);
				// DisplayInterstitialAd clears this flag when it shows an interstitial, and
				// BackScreen sets it back to true.
				EUGeneralHelper.is_show_open_ad = true;
				appList = new ArrayList<AppInfo>();
				mRecyclerView = findViewById(R.id.rec);
				sharedPreference = new SharedPreference();
				db = new DBHelper(getApplicationContext());
				
				// Kept in a field so onDestroy can reach the task's progress dialog.
				loadApplications = new LoadApplications();
				loadApplications.execute();
				EditText ed_search = findViewById(R.id.ed_search);
				ed_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        filter(s.toString());
                    }
                });
		}
/**
 * Builds a new list of entries whose appName contains the text, ignoring case, and passes it to
 * adapter.onClickSearch. For example, "cal" keeps "Calculator" and "My Calendar". Empty text keeps
 * every app, since every string contains "".
 */
void filter(String text){
    // Before the apps have loaded there is no adapter, and appList is still being filled.
    if (adapter == null) {
        return;
    }
    List<AppInfo> temp = new ArrayList();
    for(AppInfo d: appList){
        if(d.appName.toLowerCase().contains(text.toLowerCase())){
            temp.add(d);
        }
    }
    //update recyclerview
    adapter.onClickSearch(temp);
}
/**
 * Runs off the main thread, from doInBackground. It queries installed packages with flags 0,
 * builds an AppInfo for each one (label and icon loaded through the package manager), and keeps
 * only those whose flags lack the FLAG_SYSTEM bit.
 */
public void init()
{
			List<PackageInfo> packList = getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packList.size(); i++)
			{
							PackageInfo packInfo = packList.get(i);
							AppInfo appInfo = new AppInfo();
							appInfo.appName = packInfo.applicationInfo.loadLabel(getPackageManager()).toString();
							appInfo.packageName = packInfo.packageName;
							appInfo.versionName = packInfo.versionName;
							appInfo.versionCode = packInfo.versionCode;
							appInfo.appIcon = packInfo.applicationInfo.loadIcon(getPackageManager());
							// A package whose flags have the FLAG_SYSTEM bit set gives a nonzero
							// result here and is skipped. The label and icon were still loaded for
							// it above.
							if ( (packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 )
							{
											appList.add(appInfo);
											appInfo.print();
							}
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
 * Brackets init between a progress dialog shown in onPreExecute and dismissed in onPostExecute.
 * The RecyclerView and adapter are set up only in onPostExecute, which runs on the main thread
 * after appList is complete.
 */
class LoadApplications extends AsyncTask<Void, Void, Void>
{
/**
 * Assigned in onPreExecute, then dismissed in onPostExecute and in onDestroy.
 */
private ProgressDialog progress = null;
@Override protected Void doInBackground(Void... params)
				{
					init();
								return null;
				}
@Override protected void onPreExecute()
				{
								progress = ProgressDialog.show(BrightnessAppActivity.this, null, "Please wait..");
								super.onPreExecute();
				}

@Override protected void onPostExecute(Void result)
				{
								super.onPostExecute(result);
								mRecyclerView.setHasFixedSize(true);
								LinearLayoutManager mLayoutManager = new LinearLayoutManager(BrightnessAppActivity.this);
								mRecyclerView.setLayoutManager(mLayoutManager);
								// The adapter gets the same appList instance that filter later
								// scans.
								adapter = new BrightnessAppListAdapter(appList, getApplicationContext());
								mRecyclerView.setAdapter(adapter);
								progress.dismiss();
								super.onPostExecute(result);
				}
}
	public void OnBackClick(View v) {
		onBackPressed();
	}
	/**
	 * Ad setup runs again on each resume, so the banner is rebuilt whenever the screen returns to
	 * the front. Any exception from it is swallowed.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			AdMobConsent();
		}catch (Exception e) {
			e.toString();
		}
	}
	/**
	 * REMOVE_ADS is checked first and hides ads without a network check. Otherwise ads are
	 * requested only when EUGeneralClass.isOnline reports a connection, and hidden when it does
	 * not.
	 */
	private void AdMobConsent() {
		if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			//Remove Ads
			HideViews();
		} else {
			if (EUGeneralClass.isOnline(this)) {
				//Show Ads
				AdsProcess();
			} else {
				//Hide Ads
				HideViews();
			}
		}
	}
	/**
	 * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true and the stored Check_R0_N1_RN2_NR3
	 * value is not "5". When that value is "5", nothing loads and nothing is hidden, so the ad
	 * layout keeps its current visibility.
	 */
	private void AdsProcess() {
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
			if (!myPref.getPref("Check_R0_N1_RN2_NR3", "").equalsIgnoreCase("5")) {
				//Show Ads
				LoadAd();
			}
		} else {
			//Hide Ads
			HideViews();
		}
	}
	/**
	 * The interstitial is requested whenever this runs. The banner is skipped when the
	 * Check_R0_N1_RN2_NR3 value is "4".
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
	 * Either branch replaces the contents of ad_layout with a fresh full-width adaptive banner. A
	 * "decide" value of "0", or no value, uses Ad Manager with the ADX_banner unit; any other
	 * value uses AdMob with the ADMOB_banner unit. removeAllViews keeps repeated resumes from
	 * stacking banners.
	 */
	private void LoadAdMobBannerAd() {
		if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
			//ADX
			admanager_banner_request = new AdManagerAdRequest.Builder().build();
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.VISIBLE);
			rel_ad_layout.removeAllViews();
			AdManagerAdView ad_view = new AdManagerAdView(BrightnessAppActivity.this);
			AdSize customAdSize = getAdSize();
			ad_view.setAdSize(customAdSize);
			ad_view.setAdUnitId(myPref.getPref("ADX_banner", ""));
			ad_view.loadAd(admanager_banner_request);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.addView(ad_view, params);
		} else {
			//ADMOB
			banner_adRequest = new AdRequest.Builder().build();
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.VISIBLE);
			rel_ad_layout.removeAllViews();
			AdView ad_view = new AdView(BrightnessAppActivity.this);
			AdSize customAdSize = getAdSize();
			ad_view.setAdSize(customAdSize);
			ad_view.setAdUnitId(myPref.getPref("ADMOB_banner", ""));
			ad_view.loadAd(banner_adRequest);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.addView(ad_view, params);
		}
	}
	/**
	 * Converts the window width from pixels to dp for the adaptive banner. For example, 1080 px at
	 * density 2.75 gives (int) 392.7 = 392 dp. On API 30 and above, the current window bounds
	 * replace the display width, which differs in split-screen.
	 */
	private AdSize getAdSize() {
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		int widthPixels = outMetrics.widthPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
		}
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	/**
	 * Only hides the container. Any banner view already added stays inside it.
	 */
	private void HideViews() {
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}
	/**
	 * The load is asynchronous, so the field is set later by the callback, not by this call. On
	 * failure the field is cleared and Show_Inter_Back is set to true.
	 */
	private void LoadAdMobInterstitialAd() {
		try {
			if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
				//ADX
				admanager_interstitial_adRequest = new AdManagerAdRequest.Builder().build();
				AdManagerInterstitialAd.load(
						BrightnessAppActivity.this,
						myPref.getPref("ADX_interstitial", ""),
						admanager_interstitial_adRequest,
						new AdManagerInterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
								admanager_interstitial = interstitialAd;
							}
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								admanager_interstitial = null;
								EUGeneralHelper.Show_Inter_Back = true;
							}
						});
			} else {
				//ADMOB
				admob_interstitial_adRequest = new AdRequest.Builder().build();
				InterstitialAd.load(
						BrightnessAppActivity.this,
						myPref.getPref("ADMOB_interstitial", ""),
						admob_interstitial_adRequest,
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd interstitialAd) {
								admob_interstitial = interstitialAd;
							}
							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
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
	 * Shows the interstitial only if one has loaded and the whole process is at least STARTED,
	 * meaning some activity of the app is visible. In any other case it finishes at once through
	 * BackScreen.
	 */
	private void ShowAdMobInterstitialAd() {
		if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
			//ADX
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
			//ADMOB
			if (admob_interstitial != null) {
				if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
					DisplayInterstitialAd();
				} else {
					BackScreen();
				}
			} else {
				BackScreen();
			}
		}
	}
	/**
	 * Registers callbacks so that closing the ad finishes the screen through BackScreen.
	 * onAdShowedFullScreenContent clears the field so the same ad object is not shown twice. After
	 * show is called, both EUGeneralHelper flags are set to false.
	 */
	private void DisplayInterstitialAd() {
		if (myPref.getPref("decide", "0").equalsIgnoreCase("0")) {
			//ADX
			if (admanager_interstitial != null) {
				admanager_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						Log.e("TAG", "The ad was dismissed.");
						BackScreen();
					}
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						Log.e("TAG", "The ad failed to show.");
						EUGeneralHelper.Show_Inter_Back = true;
					}
					@Override
					public void onAdShowedFullScreenContent() {
						admanager_interstitial = null;
						Log.e("TAG", "The ad was shown.");
					}
				});
			}
			admanager_interstitial.show(BrightnessAppActivity.this);
			EUGeneralHelper.Show_Inter_Back = false;
			EUGeneralHelper.is_show_open_ad = false;
		} else {
			//ADMOB
			if (admob_interstitial != null) {
				admob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						Log.e("TAG", "The ad was dismissed.");
						BackScreen();
					}
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						Log.e("TAG", "The ad failed to show.");
						EUGeneralHelper.Show_Inter_Back = true;
					}
					@Override
					public void onAdShowedFullScreenContent() {
						admob_interstitial = null;
						Log.e("TAG", "The ad was shown.");
					}
				});
			}
			admob_interstitial.show(BrightnessAppActivity.this);
			EUGeneralHelper.Show_Inter_Back = false;
			EUGeneralHelper.is_show_open_ad = false;
		}
	}
	/**
	 * The interstitial path is taken only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS
	 * is false; every other case goes straight to BackScreen. In each case the superclass call and
	 * the exit transition then run.
	 */
	@Override
	public void onBackPressed() {
		if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
			if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
				ShowAdMobInterstitialAd();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
		super.onBackPressed();
		AppConstants.overridePendingTransitionExit(this);
	}
	/**
	 * Sets is_show_open_ad back to true before finishing and applies the exit transition
	 * animation.
	 */
	private void BackScreen() {
		EUGeneralHelper.is_show_open_ad = true;
		finish();
		AppConstants.overridePendingTransitionExit(this);
	}
}
