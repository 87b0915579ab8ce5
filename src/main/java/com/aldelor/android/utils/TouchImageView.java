/*
 * The drawable is drawn through one matrix that both the pinch code and the pan code edit in
 * place, while saveScale tracks the zoom relative to the fitted size. A size change, or zooming
 * back down to 1, rebuilds the matrix from scratch with fitImage. Otherwise each gesture step is
 * composed onto the existing matrix.
 */
package com.aldelor.android.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

// An image fitted to the view that zooms by pinch (up to setMaxZoom) and pans while zoomed.
public class TouchImageView extends AppCompatImageView {

    Matrix matrix = new Matrix();
    /**
     * A saveScale of 1 means fitted, and maxScale is its upper bound.
     */
    float saveScale = 1f, maxScale = 3f;
    PointF last = new PointF();
    ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so saveScale stays between 1 and maxScale. At saveScale 2
                // with maxScale 3, a raw factor of 2 is cut to 1.5, and a factor of 0.2 is raised
                // to 0.5.
                float factor = Math.max(1f / saveScale, Math.min(detector.getScaleFactor(), maxScale / saveScale));
                saveScale *= factor;
                // Reaching 1 refits the image instead of scaling it, which also drops any pan
                // offset.
                if (saveScale <= 1f) {
                    fitImage();
                } else {
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setMaxZoom(float x) {
        maxScale = x;
    }

    private void fitImage() {
        Drawable d = getDrawable();
        // Before a drawable is set there is nothing to fit, and saveScale keeps its value.
        if (d == null) {
            return;
        }
        saveScale = 1f;
        // CENTER keeps the aspect ratio and centres the image in the view.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height are 0 before layout, so the fit is redone here once the real size is
        // known.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The image pans only while zoomed in and not during a pinch, so a two-finger gesture does
        // not also drag it.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mScaleDetector.isInProgress() && saveScale > 1f) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            setImageMatrix(matrix);
        }
        // last is updated on every event, down included, so the first move of a drag is measured
        // from where the finger landed.
        last.set(event.getX(), event.getY());
        // Returning true claims the gesture, so the rest of its events keep arriving.
        return true;
    }
}
