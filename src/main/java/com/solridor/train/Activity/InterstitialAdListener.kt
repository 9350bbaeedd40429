/*
 * Implements every Facebook interstitial callback with an empty body, so FareActivity can attach
 * it as a listener that reacts to no ad event.
 */
package com.solridor.train.Activity

import com.facebook.ads.Ad
import com.facebook.ads.AdError

internal class InterstitialAdListener : com.facebook.ads.InterstitialAdListener {

    override fun onError(ad: Ad, adError: AdError) {}

    override fun onAdLoaded(ad: Ad) {}

    override fun onAdClicked(ad: Ad) {
    }

    override fun onLoggingImpression(ad: Ad) {}

    override fun onInterstitialDisplayed(ad: Ad) {}

    override fun onInterstitialDismissed(ad: Ad) {}
}
