/*
 * Keeps one cached interstitial ad in a static field and shows it when asked. loadInterstitialAd
 * replaces the cache with a fresh request, and closing that ad calls loadInterstitialAd again, so
 * the cache refills after each showing. showInterstitialAd shows the cached ad if it is ready,
 * waits for it if it is still loading, and otherwise requests a one-off ad that is shown as soon
 * as it loads. Only loadInterstitialAd fills the cache, so until it has run, every show builds a
 * new one-off ad.
 */
package com.seldelio.myapplication.ads;

import android.content.Context;

import com.climate.clima.weatherwidget.radar.freeweatherapp.forecast.weather.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AdLoader {

    /**
     * The cached ad, which stays null until loadInterstitialAd first runs; each load replaces it
     * with a new instance rather than reusing it.
     */
    public static InterstitialAd interstitialAd;
    public static int adCount = 0;
    public static int adRequestCount = 0;

    public static ArrayList<String> photoPaths = new ArrayList<>();
    public static ArrayList<String> videoPaths = new ArrayList<>();
    public static ArrayList<String> audioPaths = new ArrayList<>();

    public static String storagePath = "/storage/emulated/0/";
    public static String audioPath = "/sdcard/media/audio";
    public static int pendingCount = 0;
    public static int selectedCount = 0;
    public static boolean adEnabled = false;

    public static void showInterstitialAd(final Context context) {
        // Shows the cached ad if it is ready, or once it has loaded; otherwise loads a new one and
        // shows it once it has loaded.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else if (interstitialAd.isLoading()) {
                // The cached ad is shown once it has loaded rather than starting another request
                // for each call; closing it loads the next one as before.
                final InterstitialAd ad = interstitialAd;
                // Setting this listener replaces the one from loadInterstitialAd, so its reload on
                // close has to be repeated here or the cache would stop refilling.
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        ad.show();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstitialAd(context.getResources().getString(R.string.inter_ad), context);
                    }
                });
            } else {
                // The cached ad is neither ready nor loading, as after a failed load; this fallback
                // ad is never stored in interstitialAd.
                final InterstitialAd ad = new InterstitialAd(context);
                ad.setAdUnitId(context.getResources().getString(R.string.inter_ad));
                ad.loadAd(new AdRequest.Builder().build());
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        ad.show();
                    }
                });
            }
        } else {
            // With nothing cached, the ad built here is shown once it loads but is not kept, so
            // the next call builds another one.
            final InterstitialAd ad = new InterstitialAd(context);
            ad.setAdUnitId(context.getResources().getString(R.string.inter_ad));
            ad.loadAd(new AdRequest.Builder().build());
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad.show();
                }
            });
        }
    }

    /**
     * Each call discards the previous cached ad and starts a new request for adId; the reload on
     * close passes the inter_ad resource instead, so a caller's adId is used only for this first
     * load.
     */
    public static void loadInterstitialAd(String adId, final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The reload uses the Context captured when this ad was created.
                loadInterstitialAd(context.getResources().getString(R.string.inter_ad), context);
            }
        });
    }

}
