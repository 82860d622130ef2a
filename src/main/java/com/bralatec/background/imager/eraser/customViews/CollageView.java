/*
 * Interactive collage editor. Each CollagePiece is a cell path that is clipped, filled and
 * optionally shows a bitmap placed by its own bitmapMatrix. A touch down hit-tests the cells
 * through viewMatrix and selects one. One finger then drags that bitmap, while two fingers scale
 * and rotate it around their midpoint; these steps build up in gestureMatrix and are copied into
 * the piece. Lifting a finger on an empty cell calls addImageCallback. setBitmap fills whichever
 * piece is selected, so the selection links touch handling and image loading.
 */
package com.bralatec.background.imager.eraser.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public final class CollageView extends View {
    /**
     * Set on every ACTION_DOWN to the first piece under the touch, or null when none is hit.
     * setBitmap writes into this piece.
     */
    public CollagePiece selectedPiece;
    public CollageModel collageModel;
    public Function0<Unit> addImageCallback;
    public final Paint fillPaint;
    public final Paint maskPaint;
    /**
     * Finger distance from the previous two-finger event. Each move scales by current/start, then
     * stores current, so only the change since the last step is applied.
     */
    public float startDistance;
    public final Paint bitmapPaint;
    /**
     * updateBounds maps the model rectangle through this matrix to get viewBounds, the clip used
     * by onDraw.
     */
    public final Matrix baseMatrix = new Matrix();
    public float startAngle;
    /**
     * Maps piece paths into view coordinates for both drawing and hit testing. It is not applied
     * to bitmaps.
     */
    public final Matrix viewMatrix = new Matrix();
    public float currentDistance;
    public float currentAngle;
    public float lastX;
    public float lastY;
    /**
     * Working copy of the selected piece's bitmapMatrix during a gesture. It is seeded on
     * ACTION_DOWN and copied back after each move.
     */
    public final Matrix gestureMatrix = new Matrix();
    /**
     * True only during a one-finger drag on a filled piece. It is cleared as soon as a second
     * finger is used or any finger lifts.
     */
    public boolean dragging;
    public final Path scratchPath = new Path();
    /**
     * Midpoint of the two fingers when the second one went down. It stays fixed for the rest of
     * that pinch.
     */
    public PointF pivot = new PointF();
    public final RectF viewBounds = new RectF();
    public final ArrayList<CollagePiece> pendingPieces = new ArrayList<>();
    /**
     * Factor applied to every cell around its own center when drawing. 1 leaves the cells
     * unchanged.
     */
    public float scale = 1.0f;
    public Bitmap defaultBitmap;
    /**
     * Null means no overlay; otherwise the area outside the cells is painted this color.
     */
    public Integer overlayColor;

    public CollageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Fill paint for the cell paths
        Paint fill = new Paint();
        fill.setColor(Color.YELLOW);
        fill.setStrokeCap(Paint.Cap.ROUND);
        fill.setStrokeJoin(Paint.Join.ROUND);
        fill.setStrokeWidth(0);
        fill.setAntiAlias(true);
        fill.setDither(false);
        fill.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint = fill;

        // Mask paint
        Paint mask = new Paint();
        mask.setColor(Color.WHITE);
        mask.setStrokeCap(Paint.Cap.ROUND);
        mask.setStrokeJoin(Paint.Join.ROUND);
        mask.setStrokeWidth(0);
        mask.setAntiAlias(true);
        mask.setDither(false);
        mask.setStyle(Paint.Style.FILL_AND_STROKE);
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        maskPaint = mask;

        // Bitmap paint for drawing image inside the cell
        Paint image = new Paint();
        image.setAntiAlias(true);
        image.setDither(false);
        // SRC_IN keeps the bitmap only where the destination already has pixels, which is inside
        // the fill just drawn for the cell.
        image.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        bitmapPaint = image;

        // Draw in a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Without a model it returns at once and viewBounds keeps its previous value. It runs after
     * every move step.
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

        this.baseMatrix.mapRect(this.viewBounds);
    }

    public final Function0<Unit> getAddImageCallback() {
        return this.addImageCallback;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clip to the collage bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Until updateBounds has run, viewBounds is an empty rectangle, so this clip hides all
            // drawing.
            canvas.clipRect(this.viewBounds);
        } else {
            canvas.clipRect(this.viewBounds, Region.Op.INTERSECT);
        }

        CollageModel model = this.collageModel;
        Matrix matrix = this.viewMatrix;
        Path path = this.scratchPath;
        if (model != null) {
            ArrayList<CollagePiece> pieces = model.pieces;
            if (pieces != null) {
                for (CollagePiece piece : pieces) {
                    // save and restore around each piece keep that piece's clip from affecting the
                    // next one.
                    canvas.save();

                    // Scale the cell path around its center and clip to it
                    piece.scaleMatrix.reset();
                    Matrix cellMatrix = piece.scaleMatrix;
                    // For example, with scale 0.9 and a cell center of (100,100), the point (0,0)
                    // moves to (10,10), so cells shrink toward their centers and leave gaps.
                    cellMatrix.postScale(this.scale, this.scale, piece.pathBounds.centerX(), piece.pathBounds.centerY());
                    path.reset();
                    path.addPath(piece.path);
                    path.transform(cellMatrix);
                    // The cell scale is applied in model coordinates first, then viewMatrix maps
                    // the result onto the view.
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
        Integer overlay = this.overlayColor;
        if (overlay != null) {
            int color = overlay.intValue();
            if (model != null) {
                ArrayList<CollagePiece> pieces = model.pieces;
                if (pieces != null) {
                    for (CollagePiece piece : pieces) {
                        canvas.save();

                        // Scale the cell path around its center and clip it out
                        piece.scaleMatrix.reset();
                        Matrix cellMatrix = piece.scaleMatrix;
                        cellMatrix.postScale(this.scale, this.scale, piece.pathBounds.centerX(), piece.pathBounds.centerY());

                        path.reset();
                        path.addPath(piece.path);
                        path.transform(cellMatrix);
                        path.transform(matrix);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // clipOutPath exists from API 26; older versions use the DIFFERENCE
                            // region op for the same effect.
                            canvas.clipOutPath(path);
                        } else {
                            canvas.clipPath(path, Region.Op.DIFFERENCE);
                        }
                        maskPaint.setColor(color);

                        // Fill the area outside the cell with the overlay color
                        canvas.drawColor(color, PorterDuff.Mode.DST_ATOP);
                        canvas.restore();
                    }
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // A null event maps to -1. That matches no branch, so the method just invalidates and
        // returns true.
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
                    // The touch is modelled as a 2x2 square around the point, and the piece path
                    // is subtracted from it.
                    Path path = new Path();
                    path.moveTo(x, y);
                    path.addRect(
                        new RectF(x - 1, y - 1, x + 1, y + 1),
                        Path.Direction.CW
                    );
                    // Pieces are tested in list order, and the first one that contains the square
                    // wins.
                    path.op(this.scratchPath, Path.Op.DIFFERENCE);
                    // The touch lies inside this piece when nothing of the touch square is left
                    if (path.isEmpty()) {
                        piece = next;
                        break;
                    }
                }
            }
            this.selectedPiece = piece;
            if (piece == null) {
                // Returning false on ACTION_DOWN tells Android this view does not want the rest of
                // the gesture, so no move or up events follow.
                return false;
            }
            // An empty piece stays selected without starting a drag, so its ACTION_UP can ask for
            // an image.
            if (!piece.empty) {
                this.gestureMatrix.set(piece.bitmapMatrix);
                this.lastX = event.getX();
                this.lastY = event.getY();
                this.dragging = true;
            }
        } else {
            if (action == MotionEvent.ACTION_MOVE) {
                CollagePiece selected = this.selectedPiece;
                if (selected == null) {
                    return false;
                }
                if (selected.empty) {
                    return false;
                }
                // Worked example of a pinch step: a finger distance of 100 going to 150 gives
                // factor 1.5, and an angle going from 10 to 25 degrees rotates by 15. Both are
                // applied around the fixed pivot.
                if (event.getPointerCount() > 1) {
                    // Cleared so that when one finger lifts, the remaining finger does not jump
                    // the image by translating from stale lastX and lastY.
                    this.dragging = false;
                    float x0 = event.getX(0);
                    float y0 = event.getY(0);
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    double dx = x0 - x1;
                    double dy = y0 - y1;
                    this.currentDistance = (float) Math.sqrt(dy * dy + dx * dx);
                    this.currentAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                    float factor = this.currentDistance / this.startDistance;
                    this.gestureMatrix.postScale(factor, factor, this.pivot.x, this.pivot.y);
                    this.gestureMatrix.postRotate(this.currentAngle - this.startAngle, this.pivot.x, this.pivot.y);
                    this.startDistance = this.currentDistance;
                    this.startAngle = this.currentAngle;
                } else if (this.dragging) {
                    // The image moves by the finger's offset since the previous event.
                    this.gestureMatrix.postTranslate(event.getX() - this.lastX, event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                } else {
                    // One finger on a selected piece without an active drag, such as after a
                    // pinch, changes nothing.
                    postInvalidate();
                    return true;
                }
                CollagePiece piece = this.selectedPiece;
                Intrinsics.checkNotNull(piece);
                // Copying back makes onDraw show the gesture immediately.
                piece.bitmapMatrix.set(this.gestureMatrix);
                updateBounds();
            } else {
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    CollagePiece selected = this.selectedPiece;
                    if (selected == null) {
                        return false;
                    }
                    if (selected.empty) {
                        return false;
                    }
                    float x0 = event.getX(0);
                    float y0 = event.getY(0);
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    double dx = x0 - x1;
                    double dy = y0 - y1;
                    this.startDistance = (float) Math.sqrt(dy * dy + dx * dx);
                    this.startAngle = (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
                    // Fingers at (0,0) and (100,50) give a pivot of (50,25).
                    this.pivot = new PointF((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                } else if (action == MotionEvent.ACTION_UP) {
                    CollagePiece selected = this.selectedPiece;
                    if (selected == null) {
                        return false;
                    }
                    // Lifting on an empty cell requests an image. selectedPiece stays set, so a
                    // later setBitmap call fills this cell.
                    if (selected.empty) {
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
     * Does nothing when no piece is selected. Otherwise bitmap must be non-null, and the piece is
     * marked filled so it can then be dragged and pinched.
     */
    public final void setBitmap(Bitmap bitmap) {
        CollagePiece piece = this.selectedPiece;
        if (piece != null) {
            piece.bitmap = bitmap;
            piece.empty = false;
            RectF frame = piece.frame;
            // This offset puts the bitmap's center on the frame's center. For example, a frame of
            // (0,0,200,100) and a 100x100 bitmap give dx 50 and dy 0.
            float dx = ((frame.left + frame.right) - bitmap.getWidth()) / 2.0f;
            float dy = ((frame.top + frame.bottom) - bitmap.getHeight()) / 2.0f;

            // Center the bitmap in the cell
            piece.bitmapMatrix.reset();
            piece.bitmapMatrix.postTranslate(
                dx,
                dy
            );
            // Scale the bitmap around its center so that it fills the whole cell
            RectF bitmapRect = new RectF(0.0f, 0.0f, piece.bitmap.getWidth(), piece.bitmap.getHeight());
            piece.bitmapMatrix.mapRect(bitmapRect);
            float widthRatio = frame.width() / piece.bitmap.getWidth();
            float heightRatio = frame.height() / piece.bitmap.getHeight();
            // The larger ratio makes the bitmap cover the whole frame, and the cell clip crops the
            // overflow. Continuing the example, the ratios are 2 and 1, so it scales by 2 around
            // (100,50), giving (0,-50,200,150).
            piece.bitmapMatrix.postScale(
                Math.max(widthRatio, heightRatio),
                Math.max(widthRatio, heightRatio),
                bitmapRect.centerX(),
                bitmapRect.centerY()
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
