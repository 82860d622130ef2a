package com.bralatec.background.imager.eraser.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import models.CollageModel;
import models.CollagePiece;

/**
 * Editable collage where each piece shows its bitmap clipped to the piece's outline. A touch
 * selects the piece under it. One finger drags its bitmap and two fingers scale and rotate it.
 * Lifting from an empty piece calls addImageCallback.
 */
public final class CollageView extends View {
    public CollagePiece selectedPiece;
    public CollageModel collageModel;
    public Function0<Unit> addImageCallback;
    public final Paint fillPaint;
    public final Paint maskPaint;
    public float startDistance;
    public final Paint bitmapPaint;
    public final Matrix baseMatrix = new Matrix();
    public float startAngle;
    public final Matrix viewMatrix = new Matrix();
    public float currentDistance;
    public float currentAngle;
    public float lastX;
    public float lastY;
    public final Matrix gestureMatrix = new Matrix();
    public boolean dragging;
    public final Path scratchPath = new Path();
    public PointF pivot = new PointF();
    public final RectF viewBounds = new RectF();
    public final ArrayList<CollagePiece> pendingPieces = new ArrayList<>();
    public float scale = 1.0f;
    public Bitmap defaultBitmap;
    public Integer overlayColor;

    public CollageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Fill paint for the cell paths
        Paint paint = new Paint();
        // -256 is 0xFFFFFF00, opaque yellow.
        paint.setColor(-256);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint = paint;

        // Mask paint
        Paint paint2 = new Paint();
        paint2.setColor(-1);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setStrokeWidth(0);
        paint2.setAntiAlias(true);
        paint2.setDither(false);
        paint2.setStyle(Paint.Style.FILL_AND_STROKE);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        maskPaint = paint2;

        // Bitmap paint for drawing image inside the cell
        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setDither(false);
        // SRC_IN keeps the bitmap only where the destination already has coverage, which inside
        // the clip is the fill just drawn for this piece.
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint = paint3;

        // Draw in a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Sets viewBounds to the collage rectangle from 0,0 to width,height mapped through baseMatrix;
     * onDraw clips to it. With no model the old bounds stay.
     */
    public final void updateBounds() {
        CollageModel model = this.collageModel;
        if (model == null) {
            return;
        }
        this.viewBounds.left = 0.0f;
        this.viewBounds.top = 0.0f;
        this.viewBounds.right = model.width;
        this.viewBounds.bottom = model.height;

        // mapRect replaces the rectangle with the bounding box of its mapped corners.
        this.baseMatrix.mapRect(this.viewBounds);
    }

    public final Function0<Unit> getAddImageCallback() {
        return this.addImageCallback;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clip to the collage bounds.
        if (Build.VERSION.SDK_INT >= 26) {
            canvas.clipRect(this.viewBounds);
        } else {
            canvas.clipRect(this.viewBounds, Region.Op.INTERSECT);
        }

        CollageModel model = this.collageModel;
        Matrix matrix = this.viewMatrix;
        Path path = this.scratchPath;
        if (model != null) {
            ArrayList<CollagePiece> arrayList = model.pieces;
            if (arrayList != null) {
                for (CollagePiece piece : arrayList) {
                    // save/restore wraps each piece so its clip does not carry over to the next
                    // one.
                    canvas.save();

                    // Scale the cell path around its center and clip to it
                    piece.scaleMatrix.reset();
                    // Reset, then scale about the cell's center. For example, center (50,50) with
                    // scale 0.9 moves (0,0) to (5,5), while 1.0 leaves the cell unchanged.
                    Matrix matrix2 = piece.scaleMatrix;
                    float f5 = this.scale;
                    matrix2.postScale(f5, f5, piece.pathBounds.centerX(), piece.pathBounds.centerY());
                    path.reset();
                    path.addPath(piece.path);
                    // The piece's own scale is applied first, then viewMatrix.
                    path.transform(matrix2);
                    path.transform(matrix);
                    canvas.clipPath(path);

                    // Draw the fill
                    canvas.drawPath(path, this.fillPaint);

                    // Draw the image as a bitmap inside the path
                    Bitmap bitmap = piece.bitmap;
                    // An empty piece has no bitmap yet and shows the fill.
                    // The bitmap uses bitmapMatrix alone; neither the cell scale nor viewMatrix is
                    // applied to it.
                    if (bitmap != null) canvas.drawBitmap(bitmap, piece.bitmapMatrix, this.bitmapPaint);
                    canvas.restore();
                }
            }
        }

        // If an overlay color is set, clip out every cell path and
        // fill the rest with that color.
        Integer number2 = this.overlayColor;
        if (number2 != null) {
            int intValue = number2.intValue();
            CollageModel model2 = this.collageModel;
            if (model2 != null) {
                ArrayList<CollagePiece> arrayList2 = model2.pieces;
                if (arrayList2 != null) {
                    for (CollagePiece piece2 : arrayList2) {
                        canvas.save();

                        // Scale the cell path around its center and clip it out
                        piece2.scaleMatrix.reset();
                        Matrix matrix4 = piece2.scaleMatrix;
                        float f6 = this.scale;
                        matrix4.postScale(f6, f6, piece2.pathBounds.centerX(), piece2.pathBounds.centerY());

                        path.reset();
                        path.addPath(piece2.path);
                        path.transform(matrix4);
                        path.transform(matrix);
                        if (Build.VERSION.SDK_INT >= 26) {
                            canvas.clipOutPath(path);
                        } else {
                            canvas.clipPath(path, Region.Op.DIFFERENCE);
                        }
                        maskPaint.setColor(intValue);

                        // Fill the area outside the cell with the overlay color
                        canvas.drawColor(intValue, PorterDuff.Mode.DST_ATOP);
                        canvas.restore();
                    }
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A null event gives -1, which matches no action and falls through to a redraw and true.
        int action = event != null ? event.getActionMasked() : -1;
        if (action == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            CollageModel model = this.collageModel;
            CollagePiece piece = null;
            if (model != null && model.pieces != null) {
                Iterator<CollagePiece> it = model.pieces.iterator();
                while (it.hasNext()) {
                    CollagePiece next = it.next();
                    this.scratchPath.reset();
                    this.scratchPath.addPath(next.path);
                    this.scratchPath.transform(this.viewMatrix);
                    Path path = new Path();
                    path.moveTo(x, y);
                    // A 2x2 square around the touch, e.g. (10,10) gives 9..11 on each axis. The
                    // test uses the unscaled outline, so gaps left by a scale below 1 still hit.
                    // The first matching piece in list order wins.
                    path.addRect(
                        new RectF(x - 1, y - 1, x + 1, y + 1),
                        Path.Direction.CW
                    );
                    path.op(this.scratchPath, Path.Op.DIFFERENCE);
                    // The touch lies inside this piece when nothing of the touch square is left
                    if (path.isEmpty()) {
                        piece = next;
                        break;
                    }
                }
            }
            // Each ACTION_DOWN replaces the selection. Returning false on a miss means the rest of
            // this gesture is not delivered here.
            this.selectedPiece = piece;
            if (piece == null) {
                return false;
            }
            // Empty pieces are selected but never dragged. The gesture starts from the piece's
            // current matrix, so moves add up.
            if (!piece.empty) {
                this.gestureMatrix.set(piece.bitmapMatrix);
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.dragging = true;
            }
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                CollagePiece piece4 = this.selectedPiece;
                if (piece4 == null) {
                    return false;
                }
                if (piece4.empty) {
                    return false;
                }
                // Incremental pinch: scale by the ratio to the previous finger distance and rotate
                // by the angle change, both about the pivot from ACTION_POINTER_DOWN. For example,
                // 100 to 120 px gives 1.2, and 10° to 25° gives 15°.
                if (event.getPointerCount() > 1) {
                    // Dragging stays off until the next ACTION_DOWN, so the finger left after a
                    // pinch does not move the bitmap.
                    this.dragging = false;
                    float x2 = event.getX(0);
                    float y2 = event.getY(0);
                    float x3 = event.getX(1);
                    float y3 = event.getY(1);
                    double dx = x2 - x3;
                    double dy = y2 - y3;
                    this.currentDistance = (float) Math.sqrt(dy * dy + dx * dx);
                    this.currentAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                    float f5 = this.currentDistance / this.startDistance;
                    this.gestureMatrix.postScale(f5, f5, this.pivot.x, this.pivot.y);
                    this.gestureMatrix.postRotate(this.currentAngle - this.startAngle, this.pivot.x, this.pivot.y);
                    this.startDistance = this.currentDistance;
                    this.startAngle = this.currentAngle;
                } else if (this.dragging) {
                    this.gestureMatrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                } else {
                    postInvalidate();
                    return true;
                }
                CollagePiece piece5 = this.selectedPiece;
                Intrinsics.checkNotNull(piece5);
                // The piece takes the whole accumulated matrix, not just this step.
                piece5.bitmapMatrix.set(this.gestureMatrix);
                updateBounds();
            } else {
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    CollagePiece piece6 = this.selectedPiece;
                    if (piece6 == null) {
                        return false;
                    }
                    if (piece6.empty) {
                        return false;
                    }
                    // Only pointers 0 and 1 are used. For example, (0,0) and (100,0) give distance
                    // 100, angle 180° and pivot (50,0).
                    float x4 = event.getX(0);
                    float y4 = event.getY(0);
                    float x5 = event.getX(1);
                    float y5 = event.getY(1);
                    double dx = x4 - x5;
                    double dy = y4 - y5;
                    this.startDistance = (float) Math.sqrt(dy * dy + dx * dx);
                    this.startAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                    this.pivot = new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                } else if (action == MotionEvent.ACTION_UP) {
                    CollagePiece piece7 = this.selectedPiece;
                    if (piece7 == null) {
                        return false;
                    }
                    if (piece7.empty) {
                        // The empty piece stays selected, so a following setBitmap fills this
                        // piece.
                        Function0<Unit> callback = this.addImageCallback;
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                    this.dragging = false;
                } else if (action == MotionEvent.ACTION_POINTER_UP) {
                    this.dragging = false;
                }
            }
        }
        postInvalidate();
        return true;
    }

    public final void setAddImageCallback(Function0<Unit> callback) {
        this.addImageCallback = callback;
    }

    public final Bitmap getDefaultBitmap() {
        return this.defaultBitmap;
    }

    public final void setDefaultBitmap(Bitmap bitmap) {
        this.defaultBitmap = bitmap;
    }

    /**
     * Fills the selected piece, or does nothing when none is selected. It marks the piece not
     * empty, so later taps drag it instead of calling addImageCallback.
     */
    public final void setBitmap(Bitmap bitmap) {
        CollagePiece piece = this.selectedPiece;
        if (piece != null) {
            piece.bitmap = bitmap;
            piece.empty = false;
            RectF rectF = piece.frame;
            RectF rectF2 = piece.frame;
            // Center-crop into frame. For example, a 200x100 frame at the origin and a 100x100
            // bitmap translate by (50,0). The ratios are 2 and 1, so it scales by 2 about (100,50)
            // and covers x 0..200 and y -50..150.
            float width = ((rectF.left + rectF.right) - bitmap.getWidth()) / 2.0f;
            float height = ((rectF2.top + rectF2.bottom) - bitmap.getHeight()) / 2.0f;

            // Center the bitmap in the cell
            piece.bitmapMatrix.reset();
            piece.bitmapMatrix.postTranslate(
                width,
                height
            );
            // Scale the bitmap around its center so that it fills the whole cell
            RectF rectF1 = new RectF(0.0f, 0.0f, piece.bitmap.getWidth(), piece.bitmap.getHeight());
            piece.bitmapMatrix.mapRect(rectF1);
            float width1 = rectF2.width() / piece.bitmap.getWidth();
            float height1 = rectF2.height() / piece.bitmap.getHeight();
            piece.bitmapMatrix.postScale(
                Math.max(width1, height1),
                Math.max(width1, height1),
                rectF1.centerX(),
                rectF1.centerY()
            );
            // Map the bitmap bounds through the final matrix
            RectF destination = new RectF(0.0f, 0.0f,
                piece.bitmap.getWidth(),
                piece.bitmap.getHeight()
            );
            piece.bitmapMatrix.mapRect(destination);
            postInvalidate();
        }
    }
}
