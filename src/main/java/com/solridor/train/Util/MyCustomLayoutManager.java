/*
 * LinearLayoutManager whose smooth scrolls end with the target item centred at a fixed pace.
 * smoothScrollToPosition builds a one-off scroller that takes its direction from this manager and
 * its pace from the static scrollSpeed, then passes it to startSmoothScroll.
 */
package com.solridor.train.Util;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class MyCustomLayoutManager extends LinearLayoutManager {

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        // Scrolls so that the centre of the view lands on the centre of the box.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Example: a box from 0 to 1000 and a view from 100 to 300 give 500 - 200 = 300.
            // snapPreference is ignored, so start or end snapping never applies.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        public CenterSmoothScroller(Context context) {
            super(context);
        }
    }

    private final Context context;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Context context = recyclerView.getContext();
        LinearSmoothScroller smoothScroller = new MyCustomLayoutManager.CenterSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating to LinearLayoutManager points the scroller toward targetPosition even
                // while that item is off screen.
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives 150 ms per inch on any screen; at 480 dpi each pixel takes 0.3125 ms, so
                // 1000 px takes about 312 ms.
                return MyCustomLayoutManager.getScrollSpeed() / (float)displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(position);
        super.startSmoothScroll(smoothScroller);
    }

    public MyCustomLayoutManager(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    public static final float getScrollSpeed() {
        return scrollSpeed;
    }

    private static float scrollSpeed = 150.0F;
}
