package com.solridor.train.Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits a bitmap into the view, then lets the user pinch-zoom between minScale and
 * maxScale and drag while zoomed. All geometry comes from onMeasure, so setImageBitmap must run
 * before the view is measured.
 */
public final class ZoomableImageView extends AppCompatImageView {

    public static final Companion Companion = new Companion();
    private static final int MODE_NONE = 0;
    private static int MODE_DRAG = 1;
    private static int MODE_ZOOM = 2;
    private static int CLICK_THRESHOLD = 3;
    private float bmHeight;
    private float bmWidth;
    private float bottomLimit;
    private Context context;
    private float height;
    private PointF last;
    private float[] matrixValues;
    private ScaleGestureDetector scaleDetector;
    private Matrix matrix;
    private float maxScale;
    private float minScale;
    private int mode;
    private float origHeight;
    private float origWidth;
    private float redundantXSpace;
    private float redundantYSpace;
    private float rightLimit;
    private float saveScale;
    private PointF start;
    private float width;

    /**
     * MODE_* values are compared with == against mode, so they must stay distinct.
     */
    public static final int getModeNone() {
        return MODE_NONE;
    }

    public static final int getModeDrag() {
        return MODE_DRAG;
    }

    public static final int getModeZoom() {
        return MODE_ZOOM;
    }

    public static final int getClickThreshold() {
        return CLICK_THRESHOLD;
    }

    /**
     * Static mirror of the outer getters; the touch listener reads the mode constants through it.
     */
    public static final class Companion {
        private Companion() {
        }

        public final int getModeNone() {
            return ZoomableImageView.getModeNone();
        }

        public final int getModeDrag() {
            return ZoomableImageView.getModeDrag();
        }

        public final int getModeZoom() {
            return ZoomableImageView.getModeZoom();
        }

        public final int getClickThreshold() {
            return ZoomableImageView.getClickThreshold();
        }
    }

    /**
     * The matching fields are read and written from the touch listener and ScaleListener through
     * these accessors.
     */
    public final float getBmHeight$app_release() {
        return this.bmHeight;
    }

    public final float getBmWidth$app_release() {
        return this.bmWidth;
    }

    public final float getBottom$app_release() {
        return this.bottomLimit;
    }

    public final Context getContext$app_release() {
        return this.context;
    }

    public final float getHeight$app_release() {
        return this.height;
    }

    public final PointF getLast$app_release() {
        return this.last;
    }

    public final float[] getM$app_release() {
        return this.matrixValues;
    }

    public final ScaleGestureDetector getMScaleDetector$app_release() {
        return this.scaleDetector;
    }

    public final Matrix getMatrix$app_release() {
        return this.matrix;
    }

    public final float getMaxScale$app_release() {
        return this.maxScale;
    }

    public final float getMinScale$app_release() {
        return this.minScale;
    }

    public final int getMode$app_release() {
        return this.mode;
    }

    public final float getOrigHeight$app_release() {
        return this.origHeight;
    }

    public final float getOrigWidth$app_release() {
        return this.origWidth;
    }

    public final float getRedundantXSpace$app_release() {
        return this.redundantXSpace;
    }

    public final float getRedundantYSpace$app_release() {
        return this.redundantYSpace;
    }

    public final float getRight$app_release() {
        return this.rightLimit;
    }

    public final float getSaveScale$app_release() {
        return this.saveScale;
    }

    public final PointF getStart$app_release() {
        return this.start;
    }

    public final float getWidth$app_release() {
        return this.width;
    }

    public ZoomableImageView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        //initialize
        matrix = new Matrix();
        mode = Companion.getModeNone();
        last = new PointF();
        start = new PointF();

        minScale = 1f;
        maxScale = 4f;
        // saveScale is the zoom relative to the fitted size. 1 means fitted, and it stays within
        // [minScale, maxScale].
        saveScale = 1f;
        super.setClickable(true);

        scaleDetector = new ScaleGestureDetector(this.context, new ScaleListener());
        // Placeholder only: onMeasure replaces this matrix with setScale before the first layout.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        super.setImageMatrix(matrix);
        // The view only honours setImageMatrix when the scale type is MATRIX.
        super.setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {

                // The scale detector sees the event first, so onScaleBegin can switch mode to zoom
                // before the move below is handled. The translation is read after that, so x and y
                // already include the scale step.
                ZoomableImageView.this.getMScaleDetector$app_release().onTouchEvent(event);
                ZoomableImageView.this.getMatrix$app_release().getValues(ZoomableImageView.this.getM$app_release());

                // Indices 2 and 5 of a Matrix value array are the x and y translation.
                float x = ZoomableImageView.this.getM$app_release()[2];
                float y = ZoomableImageView.this.getM$app_release()[5];
                PointF curr = new PointF(event.getX(), event.getY());

                // 0 = ACTION_DOWN, 1 = ACTION_UP, 2 = ACTION_MOVE, 5 = ACTION_POINTER_DOWN, 6 =
                // ACTION_POINTER_UP.
                switch (event.getAction()) {
                    case 0:
                        ZoomableImageView.this.getLast$app_release().set(event.getX(), event.getY());
                        ZoomableImageView.this.getStart$app_release().set(ZoomableImageView.this.getLast$app_release());
                        ZoomableImageView.this.setMode$app_release(Companion.getModeDrag());
                        break;
                    case 2:
                        // A one-finger drag pans only when zoomed in, so the fitted image cannot
                        // be pushed off its centred spot.
                        if (ZoomableImageView.this.getMode$app_release() == Companion.getModeZoom() ||
                                ZoomableImageView.this.getMode$app_release() == Companion.getModeDrag() &&
                                ZoomableImageView.this.getSaveScale$app_release() > ZoomableImageView.this.getMinScale$app_release()) {
                            float mx = curr.x - ZoomableImageView.this.getLast$app_release().x;
                            float my = curr.y - ZoomableImageView.this.getLast$app_release().y;

                            // Current on-screen size of the image. For example, origWidth 1080 at
                            // saveScale 2 gives 2160.
                            float fixTransX = Math.round(ZoomableImageView.this.getOrigWidth$app_release() * ZoomableImageView.this.getSaveScale$app_release());
                            float fixTransY = Math.round(ZoomableImageView.this.getOrigHeight$app_release() * ZoomableImageView.this.getSaveScale$app_release());
                            // The translation stays within [-rightLimit, 0] and [-bottomLimit, 0].
                            // If the image is narrower than the view, horizontal movement is
                            // dropped and only vertical is clamped. The next branch does the same
                            // for height.
                            if (fixTransX < ZoomableImageView.this.getWidth$app_release()) {
                                mx = 0f;
                                if (y + my > 0) {
                                    my = -y;
                                } else if (y + my < -ZoomableImageView.this.getBottom$app_release()) {
                                    my = -(y + ZoomableImageView.this.getBottom$app_release());
                                }
                            } else if (fixTransY < ZoomableImageView.this.getHeight$app_release()) {
                                my = 0f;
                                if (x + mx > 0) {
                                    mx = -x;
                                } else if (x + mx < -ZoomableImageView.this.getRight$app_release()) {
                                    mx = -(x + ZoomableImageView.this.getRight$app_release());
                                }
                            } else {
                                if (x + mx > 0) {
                                    mx = -x;
                                } else if (x + mx < -ZoomableImageView.this.getRight$app_release()) {
                                    mx = -(x + ZoomableImageView.this.getRight$app_release());
                                }

                                if (y + my > 0) {
                                    my = -y;
                                } else if (y + my < -ZoomableImageView.this.getBottom$app_release()) {
                                    my = -(y + ZoomableImageView.this.getBottom$app_release());
                                }
                            }

                            ZoomableImageView.this.getMatrix$app_release().postTranslate(mx, my);
                            // last moves only when a pan was applied, so each move delta is
                            // measured from the last applied position.
                            ZoomableImageView.this.getLast$app_release().set(curr.x, curr.y);
                        }
                        break;
                    case 1:
                        ZoomableImageView.this.setMode$app_release(Companion.getModeNone());
                        // The cast truncates, so a finger drifting 2.9 px still counts as under
                        // the 3 px threshold.
                        int xDiff = (int) Math.abs(curr.x - ZoomableImageView.this.getStart$app_release().x);
                        int yDiff = (int) Math.abs(curr.y - ZoomableImageView.this.getStart$app_release().y);
                        // A tap is an up event within CLICK_THRESHOLD px of the down point on both
                        // axes. Because the listener returns true, the click is raised here
                        // through performClick.
                        if (xDiff < Companion.getClickThreshold() && yDiff < Companion.getClickThreshold()) {
                            ZoomableImageView.this.performClick();
                        }
                        break;
                    case 5:
                        ZoomableImageView.this.getLast$app_release().set(event.getX(), event.getY());
                        ZoomableImageView.this.getStart$app_release().set(ZoomableImageView.this.getLast$app_release());
                        ZoomableImageView.this.setMode$app_release(Companion.getModeZoom());
                        break;
                    case 6:
                        ZoomableImageView.this.setMode$app_release(Companion.getModeNone());
                        break;
                    default:
                        break;
                }

                ZoomableImageView.this.setImageMatrix(ZoomableImageView.this.getMatrix$app_release());
                ZoomableImageView.this.invalidate();
                // Returning true consumes every event, including the ACTION_DOWN that keeps later
                // events coming to this listener.
                return true;
            }
        });
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fits the bitmap inside the view and centres it. For example, a 1080x1920 view and a
        // 540x480 bitmap give scale = min(2, 4) = 2, an image of 1080x960, redundantYSpace = 480
        // and redundantXSpace = 0. A bitmap size of 0 makes the scale Infinity rather than
        // throwing.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        float scaleX = width / bmWidth;
        float scaleY = height / bmHeight;
        float scale = Math.min(scaleX, scaleY);

        matrix.setScale(scale, scale);
        super.setImageMatrix(matrix);
        // Each re-measure drops any zoom back to the fitted size.
        saveScale = 1f;

        redundantYSpace = height - scale * bmHeight;
        redundantXSpace = width - scale * bmWidth;
        redundantYSpace /= (float) 2;
        redundantXSpace /= (float) 2;
        matrix.postTranslate(redundantXSpace, redundantYSpace);
        origWidth = width - 2 * redundantXSpace;
        origHeight = height - 2 * redundantYSpace;
        // This works out as saveScale * origWidth - width, the distance the image can shift left.
        // It is negative while the image is narrower than the view (with the numbers above,
        // bottomLimit = -960 at scale 1).
        rightLimit = width * saveScale - width - 2 * redundantXSpace * saveScale;
        bottomLimit = height * saveScale - height - 2 * redundantYSpace * saveScale;
        super.setImageMatrix(matrix);
    }

    public final void setBmHeight$app_release(float bmHeight) {
        this.bmHeight = bmHeight;
    }

    public final void setBmWidth$app_release(float bmWidth) {
        this.bmWidth = bmWidth;
    }

    public final void setBottom$app_release(float bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    public final void setContext$app_release(Context context) {
        this.context = context;
    }

    public final void setHeight$app_release(float height) {
        this.height = height;
    }

    /**
     * Records the bitmap size used by onMeasure. bm must not be null.
     */
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bmWidth = (float) bm.getWidth();
        bmHeight = (float) bm.getHeight();
    }

    public final void setLast$app_release(PointF last) {
        this.last = last;
    }

    public final void setM$app_release(float[] values) {
        this.matrixValues = values;
    }

    public final void setMScaleDetector$app_release(ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }

    public final void setMatrix$app_release(Matrix matrix) {
        this.matrix = matrix;
    }

    public final void setMaxScale$app_release(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Set the Max Zoom..
     */
    public final void setMaxZoom(float maxZoom) {
        this.maxScale = maxZoom;
    }

    public final void setMinScale$app_release(float minScale) {
        this.minScale = minScale;
    }

    public final void setMode$app_release(int mode) {
        this.mode = mode;
    }

    public final void setOrigHeight$app_release(float origHeight) {
        this.origHeight = origHeight;
    }

    public final void setOrigWidth$app_release(float origWidth) {
        this.origWidth = origWidth;
    }

    public final void setRedundantXSpace$app_release(float redundantXSpace) {
        this.redundantXSpace = redundantXSpace;
    }

    public final void setRedundantYSpace$app_release(float redundantYSpace) {
        this.redundantYSpace = redundantYSpace;
    }

    public final void setRight$app_release(float rightLimit) {
        this.rightLimit = rightLimit;
    }

    public final void setSaveScale$app_release(float saveScale) {
        this.saveScale = saveScale;
    }

    public final void setStart$app_release(PointF start) {
        this.start = start;
    }

    public final void setWidth$app_release(float width) {
        this.width = width;
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            ZoomableImageView.this.setMode$app_release(Companion.getModeZoom());
            return true;
        }

        /**
         * Clamps the zoom and rewrites the factor so the matrix lands exactly on the bound. For
         * example, saveScale 3.5 times 1.5 = 5.25 is cut to 4, and the factor becomes 4 / 3.5 ≈
         * 1.143.
         */
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = ZoomableImageView.this.getSaveScale$app_release();
            ZoomableImageView.this.setSaveScale$app_release(ZoomableImageView.this.getSaveScale$app_release() * mScaleFactor);
            if (ZoomableImageView.this.getSaveScale$app_release() > ZoomableImageView.this.getMaxScale$app_release()) {
                ZoomableImageView.this.setSaveScale$app_release(ZoomableImageView.this.getMaxScale$app_release());
                mScaleFactor = ZoomableImageView.this.getMaxScale$app_release() / origScale;
            } else if (ZoomableImageView.this.getSaveScale$app_release() < ZoomableImageView.this.getMinScale$app_release()) {
                ZoomableImageView.this.setSaveScale$app_release(ZoomableImageView.this.getMinScale$app_release());
                mScaleFactor = ZoomableImageView.this.getMinScale$app_release() / origScale;
            }

            // The pan limits depend on saveScale, so they are recomputed before any clamping
            // below.
            ZoomableImageView.this.setRight$app_release(ZoomableImageView.this.getWidth$app_release() * ZoomableImageView.this.getSaveScale$app_release() - ZoomableImageView.this.getWidth$app_release() - 2 * ZoomableImageView.this.getRedundantXSpace$app_release() * ZoomableImageView.this.getSaveScale$app_release());
            ZoomableImageView.this.setBottom$app_release(ZoomableImageView.this.getHeight$app_release() * ZoomableImageView.this.getSaveScale$app_release() - ZoomableImageView.this.getHeight$app_release() - 2 * ZoomableImageView.this.getRedundantYSpace$app_release() * ZoomableImageView.this.getSaveScale$app_release());
            if (ZoomableImageView.this.getOrigWidth$app_release() * ZoomableImageView.this.getSaveScale$app_release() <= ZoomableImageView.this.getWidth$app_release() || ZoomableImageView.this.getOrigHeight$app_release() * ZoomableImageView.this.getSaveScale$app_release() <= ZoomableImageView.this.getHeight$app_release()) {
                // Image still fits in the view: scale around the view centre
                Matrix matrix = ZoomableImageView.this.getMatrix$app_release();
                float viewWidth = ZoomableImageView.this.getWidth$app_release() / (float) 2;
                float viewHeight = ZoomableImageView.this.getHeight$app_release() / (float) 2;
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth, viewHeight);
                // Only shrinking can leave a gap at an edge, so only then is the translation
                // pulled back inside the limits.
                if (mScaleFactor < 1) {
                    ZoomableImageView.this.getMatrix$app_release().getValues(ZoomableImageView.this.getM$app_release());

                    float x = ZoomableImageView.this.getM$app_release()[2];
                    float y = ZoomableImageView.this.getM$app_release()[5];
                    if (mScaleFactor < 1) {
                        if (Math.round(ZoomableImageView.this.getOrigWidth$app_release() * ZoomableImageView.this.getSaveScale$app_release()) < ZoomableImageView.this.getWidth$app_release()) {
                            if (y < -ZoomableImageView.this.getBottom$app_release()) {
                                ZoomableImageView.this.getMatrix$app_release().postTranslate(0.0F, -(y + ZoomableImageView.this.getBottom$app_release()));
                                return true;
                            }

                            if (y > 0) {
                                ZoomableImageView.this.getMatrix$app_release().postTranslate(0.0F, -y);
                            }
                        } else if (x < -ZoomableImageView.this.getRight$app_release()) {
                            ZoomableImageView.this.getMatrix$app_release().postTranslate(-(x + ZoomableImageView.this.getRight$app_release()), 0.0F);
                            return true;
                        } else if (x > 0) {
                            ZoomableImageView.this.getMatrix$app_release().postTranslate(-x, 0.0F);

                            return true;
                        }
                    }
                } else {
                    return true;
                }
            } else {
                // Image is larger than the view: scale around the gesture focus
                ZoomableImageView.this.getMatrix$app_release().postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                ZoomableImageView.this.getMatrix$app_release().getValues(ZoomableImageView.this.getM$app_release());

                float x = ZoomableImageView.this.getM$app_release()[2];
                float y = ZoomableImageView.this.getM$app_release()[5];
                // Shrinking around the finger focus can expose an edge. Each axis is pulled back
                // into [-limit, 0].
                if (mScaleFactor < 1) {
                    if (x < -ZoomableImageView.this.getRight$app_release()) {
                        ZoomableImageView.this.getMatrix$app_release().postTranslate(-(x + ZoomableImageView.this.getRight$app_release()), 0.0F);
                    } else if (x > 0) {
                        ZoomableImageView.this.getMatrix$app_release().postTranslate(-x, 0.0F);
                    }

                    if (y < -ZoomableImageView.this.getBottom$app_release()) {
                        ZoomableImageView.this.getMatrix$app_release().postTranslate(0.0F, -(y + ZoomableImageView.this.getBottom$app_release()));
                    } else if (y > 0) {
                        ZoomableImageView.this.getMatrix$app_release().postTranslate(0.0F, -y);
                    }
                } else {
                    return true;
                }
            }
            return true;
        }
    }
}
