// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), which no registry here
// serves. A plain empty view usable in layouts; loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
