/*
 * An image view that pans and pinch-zooms a bitmap by editing one Matrix used with
 * ScaleType.MATRIX. setImageBitmap records the bitmap size, and onMeasure uses it to fit the
 * bitmap inside the view, centre it and reset the zoom, so the bitmap must be set before
 * measurement or the fit scale is computed from zero sizes. Each touch goes first to a
 * ScaleGestureDetector, whose ScaleListener multiplies saveScale within minScale and maxScale and
 * recomputes rightLimit and bottomLimit; the touch listener then pans by finger movement clamped
 * to those limits. The mode, last and start fields carry a gesture across events, and a press with
 * little movement is reported as a click.
 */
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

public final class ZoomableImageView extends AppCompatImageView {

    public static final Companion Companion = new Companion();
    /**
     * Values held in mode: none between gestures, drag after one finger goes down, zoom during a
     * pinch.
     */
    private static final int MODE_NONE = 0;
    private static int MODE_DRAG = 1;
    private static int MODE_ZOOM = 2;
    /**
     * Movement in pixels on each axis, between press and release, below which the release counts
     * as a tap.
     */
    private static int CLICK_THRESHOLD = 3;
    /**
     * Bitmap size in pixels, stored by setImageBitmap and read by onMeasure to compute the fit
     * scale.
     */
    private float bmHeight;
    private float bmWidth;
    /**
     * How far the image may be shifted up, so translate-y is held within minus bottomLimit and 0
     * while panning; recomputed whenever saveScale changes.
     */
    private float bottomLimit;
    private Context context;
    private float viewHeight;
    /**
     * Last touch position; each pan moves by the distance from here, then updates it to the
     * current point.
     */
    private PointF last;
    /**
     * Reused buffer for the nine entries of the 3x3 matrix, read to get the current translation.
     */
    private float[] matrixValues;
    private ScaleGestureDetector scaleDetector;
    private Matrix zoomMatrix;
    /**
     * Bounds on saveScale, 1 to 4 by default, enforced only inside onScale.
     */
    private float maxScale;
    private float minScale;
    private int mode;
    /**
     * Image size on screen at saveScale 1 after onMeasure fits it; multiplying by saveScale gives
     * the current displayed size.
     */
    private float origHeight;
    private float origWidth;
    /**
     * Half the empty margin left beside the fitted image, used to centre it and in the pan limits.
     */
    private float redundantXSpace;
    private float redundantYSpace;
    /**
     * How far the image may be shifted left, so translate-x is held within minus rightLimit and 0;
     * at saveScale 1 it is minus twice the margin, so never positive.
     */
    private float rightLimit;
    /**
     * Zoom relative to the fitted image, 1 meaning fitted; onMeasure resets it to 1.
     */
    private float saveScale;
    /**
     * Where the current gesture began, compared on release to tell a tap from a drag.
     */
    private PointF start;
    private float viewWidth;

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

    public final float getBmHeight() {
        return this.bmHeight;
    }

    public final float getBmWidth() {
        return this.bmWidth;
    }

    public final float getBottomLimit() {
        return this.bottomLimit;
    }

    public final float getViewHeight() {
        return this.viewHeight;
    }

    public final PointF getLast() {
        return this.last;
    }

    public final float[] getMatrixValues() {
        return this.matrixValues;
    }

    public final ScaleGestureDetector getScaleDetector() {
        return this.scaleDetector;
    }

    public final Matrix getZoomMatrix() {
        return this.zoomMatrix;
    }

    public final float getMaxScale() {
        return this.maxScale;
    }

    public final float getMinScale() {
        return this.minScale;
    }

    public final int getMode() {
        return this.mode;
    }

    public final float getOrigHeight() {
        return this.origHeight;
    }

    public final float getOrigWidth() {
        return this.origWidth;
    }

    public final float getRedundantXSpace() {
        return this.redundantXSpace;
    }

    public final float getRedundantYSpace() {
        return this.redundantYSpace;
    }

    public final float getRightLimit() {
        return this.rightLimit;
    }

    public final float getSaveScale() {
        return this.saveScale;
    }

    public final PointF getStart() {
        return this.start;
    }

    public final float getViewWidth() {
        return this.viewWidth;
    }

    public ZoomableImageView(Context context, AttributeSet attr) {
        super(context, attr);

        this.context = context;
        //initialize
        zoomMatrix = new Matrix();
        mode = Companion.getModeNone();
        last = new PointF();
        start = new PointF();

        minScale = 1f;
        maxScale = 4f;
        saveScale = 1f;
        super.setClickable(true);

        // Pinch handling lives in ScaleListener; the detector only sees the events the touch
        // listener passes to it.
        scaleDetector = new ScaleGestureDetector(this.context, new ScaleListener());
        // This translation is discarded when onMeasure calls setScale, which replaces the whole
        // matrix.
        zoomMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        super.setImageMatrix(zoomMatrix);
        // MATRIX scale type makes the view draw through the image matrix, so edits to zoomMatrix
        // show once it is set again.
        super.setScaleType(ScaleType.MATRIX);

        // Returning true from onTouch consumes every event, so the view's own touch handling never
        // runs and taps are reported only through the performClick call below.
        setOnTouchListener(new OnTouchListener() {
            public final boolean onTouch(View view, MotionEvent event) {

                // The detector runs first so a pinch has already rescaled the matrix before the
                // translation is read for panning.
                ZoomableImageView.this.getScaleDetector().onTouchEvent(event);
                ZoomableImageView.this.getZoomMatrix().getValues(ZoomableImageView.this.getMatrixValues());

                // Current translation; with the limits it decides how far this move may shift the
                // image.
                float x = ZoomableImageView.this.getMatrixValues()[Matrix.MTRANS_X];
                float y = ZoomableImageView.this.getMatrixValues()[Matrix.MTRANS_Y];
                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ZoomableImageView.this.getLast().set(event.getX(), event.getY());
                        ZoomableImageView.this.getStart().set(ZoomableImageView.this.getLast());
                        ZoomableImageView.this.setMode(Companion.getModeDrag());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Since && binds tighter than ||, this pans during a pinch, or during a
                        // one-finger drag only once zoomed past minScale; at the fitted scale a
                        // drag does nothing.
                        if (ZoomableImageView.this.getMode() == Companion.getModeZoom() ||
                                ZoomableImageView.this.getMode() == Companion.getModeDrag() &&
                                ZoomableImageView.this.getSaveScale() > ZoomableImageView.this.getMinScale()) {
                            float mx = curr.x - ZoomableImageView.this.getLast().x;
                            float my = curr.y - ZoomableImageView.this.getLast().y;

                            // Displayed image size at the current zoom, rounded to whole pixels,
                            // deciding which axes can pan.
                            float fixTransX = Math.round(ZoomableImageView.this.getOrigWidth() * ZoomableImageView.this.getSaveScale());
                            float fixTransY = Math.round(ZoomableImageView.this.getOrigHeight() * ZoomableImageView.this.getSaveScale());
                            // Image narrower than the view: no horizontal pan, and my is cut so y
                            // ends within minus bottomLimit and 0; with y at -50 and my at 80, y
                            // plus my is 30, so my becomes 50 and y lands on 0.
                            if (fixTransX < ZoomableImageView.this.getViewWidth()) {
                                mx = 0f;
                                if (y + my > 0) {
                                    my = -y;
                                } else if (y + my < -ZoomableImageView.this.getBottomLimit()) {
                                    my = -(y + ZoomableImageView.this.getBottomLimit());
                                }
                            } else if (fixTransY < ZoomableImageView.this.getViewHeight()) {
                                my = 0f;
                                if (x + mx > 0) {
                                    mx = -x;
                                } else if (x + mx < -ZoomableImageView.this.getRightLimit()) {
                                    mx = -(x + ZoomableImageView.this.getRightLimit());
                                }
                            } else {
                                // Image larger than the view on both axes: each axis is clamped to
                                // its own limit.
                                if (x + mx > 0) {
                                    mx = -x;
                                } else if (x + mx < -ZoomableImageView.this.getRightLimit()) {
                                    mx = -(x + ZoomableImageView.this.getRightLimit());
                                }

                                if (y + my > 0) {
                                    my = -y;
                                } else if (y + my < -ZoomableImageView.this.getBottomLimit()) {
                                    my = -(y + ZoomableImageView.this.getBottomLimit());
                                }
                            }

                            ZoomableImageView.this.getZoomMatrix().postTranslate(mx, my);
                            // last only advances when a pan happened, so a drag at the fitted
                            // scale keeps measuring from the press point.
                            ZoomableImageView.this.getLast().set(curr.x, curr.y);
                        }
                        break;
                    // The gesture ends on release; a press and release 2 pixels apart on each axis
                    // calls performClick, while 3 or more on either axis does not.
                    case MotionEvent.ACTION_UP:
                        ZoomableImageView.this.setMode(Companion.getModeNone());
                        int xDiff = (int) Math.abs(curr.x - ZoomableImageView.this.getStart().x);
                        int yDiff = (int) Math.abs(curr.y - ZoomableImageView.this.getStart().y);
                        if (xDiff < Companion.getClickThreshold() && yDiff < Companion.getClickThreshold()) {
                            ZoomableImageView.this.performClick();
                        }
                        break;
                    // A second finger switches to zoom mode so moves keep panning while pinching.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        ZoomableImageView.this.getLast().set(event.getX(), event.getY());
                        ZoomableImageView.this.getStart().set(ZoomableImageView.this.getLast());
                        ZoomableImageView.this.setMode(Companion.getModeZoom());
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        ZoomableImageView.this.setMode(Companion.getModeNone());
                        break;
                    default:
                        break;
                }

                // The matrix is reapplied and the view redrawn after every event, including events
                // that changed nothing.
                ZoomableImageView.this.setImageMatrix(ZoomableImageView.this.getZoomMatrix());
                ZoomableImageView.this.invalidate();
                return true;
            }
        });
    }

    /**
     * Fits the bitmap inside the view and centres it, discarding any pan or zoom each time the
     * view is measured. With a 1000 by 800 view and a 500 by 500 bitmap, scaleX is 2 and scaleY
     * 1.6, so scale is 1.6, the image shows 800 by 800, redundantXSpace is 100 and redundantYSpace
     * 0.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        float scaleX = viewWidth / bmWidth;
        float scaleY = viewHeight / bmHeight;
        // The smaller ratio keeps the whole bitmap visible, leaving margin on the other axis.
        float scale = Math.min(scaleX, scaleY);

        // setScale replaces the matrix, so earlier zoom and pan are lost, and saveScale is reset
        // to match.
        zoomMatrix.setScale(scale, scale);
        super.setImageMatrix(zoomMatrix);
        saveScale = 1f;

        redundantYSpace = viewHeight - scale * bmHeight;
        redundantXSpace = viewWidth - scale * bmWidth;
        // Halving gives the margin on each side, so the translation below centres the image.
        redundantYSpace /= (float) 2;
        redundantXSpace /= (float) 2;
        zoomMatrix.postTranslate(redundantXSpace, redundantYSpace);
        // Equals the fitted image size, 800 by 800 in the example.
        origWidth = viewWidth - 2 * redundantXSpace;
        origHeight = viewHeight - 2 * redundantYSpace;
        // At saveScale 1 these are minus twice the margin, -200 and 0 in the example; onScale
        // recomputes them, and at saveScale 2 rightLimit becomes 2000 - 1000 - 400 = 600, exactly
        // how far a 1600 wide image overhangs a 1000 wide view.
        rightLimit = viewWidth * saveScale - viewWidth - 2 * redundantXSpace * saveScale;
        bottomLimit = viewHeight * saveScale - viewHeight - 2 * redundantYSpace * saveScale;
        super.setImageMatrix(zoomMatrix);
    }

    public final void setBmHeight(float bmHeight) {
        this.bmHeight = bmHeight;
    }

    public final void setBmWidth(float bmWidth) {
        this.bmWidth = bmWidth;
    }

    public final void setBottomLimit(float bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    public final void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    /**
     * Records the bitmap size for onMeasure; bm must not be null, and the other setImage methods,
     * not overridden here, leave bmWidth and bmHeight unchanged.
     */
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bmWidth = (float) bm.getWidth();
        bmHeight = (float) bm.getHeight();
    }

    public final void setLast(PointF last) {
        this.last = last;
    }

    public final void setMatrixValues(float[] values) {
        this.matrixValues = values;
    }

    public final void setScaleDetector(ScaleGestureDetector scaleDetector) {
        this.scaleDetector = scaleDetector;
    }

    public final void setZoomMatrix(Matrix zoomMatrix) {
        this.zoomMatrix = zoomMatrix;
    }

    public final void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * Set the Max Zoom..
     */
    public final void setMaxZoom(float maxZoom) {
        // Writes the same field as setMaxScale; a current zoom above the new maximum is only
        // pulled back on the next onScale step.
        this.maxScale = maxZoom;
    }

    public final void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setOrigHeight(float origHeight) {
        this.origHeight = origHeight;
    }

    public final void setOrigWidth(float origWidth) {
        this.origWidth = origWidth;
    }

    public final void setRedundantXSpace(float redundantXSpace) {
        this.redundantXSpace = redundantXSpace;
    }

    public final void setRedundantYSpace(float redundantYSpace) {
        this.redundantYSpace = redundantYSpace;
    }

    public final void setRightLimit(float rightLimit) {
        this.rightLimit = rightLimit;
    }

    public final void setSaveScale(float saveScale) {
        this.saveScale = saveScale;
    }

    public final void setStart(PointF start) {
        this.start = start;
    }

    public final void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Handles pinch steps from scaleDetector, keeping saveScale in range and the image edges
     * within the pan limits.
     */
    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Zoom mode lets the touch listener keep panning throughout the pinch.
            ZoomableImageView.this.setMode(Companion.getModeZoom());
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = ZoomableImageView.this.getSaveScale();
            ZoomableImageView.this.setSaveScale(ZoomableImageView.this.getSaveScale() * mScaleFactor);
            // Clamping also shrinks the step so the matrix reaches the bound exactly: from 3.5
            // with factor 1.5 the product 5.25 exceeds 4, so saveScale becomes 4 and the step 4 /
            // 3.5, about 1.14.
            if (ZoomableImageView.this.getSaveScale() > ZoomableImageView.this.getMaxScale()) {
                ZoomableImageView.this.setSaveScale(ZoomableImageView.this.getMaxScale());
                mScaleFactor = ZoomableImageView.this.getMaxScale() / origScale;
            } else if (ZoomableImageView.this.getSaveScale() < ZoomableImageView.this.getMinScale()) {
                ZoomableImageView.this.setSaveScale(ZoomableImageView.this.getMinScale());
                mScaleFactor = ZoomableImageView.this.getMinScale() / origScale;
            }

            // The limits follow the new zoom before any edge correction uses them.
            ZoomableImageView.this.setRightLimit(ZoomableImageView.this.getViewWidth() * ZoomableImageView.this.getSaveScale() - ZoomableImageView.this.getViewWidth() - 2 * ZoomableImageView.this.getRedundantXSpace() * ZoomableImageView.this.getSaveScale());
            ZoomableImageView.this.setBottomLimit(ZoomableImageView.this.getViewHeight() * ZoomableImageView.this.getSaveScale() - ZoomableImageView.this.getViewHeight() - 2 * ZoomableImageView.this.getRedundantYSpace() * ZoomableImageView.this.getSaveScale());
            // If the zoomed image still fits the view on either axis, it scales around the view
            // centre to stay centred; otherwise around the fingers.
            if (ZoomableImageView.this.getOrigWidth() * ZoomableImageView.this.getSaveScale() <= ZoomableImageView.this.getViewWidth() || ZoomableImageView.this.getOrigHeight() * ZoomableImageView.this.getSaveScale() <= ZoomableImageView.this.getViewHeight()) {
                // Image still fits in the view: scale around the view centre
                Matrix matrix = ZoomableImageView.this.getZoomMatrix();
                float centerX = ZoomableImageView.this.getViewWidth() / (float) 2;
                float centerY = ZoomableImageView.this.getViewHeight() / (float) 2;
                matrix.postScale(mScaleFactor, mScaleFactor, centerX, centerY);
                // Only shrinking can pull an edge inside the view, so growing steps need no
                // correction.
                if (mScaleFactor < 1) {
                    ZoomableImageView.this.getZoomMatrix().getValues(ZoomableImageView.this.getMatrixValues());

                    float x = ZoomableImageView.this.getMatrixValues()[Matrix.MTRANS_X];
                    float y = ZoomableImageView.this.getMatrixValues()[Matrix.MTRANS_Y];
                    if (mScaleFactor < 1) {
                        // Width fits: only the vertical translation is pulled back within minus
                        // bottomLimit and 0.
                        if (Math.round(ZoomableImageView.this.getOrigWidth() * ZoomableImageView.this.getSaveScale()) < ZoomableImageView.this.getViewWidth()) {
                            if (y < -ZoomableImageView.this.getBottomLimit()) {
                                ZoomableImageView.this.getZoomMatrix().postTranslate(0.0F, -(y + ZoomableImageView.this.getBottomLimit()));
                                return true;
                            }

                            if (y > 0) {
                                ZoomableImageView.this.getZoomMatrix().postTranslate(0.0F, -y);
                            }
                        } else if (x < -ZoomableImageView.this.getRightLimit()) {
                            ZoomableImageView.this.getZoomMatrix().postTranslate(-(x + ZoomableImageView.this.getRightLimit()), 0.0F);
                            return true;
                        } else if (x > 0) {
                            ZoomableImageView.this.getZoomMatrix().postTranslate(-x, 0.0F);

                            return true;
                        }
                    }
                } else {
                    return true;
                }
            } else {
                // Image is larger than the view: scale around the gesture focus
                ZoomableImageView.this.getZoomMatrix().postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                ZoomableImageView.this.getZoomMatrix().getValues(ZoomableImageView.this.getMatrixValues());

                float x = ZoomableImageView.this.getMatrixValues()[Matrix.MTRANS_X];
                float y = ZoomableImageView.this.getMatrixValues()[Matrix.MTRANS_Y];
                // On a shrinking step either axis may overshoot, so both are clamped the same way
                // as panning.
                if (mScaleFactor < 1) {
                    if (x < -ZoomableImageView.this.getRightLimit()) {
                        ZoomableImageView.this.getZoomMatrix().postTranslate(-(x + ZoomableImageView.this.getRightLimit()), 0.0F);
                    } else if (x > 0) {
                        ZoomableImageView.this.getZoomMatrix().postTranslate(-x, 0.0F);
                    }

                    if (y < -ZoomableImageView.this.getBottomLimit()) {
                        ZoomableImageView.this.getZoomMatrix().postTranslate(0.0F, -(y + ZoomableImageView.this.getBottomLimit()));
                    } else if (y > 0) {
                        ZoomableImageView.this.getZoomMatrix().postTranslate(0.0F, -y);
                    }
                } else {
                    return true;
                }
            }
            // Returning true marks the step handled, so the detector measures the next factor from
            // here and each one multiplies into saveScale once.
            return true;
        }
    }
}
