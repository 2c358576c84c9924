/*
 * Keeps a single shared object that requests one interstitial ad and shows it at most once, doing
 * nothing in either step when Settings reports the pro version. load must run before showIfReady,
 * which returns without effect while the ad is null or still loading. reset clears the shared
 * instance together with the shown flag and the ad, so the next getInstance call starts over.
 */
package com.rentenix.filemanager.pins;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import us.syvitro.util.Settings;

public final class AdManager {

    /**
     * Becomes true after the first show and blocks every later show until reset.
     */
    private boolean adShown = false;
    protected InterstitialAd interstitialAd;

    private AdManager() {
    }

    private static AdManager instance;
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public final void load(Context context) {
        Settings settings = Settings.getInstance(context);
        if(!settings.isProVersion()) {
            try {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                AdRequest adRequest = adBuilder.build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {}

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdFailedToLoad(int errorCode) {}
                });
            } catch (Throwable e) {
                com.a.a.a_2.a(e);
            }
        }
    }

    public final void showIfReady(Context context) {
        Settings settings = Settings.getInstance(context);
        if(!settings.isProVersion()) {
            if (interstitialAd != null) {
                // A call made before loading finishes is dropped, not queued; the caller must call
                // again later.
                if(interstitialAd.isLoaded() && !adShown) {
                    interstitialAd.show();
                    adShown =  true;
                }
            }
        }
    }

    public final void reset() {
        instance = null;
        adShown = false;
        interstitialAd = null;
    }

    public final boolean isShown() {
        return adShown;
    }
}
