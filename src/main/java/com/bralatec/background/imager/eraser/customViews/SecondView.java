/*
 * Shows a source bitmap fitted and centred in the view, or a background colour when there is none,
 * with an overlay bitmap on top that one finger drags and two fingers scale and rotate. Both fits
 * use the size stored by onMeasure, so setBitmap and setOverlayBitmap only place correctly once
 * the view has been measured. Each gesture step is built in tempMatrix and copied into
 * touchMatrix, after which overlayCorners is remapped. onDraw draws nothing until an overlay is
 * set, and clips to the source's placed bounds when a source exists.
 */
package com.bralatec.background.imager.eraser.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;

public final class SecondView extends View {
    /**
     * Fitted placement of the source bitmap; gestures never change it.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Placement of the overlay: set by the fit in setOverlayBitmap, then replaced on every drag or
     * pinch step.
     */
    public final Matrix touchMatrix = new Matrix();

    /**
     * Pointer position at the previous drag step, and distance and angle between the two fingers
     * at the previous pinch step.
     */
    public float lastX, lastY;
    public float lastDistance, lastAngle;
    public boolean dragging, scaling;
    public float distance, angle;
    /**
     * Pinch pivot, captured when the second finger goes down and kept fixed for the rest of that
     * pinch.
     */
    public final PointF midPoint = new PointF();
    /**
     * Filled by onMeasure; while both are zero the fit scale is 0 and the bitmap collapses to a
     * point.
     */
    public int viewWidth, viewHeight;
    /**
     * Painted only when no source bitmap is drawn; 0 paints nothing.
     */
    public int backgroundColor;

    public final RectF imageRect = new RectF();
    /**
     * Working copy of touchMatrix, reloaded at ACTION_DOWN; every gesture step edits it and then
     * copies it into touchMatrix.
     */
    public final Matrix tempMatrix = new Matrix();
    public Bitmap sourceBitmap;
    public Bitmap overlayBitmap;

    // Corners of the overlay bitmap mapped through the touch matrix
    public final float[] overlayCorners = new float[8];

    public final void setBitmap(Bitmap sourceBitmap) {
        if (sourceBitmap == null) {
            this.sourceBitmap = null;
        } else {
            this.sourceBitmap = Bitmap.createBitmap(sourceBitmap);
            // Fit example: a 1080x1920 view and a 2160x1080 bitmap give scale min(0.5, 1.78) =
            // 0.5, a 1080x540 result and offsets (0, 690).
            float scale = Math.min((float) viewWidth / (float) sourceBitmap.getWidth(), (float) viewHeight / (float) sourceBitmap.getHeight());
            // Offsets that centre the scaled bitmap in the view
            float centerX = (viewWidth - sourceBitmap.getWidth() * scale) / 2.0F;
            float centerY = (viewHeight - sourceBitmap.getHeight() * scale) / 2.0F;
            this.baseMatrix.reset();
            this.baseMatrix.postScale(scale, scale);
            this.baseMatrix.postTranslate(centerX, centerY);
        }
        // Clearing the source makes the bounds fall back to the full view size.
        updateBounds();
        postInvalidate();
    }

    public final void drawImages(Canvas canvas) {
        // Serves only as a flag that the source was drawn, so the colour fill runs only when it
        // was not.
        Unit sourceDrawn = null;
        if (sourceBitmap != null) {
            canvas.drawBitmap(sourceBitmap, baseMatrix, null);
            sourceDrawn = Unit.INSTANCE;
        }

        if (sourceDrawn == null && this.backgroundColor != 0) {
            canvas.drawColor(this.backgroundColor);
        }

        // Drawn last so the overlay sits on top; onDraw returns before this call while
        // overlayBitmap is null.
        canvas.drawBitmap(overlayBitmap, touchMatrix, null);
    }

    public final void setOverlayBitmap(Bitmap bitmap) {
        // Uses the same fit as setBitmap, but into touchMatrix, so it discards any placement left
        // by earlier gestures.
        this.overlayBitmap = Bitmap.createBitmap(bitmap);
        float scale = Math.min((float) this.viewWidth / (float) bitmap.getWidth(), (float) this.viewHeight / (float) bitmap.getHeight());
        float offsetX = (this.viewWidth - bitmap.getWidth() * scale) / 2.0F;
        float offsetY = (this.viewHeight - bitmap.getHeight() * scale) / 2.0F;
        this.touchMatrix.reset();
        this.touchMatrix.postScale(scale, scale);
        this.touchMatrix.postTranslate(offsetX, offsetY);
        Log.d("SecondView", "init: " + scale + " " + offsetX + " " + offsetY);
        // Corners must be remapped because touchMatrix was just replaced.
        this.mapPoints();
        this.updateBounds();
        this.postInvalidate();
    }

    public final void updateBounds() {
        // Computes the source's placed bounds in view coordinates; onDraw clips to this rectangle.
        Bitmap bitmap = this.sourceBitmap;
        this.imageRect.left = 0.0F;
        this.imageRect.top = 0.0F;
        if (bitmap != null) {
            this.imageRect.right = (float) bitmap.getWidth();
            this.imageRect.bottom = (float) bitmap.getHeight();
            this.baseMatrix.mapRect(this.imageRect);
        } else {
            this.imageRect.right = (float) getWidth();
            this.imageRect.bottom = (float) getHeight();
        }
    }

    /**
     * Fills overlayCorners as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, then maps them through touchMatrix; nothing changes while no overlay is set.
     */
    public final void mapPoints() {
        Bitmap bitmap = this.overlayBitmap;
        if (bitmap != null) {
            float[] points = this.overlayCorners;
            points[0] = 0.0F;
            points[1] = 0.0F;
            points[2] = (float) bitmap.getWidth();
            points[3] = 0.0F;
            points[4] = (float) bitmap.getWidth();
            points[5] = (float) bitmap.getHeight();
            points[6] = 0.0F;
            points[7] = (float) bitmap.getHeight();
            this.touchMatrix.mapPoints(points);
        }
    }

    public final void applyPinch(float x1, float y1, float x2, float y2) {
        // Changes are incremental: the scale is the ratio to the previous step and the rotation is
        // the angle change since then. Example: a distance going from 200 to 220 scales by 1.1
        // about midPoint, then 220 becomes the new baseline.
        double deltaX = (double) (x1 - x2);
        double deltaY = (double) (y1 - y2);
        this.distance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        this.angle = (float) Math.toDegrees(Math.atan2((double) (y1 - y2), (double) (x1 - x2)));
        this.tempMatrix.postScale(this.distance / this.lastDistance, this.distance / this.lastDistance, this.midPoint.x, this.midPoint.y);
        this.tempMatrix.postRotate(this.angle - this.lastAngle, this.midPoint.x, this.midPoint.y);
        this.lastDistance = this.distance;
        this.lastAngle = this.angle;
        this.touchMatrix.set(this.tempMatrix);
        this.mapPoints();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 5 second pointer down,
        // 6 pointer up. A null event changes nothing but still redraws and returns true.
        Integer action;
        try {
            if (event != null) {
                action = event.getActionMasked();
            } else {
                action = null;
            }

            Matrix touch = this.touchMatrix;
            Matrix temp = this.tempMatrix;
            if (action == null || action != 0) {
                if (action == null || action != 2) {
                    if (action == null || action != 1) {
                        if (action == null || action != 5) {
                            if (action != null && action == 6) {
                                this.scaling = false;
                            }
                        } else {
                            // A second finger ends dragging. After a pointer-up, dragging stays
                            // false, so the remaining finger does not move the overlay until a new
                            // ACTION_DOWN.
                            this.scaling = true;
                            this.dragging = false;
                            float firstX = event.getX(0);
                            float firstY = event.getY(0);
                            float secondX = event.getX(1);
                            float secondY = event.getY(1);
                            double deltaX = (double) (firstX - secondX);
                            double deltaY = (double) (firstY - secondY);
                            this.lastDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                            this.lastAngle = (float) Math.toDegrees(Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1))));
                            this.midPoint.x = (event.getX(0) + event.getX(1)) / 2.0F;
                            this.midPoint.y = (event.getY(0) + event.getY(1)) / 2.0F;
                        }
                    } else {
                        this.scaling = false;
                        this.dragging = false;
                    }
                } else {
                    if (this.scaling) {
                        // Scaling and dragging are checked separately, so both could apply to one
                        // move event.
                        this.applyPinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    }

                    if (this.dragging) {
                        float x = event.getX();
                        float y = event.getY();
                        temp.postTranslate(x - this.lastX, y - this.lastY);
                        this.lastX = x;
                        this.lastY = y;
                        touch.set(temp);
                        this.mapPoints();
                    }
                }
            } else {
                this.lastX = event.getX();
                this.lastY = event.getY();
                // Loads temp from the current placement so the new gesture builds on it rather
                // than on an older state.
                temp.set(touch);
                this.dragging = true;
            }

        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException from reading pointers ends the event with false and
            // without a redraw.
            return false;
        }

        this.postInvalidate();
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.overlayBitmap == null) {
            return;
        }
        if (this.sourceBitmap != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Keeps the overlay from showing outside the source image's placed bounds.
                canvas.clipRect(this.imageRect);
            } else {
                canvas.clipRect(this.imageRect, Region.Op.INTERSECT);
            }
        }

        this.drawImages(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from the measure specs, before any adjustment made during layout.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public SecondView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
