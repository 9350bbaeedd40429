// Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), which no registry
// here serves. It shows no ad: loadAd reports onAdLoaded (posted to the main looper), after which
// isLoaded is true, and show reports onAdClosed (posted too), so code waiting for the ad goes on.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    // The listener is read when the posted report runs, so one set right after loadAd or show
    // still hears it.
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
