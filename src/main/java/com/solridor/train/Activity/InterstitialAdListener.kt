package com.solridor.train.Activity

import com.facebook.ads.a_2
import com.facebook.ads.b_2
import com.facebook.ads.j

/**
 * Every callback is empty, for the back press where no reaction is needed.
 */
internal class InterstitialAdListener : j {

    override fun a(ad: a_2, adError: b_2) {}

    override fun a(ad: a_2) {}

    override fun b(ad: a_2) {
    }

    override fun c(ad: a_2) {}

    override fun d(ad: a_2) {}

    override fun e(ad: a_2) {}
}
