// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which no registry here
// serves. Every callback is empty; the app overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
