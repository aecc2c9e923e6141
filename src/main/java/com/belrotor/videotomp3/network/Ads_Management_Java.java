/*
 * Loads and shows Google Mobile Ads banners and interstitials, and does nothing when no network is
 * connected. The three ad methods each check isConnected first. loadGoogleFullScreenAds stores a
 * new interstitial in the shared static field and reloads itself whenever that ad is closed.
 * showFullscreen later shows the stored ad only if a random draw over a saved priority returns
 * zero and the ad has finished loading. showGoogleBannerAds builds a new banner on each call and
 * adds it to the activity's adsLayout container.
 */
package com.belrotor.videotomp3.network;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.belrotor.videotomp3.R;
import com.belrotor.videotomp3.utils.ConstantFlag;
import com.belrotor.videotomp3.utils.Preferen;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class Ads_Management_Java {

    public static final String TAG = "Ads_Management";
    /**
     * Shared between the load and show methods. It stays null until loadGoogleFullScreenAds runs
     * while connected, and each later load replaces it.
     */
    public static InterstitialAd googleFullscreen;

    public static boolean isConnected(Activity activity) {

        ConnectivityManager connec = (ConnectivityManager)
                activity.getSystemService(Activity.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        if (connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected())
            return true;
        else
            return false;

    }

    public static void showGoogleBannerAds(final Activity activity) {

        if (isConnected(activity)) {

            // The activity's layout must contain a LinearLayout with id adsLayout for the banner
            // to be attached.
            LinearLayout linearLayout = activity.findViewById(R.id.adsLayout);

            AdView mAdView = new AdView(activity);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.google_banner));

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity.getResources().getString(R.string.test_id)).build();

            mAdView.loadAd(adRequest);
            linearLayout.addView(mAdView);

        }

    }


    public static void showFullscreen(Activity activity) {
        final Preferen pref = new Preferen(activity);
        if (isConnected(activity)) {

            // nextInt(n) yields 0 to n-1, so with the default priority of 3 the ad shows on about
            // one call in three. A stored priority of 1 shows it every time.
            int priority = getRandomNumber(pref.getInt(ConstantFlag.Priority, 3));
            Log.e(TAG, "Priority : " + priority);

            if (priority == 0) {
                // Both checks are needed: the field is null before any connected load, and show
                // only works once loading has completed.
                if (googleFullscreen != null && googleFullscreen.isLoaded()) {
                    googleFullscreen.show();
                }
            }

        }
    }

    public static void loadGoogleFullScreenAds(final Activity activity) {

        if (isConnected(activity)) {

            googleFullscreen = new InterstitialAd(activity);
            googleFullscreen.setAdUnitId(activity.getResources().getString(R.string.google_fullscreen));

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(activity
                    .getResources()
                    .getString(R.string.test_id)).build();
            googleFullscreen.loadAd(adRequest);

            googleFullscreen.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "Google nAdLoaded: ");

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e(TAG, "Google onAdFailedToLoad: " + i);

                }

                @Override
                public void onAdClosed() {
                    // Because the ad reloads on close, showFullscreen has a new ad ready next
                    // time; the reload is skipped if the connection is gone.
                    super.onAdClosed();

                    // preload the next interstitial
                    loadGoogleFullScreenAds(activity);
                }
            });

        }

    }


    /**
     * Returns a value from 0 to i-1; i must be positive or nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomNumber(int i) {

        return new Random().nextInt(i);
    }
}
