/*
 * Android activity that starts the libGDX game BehappyToys, handing itself in as the ads
 * controller, and builds a RelativeLayout holding the game view with an AdMob banner centered at
 * the bottom. The interstitial lives in mInterstitialAd, which the load callback fills, dismissal
 * or load failure clears, and showInterstitial reads on the UI thread; every dismissal starts the
 * next load. showAds only posts a message to a main-looper handler that shows or hides the banner,
 * so the game can call both controller methods from its own render thread.
 */
package com.welremex.puzzletoys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

public class AndroidLauncher extends AndroidApplication implements AdsController, ReviewManager{
	/**
	 * Message codes sent by showAds; handleMessage maps them to banner visibility and ignores any
	 * other value.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	public AdView adView;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// initializeForView returns the game's view instead of making it the content view, so it
		// can be nested in the layout built below together with the banner.
		View gameView = initializeForView(new BehappyToys(this), config);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// AdMob
		RelativeLayout layout = new RelativeLayout(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.bottomMargin = 1;
		// The game view is added before the banner, so the banner is drawn on top of it.
		layout.addView(gameView, params);

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ABOVE);


		layout.addView(adView, adParams);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		loadInterstitialAd();
		setContentView(layout);


	}

	protected void loadInterstitialAd() {
		// Loads only when no ad is held; a loaded ad stays until it has been shown and dismissed.
		if(mInterstitialAd == null){
			InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", new AdRequest.Builder().build(), new InterstitialAdLoadCallback(){
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd){
					mInterstitialAd = interstitialAd;

					mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

						@Override
						public void onAdDismissedFullScreenContent(){
							// Clearing the field first lets the null check in loadInterstitialAd
							// pass, so the next ad is fetched for the following showInterstitial
							// call.
							mInterstitialAd = null;
							loadInterstitialAd();
						}
					});
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError){
					// A failed load leaves the field null, so showInterstitial will only log until
					// loadInterstitialAd runs again.
					mInterstitialAd = null;
				}

			});
		}
	}

	/** Ad stuff: method to ask the system to show or hide the ads **/
	@Override
	public void showAds(boolean show) {
		// The handler runs on the main looper, so the visibility change happens on the UI thread
		// whichever thread calls this.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public void showInterstitial(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null) {
					mInterstitialAd.show(AndroidLauncher.this);
				} else {
					Log.d("TAG", "The interstitial ad wasn't ready yet.");
				}
			}
		});
	}

	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDE_ADS: {
					adView.setVisibility(View.GONE);
					break;
				}
				case SHOW_ADS: {
					adView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};


	@Override
	public Task<ReviewInfo> requestReviewFlow() {
		return null;
	}

	@Override
	public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
		return null;
	}



}
