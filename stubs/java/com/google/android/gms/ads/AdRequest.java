// Stand-in for Google Mobile Ads' AdRequest and its Builder (com.google.android.gms.ads), which no
// registry here serves. A request carries nothing, since no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
