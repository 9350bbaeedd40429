// Stand-in for the Android support library's ViewCompat (android.support.v4.view), which no
// registry here serves: only the one call android-process-button makes.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
