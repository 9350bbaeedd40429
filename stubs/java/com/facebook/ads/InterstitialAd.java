// Stand-in for Facebook Audience Network's InterstitialAd (com.facebook.ads), which no registry
// here serves. It shows no ad: loadAd reports onAdLoaded and show reports onInterstitialDismissed,
// each posted to the main looper, so code waiting for the ad goes on.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    // The listener is read when the posted report runs, so one set right after loadAd or show
    // still hears it.
    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean show() {
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        adListener = null;
    }
}
