/*
 * Shows a bitmap in a zoomable, pannable image view and lets the user edit a working copy of it
 * with an eraser brush, a lasso, movable shapes, a magic-wand tap and automatic ML Kit
 * segmentation. onTouchEvent routes each gesture by touchMode and operationMode: two-finger moves
 * rebuild imageMatrix, one-finger moves feed the active tool, and finger lift finishes a stroke or
 * starts a magic run. imageMatrix, displayRect and scale are shared by every tool to turn screen
 * points into bitmap pixels. Edits come back through onEdit onto the undo stack, and undo or redo
 * rebuilds the work bitmap from originalBitmap by replaying that stack. initialize must run, after
 * measuring, before any tool can act.
 */
package com.bralatec.background.imager.eraser.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import callbacks.AutoCallback;
import callbacks.EditListener;
import callbacks.MagicCallback;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.bralatec.background.imager.eraser.R;

import actions.LassoEvent;
import actions.ShapeEvent;

import history.EraseStroke;
import history.HistoryEntry;

import java.util.ArrayList;
import java.util.Stack;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import operation.OperationMode;

import eraser.overlay.LassoRenderer;
import eraser.overlay.MaskResultHandler;
import eraser.overlay.ShapeRenderer;

import results.AutoResult;
import results.MagicResult;

/**
 * Acts as the callback target for its own tools: initialize makes this view the eraser's
 * brush-size source and edit listener, the shape and lasso listener, and the magic and auto tools'
 * status and edit callback, so their results pass through onEdit and the two status methods before
 * reaching EditorListener.
 */
public final class UltraView extends AppCompatImageView implements PathPainter.Listener, EditListener, MagicCallback, AutoCallback {

    /**
     * sourceBitmap feeds automatic segmentation and originalBitmap is what resets and history
     * replay paint back; initialize points both at the same caller bitmap. workBitmap is a
     * separate ARGB_8888 copy that the tools write to and that the view displays.
     */
    public Bitmap sourceBitmap;
    public Bitmap originalBitmap;
    public Bitmap workBitmap;

    /**
     * Draws into workBitmap; created once in initialize, so erase strokes, clips and replays
     * change the displayed pixels directly.
     */
    public Canvas workCanvas;

    /**
     * Bitmap-to-screen zoom factor. Screen points become bitmap pixels as (screen - displayRect
     * origin) / scale, the same formula in each tool branch.
     */
    public float scale;
    /**
     * Translation that centers the unscaled bitmap in the view; each matrix rebuild applies it
     * first and then scales about the resulting center.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Fit-to-view scale from initialize; an ACTION_UP with a smaller scale snaps the zoom back to
     * it.
     */
    public float minScale;

    /**
     * Screen-pixel pan added after scaling. On each axis it is zero while the image is smaller
     * than the view, otherwise clamped so no gap opens between an image edge and the view edge.
     */
    public float panOffsetX; // total pan
    public float panOffsetY;
    /**
     * During view zoom this is refreshed on every move, so each move scales by the ratio since the
     * last one; in shape mode it stays at the pointer-down value.
     */
    public float zoomStartDistance;
    /**
     * Angle between the two fingers at ACTION_POINTER_DOWN, in degrees; shape rotation is measured
     * from it.
     */
    public float zoomStartAngle;


    /**
     * operationMode picks the tool; touchMode tracks whether the current gesture is a one-finger
     * drag or a pinch.
     */
    public OperationMode operationMode = OperationMode.NONE;
    public TouchMode touchMode = TouchMode.NONE;
    /**
     * Rebuilt in a fixed order: translate by offsetX/offsetY, scale about displayRect's center,
     * then translate by the pan.
     */
    public final Matrix imageMatrix;
    /**
     * Scratch matrix for mapping the pinch midpoint from screen back into bitmap space.
     */
    public final Matrix inverseMatrix;
    /**
     * Screen-space bounds of the bitmap under imageMatrix, refreshed by updateDisplayRect after
     * each matrix step because the next step pivots on its center.
     */
    public final RectF displayRect;

    /**
     * Undo holds committed HistoryEntry objects in order, oldest at the bottom; redo holds entries
     * taken off by undo and is emptied by any new edit.
     */
    public final Stack<HistoryEntry> undoStack;
    public final Stack<HistoryEntry> redoStack;
    public int viewWidth;
    public int viewHeight;
    /**
     * The count reported to the listener, capped at 100 by onEdit and replayHistory; pushes onto
     * the stacks are not limited.
     */
    public int undoCount;
    /**
     * In shape mode it holds the midpoint from ACTION_POINTER_DOWN, used as the fixed pivot for
     * scale and rotation.
     */
    public final float[] touchPoint; // last two-finger midpoint, used for panning while zooming
    /**
     * Scratch arrays reused on each move: tempPoint holds the screen midpoint, tempMapped its
     * bitmap-space counterpart and later its re-mapped screen position.
     */
    public final float[] tempPoint;
    public final float[] tempMapped;

    /**
     * Tool objects live as long as the view; initialize wires their listeners and sizes.
     */
    public final PathPainter eraseTool = new PathPainter();
    public final LassoRenderer lassoTool = new LassoRenderer();
    public final ShapeRenderer shapeTool;
    public final PixelHolder magicTool;
    public final ImageProcessor autoTool;
    /**
     * Host callbacks; every use is null-checked, and without a listener the brush radius and lift
     * fall back to 1.
     */
    public EditorListener listener;
    /**
     * Constant true, so onDraw always draws the cached shape in SHAPES mode.
     */
    public final boolean drawShapes = true;

    /**
     * DRAG is set on the first finger down, ZOOM_WITH_TWO_FINGER on a second finger, and NONE on
     * any finger lift.
     */
    public enum TouchMode {
        NONE,
        DRAG,
        ZOOM_WITH_TWO_FINGER
    }

    /*========================================================Constructor And Initialization======================================================*/

    public UltraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.shapeTool = new ShapeRenderer(context);
        this.magicTool = new PixelHolder();
        this.autoTool = new ImageProcessor();
        this.imageMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.minScale = 1.0f;
        this.undoStack = new Stack<>();
        this.redoStack = new Stack<>();
        this.displayRect = new RectF();
        this.touchPoint = new float[2];
        this.tempPoint = new float[2];
        this.tempMapped = new float[2];
        // An ImageView only applies its image matrix in MATRIX scale type, so applyImageMatrix
        // would have no visible effect without this.
        setScaleType(ScaleType.MATRIX);
    }

    /*========================================================Override======================================================*/

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes straight from the specs, not the measured result; initialize fits the
        // image to these and the pan clamps bound against them.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Null for a null event, so every action test below fails and the method just reapplies
        // the matrix and returns true.
        Integer action = event != null ? event.getActionMasked() : null;
        ShapeRenderer shape = this.shapeTool;
        // ACTION_DOWN (0): a new gesture starts as a drag.
        if (action != null && action == 0) {
            touchMode = TouchMode.DRAG;
            if (this.operationMode == OperationMode.SHAPES) {
                float x = event.getX();
                float y = event.getY();
                // The touch-down point is the origin for the shape drag translation in the SHAPES
                // move branch.
                shape.downX = x;
                shape.downY = y;
                // The shape transform at touch-down is snapshotted, and again when a second
                // finger lands. Later drags and pinches are applied to this copy, not to the live
                // transform.
                shape.startTransform.set(shape.transform);
            }
        } else if (action != null && action == 2) {
            // ACTION_MOVE (2): a pinch zooms the view, or transforms the shape in SHAPES mode; a
            // one-finger drag goes to the active tool.
            switch (touchMode) {
                case ZOOM_WITH_TWO_FINGER: {
                    if (operationMode != OperationMode.SHAPES) {
                        // The ratio is measured against the previous move, not the gesture start,
                        // and accumulates into scale. Example: fingers moving from 200 to 220 px
                        // apart give 1.1, turning scale 2.0 into 2.2, and the next move compares
                        // against 220.
                        float scale = pointerDistance(event) / zoomStartDistance;
                        this.scale *= scale;
                        zoomStartDistance = pointerDistance(event);

                        PointF midPoint = pointerMidpoint(event);
                        float centerX = midPoint.x;
                        float centerY = midPoint.y;

                        float[] pts = tempPoint;
                        pts[0] = centerX;
                        pts[1] = centerY;

                        // The pinch midpoint is taken into bitmap coordinates through the inverse
                        // of the matrix as it was before this move, so the same bitmap point can
                        // be located after the rebuild.
                        Matrix invMatrix = inverseMatrix;
                        imageMatrix.invert(invMatrix);

                        float[] dstPts = tempMapped;
                        invMatrix.mapPoints(dstPts, pts);

                        // Rebuilt from scratch with the new scale; pan is left out until the end
                        // so it can be recomputed.
                        imageMatrix.reset();
                        imageMatrix.postTranslate(offsetX, offsetY);

                        updateDisplayRect();
                        float scaleCopy = this.scale;
                        imageMatrix.postScale(scaleCopy, scaleCopy, this.displayRect.centerX(), this.displayRect.centerY());

                        // Where that bitmap point lands without pan; pts minus dstPts is the shift
                        // that would keep it under the fingers.
                        imageMatrix.mapPoints(dstPts);

                        updateDisplayRect();

                        // On an axis where the image is narrower than the view the pan is 0;
                        // otherwise it stays within [view - right, -left]. Example: view width
                        // 1000 and displayRect from -200 to 1400 allow pan from -400 (right edge
                        // at 1000) up to 200 (left edge at 0).
                        panOffsetX = (viewWidth > this.displayRect.width()) ?
                                0 : Math.max(Math.min(pts[0] - dstPts[0], -this.displayRect.left), viewWidth - this.displayRect.right);
                        panOffsetY = (viewHeight > this.displayRect.height()) ?
                                0 : Math.max(Math.min(pts[1] - dstPts[1], -this.displayRect.top), viewHeight - this.displayRect.bottom);

                        // Adds how far the midpoint moved since the last event, so moving both
                        // fingers together pans while zooming.
                        this.panOffsetX += (pts[0] - touchPoint[0]);
                        this.panOffsetY += (pts[1] - touchPoint[1]);

                        // Clamped again because the added movement can push the edges past the
                        // bounds.
                        this.panOffsetX = (viewWidth > this.displayRect.width()) ?
                                0 : Math.max(Math.min(this.panOffsetX, -this.displayRect.left), viewWidth - this.displayRect.right);
                        this.panOffsetY = (viewHeight > this.displayRect.height()) ?
                                0 : Math.max(Math.min(this.panOffsetY, -this.displayRect.top), viewHeight - this.displayRect.bottom);

                        // Remembered for the next move's midpoint difference.
                        touchPoint[0] = pts[0];
                        touchPoint[1] = pts[1];

                        // Pan goes on last, after scaling, so it is in screen pixels and is not
                        // multiplied by scale.
                        imageMatrix.postTranslate(this.panOffsetX, this.panOffsetY);
                        updateDisplayRect();
                        break;
                    }
                    // scale and rotate the shape around the gesture's start midpoint
                    float distance = pointerDistance(event);
                    // Unlike view zoom, the shape transform is absolute. The total scale and
                    // rotation since the second finger went down are applied to the snapshot
                    // taken then. zoomStartDistance is deliberately not updated here.
                    float angle = pointerAngle(event);
                    // Example: fingers starting 100 px apart at 10 degrees and now 150 px apart at
                    // 40 degrees give scale 1.5 and a 30 degree rotation about the pointer-down
                    // midpoint. A jump across the atan2 boundary, such as 170 to -170, gives -340,
                    // which rotates the same as +20.
                    float pinchScale = distance / zoomStartDistance;
                    float pivotX = touchPoint[0];
                    float pivotY = touchPoint[1];
                    float rotation = angle - zoomStartAngle;
                    // dragMatrix is scratch space: the result is built there from the snapshot and
                    // then copied into the live transform.
                    Matrix tempMatrix = shape.dragMatrix;
                    tempMatrix.set(shape.startTransform);
                    tempMatrix.postScale(pinchScale, pinchScale, pivotX, pivotY);
                    tempMatrix.postRotate(rotation, pivotX, pivotY);
                    shape.transform.set(tempMatrix);
                    break;
                }
                // One finger: the operation mode decides what the move does.
                case DRAG: {
                    switch (operationMode) {
                        case ERASE: {
                            float x = event.getX();
                            float y = event.getY();
                            float viewScale = this.scale;
                            Canvas canvas = workCanvas;
                            // Throws NullPointerException if initialize has not created the work
                            // canvas.
                            Intrinsics.checkNotNull(canvas);
                            PathPainter eraser = this.eraseTool;
                            RectF displayRect = this.displayRect;

                            // The cursor stays in screen coordinates because onDraw draws the ring
                            // over the view, not into the bitmap.
                            eraser.cursorX = x;
                            eraser.cursorY = y;
                            if (eraser.startNewPath) {
                                // The path is kept in bitmap pixels: (screen - displayRect origin)
                                // / scale. Y is lifted by brushLift (the listener's getBrushLift
                                // value), so erasing happens above the finger, where the cursor
                                // ring is drawn.
                                eraser.strokePath.moveTo((x - displayRect.left) / viewScale, (y - displayRect.top - eraser.brushLift) / viewScale);
                                eraser.startNewPath = false;
                            }
                            // Each move appends one segment and redraws the whole path. The stroke
                            // paint replaces pixels with transparent ones, so going over already
                            // erased pixels changes nothing.
                            eraser.strokePath.lineTo((eraser.cursorX - displayRect.left) / viewScale, (eraser.cursorY - displayRect.top - eraser.brushLift) / viewScale);
                            Paint strokePaint = eraser.strokePaint;
                            // The brush diameter is set in screen pixels and divided by scale to
                            // get bitmap pixels. Example: radius 40 at scale 2 gives a 40 px wide
                            // stroke in the bitmap, which shows as 80 px on screen.
                            strokePaint.setStrokeWidth(eraser.radius * 2 / viewScale);
                            canvas.drawPath(eraser.strokePath, strokePaint);
                            // Tells ACTION_UP that this stroke changed pixels and must be
                            // recorded.
                            eraser.pathDrawn = true;

                            // The listener learns which half of the view the finger is in, with
                            // the erase point and the cursor diameter both in bitmap pixels.
                            if (event.getX() < ((float) viewWidth) / 2.0f) {
                                EditorListener editorListener = this.listener;
                                if (editorListener != null) {
                                    float imageX = (event.getX() - this.displayRect.left) / viewScale;
                                    float imageY = ((event.getY() - this.displayRect.top) - getBrushLift()) / viewScale;
                                    float cursorSize = (getBrushRadius() * 2) / this.scale;
                                    editorListener.onEraseDragLeft(imageX, imageY, cursorSize, viewScale);
                                }
                            } else {
                                EditorListener editorListener = this.listener;
                                if (editorListener != null) {
                                    float imageX = (event.getX() - this.displayRect.left) / viewScale;
                                    float imageY = ((event.getY() - this.displayRect.top) - getBrushLift()) / viewScale;
                                    float cursorSize = (getBrushRadius() * 2) / this.scale;
                                    editorListener.onEraseDragRight(imageX, imageY, cursorSize, viewScale);
                                }
                            }
                            break;
                        }
                        case LASSO: {
                            float x = event.getX();
                            float y = event.getY();
                            LassoRenderer lasso = this.lassoTool;
                            float viewScale = this.scale;
                            RectF displayRect = this.displayRect;

                            Intrinsics.checkNotNullParameter(displayRect, "displayRectF");
                            // lastX/lastY are in bitmap pixels, while tempPath and points below
                            // stay in screen pixels.
                            lasso.lastX = (x - displayRect.left) / viewScale;
                            lasso.lastY = (y - displayRect.top) / viewScale;

                            // The first move after a finished lasso starts a fresh one: the path
                            // and points are cleared and the bounding box collapses to this first
                            // point.
                            if (lasso.pathFinished) {
                                // tempPath may be null, in which case only the points and bounds
                                // are updated.
                                Path tempPath = lasso.tempPath;
                                if (tempPath != null) {
                                    tempPath.reset();
                                }
                                Path startPath = lasso.tempPath;
                                if (startPath != null) {
                                    startPath.moveTo(x, y);
                                }
                                lasso.points.clear();
                                lasso.pathFinished = false;
                                float startX = lasso.lastX;
                                lasso.clipLeft = startX;
                                float startY = lasso.lastY;
                                lasso.clipTop = startY;
                                lasso.clipRight = startX;
                                lasso.clipBottom = startY;
                            }
                            Path tempPath = lasso.tempPath;
                            if (tempPath != null) {
                                tempPath.lineTo(x, y);
                            }

                            ArrayList points = lasso.points;
                            // A new PointF per move, so the list keeps one point per move event of
                            // the lasso.
                            points.add(new PointF(x, y));

                            // Grows the bitmap-space bounding box. The else-if is enough because
                            // while clipLeft <= clipRight a point cannot lie both left of one and
                            // right of the other; the same holds for top and bottom.
                            float left = lasso.clipLeft;
                            float pointX = lasso.lastX;
                            if (left > pointX) {
                                lasso.clipLeft = pointX;
                            } else if (lasso.clipRight < pointX) {
                                lasso.clipRight = pointX;
                            }
                            float top = lasso.clipTop;
                            float pointY = lasso.lastY;
                            if (top > pointY) {
                                lasso.clipTop = pointY;
                            } else if (lasso.clipBottom < pointY) {
                                lasso.clipBottom = pointY;
                            }
                            break;
                        }
                        case SHAPES: {
                            float x = event.getX();
                            float y = event.getY();
                            Matrix tempMatrix = shape.dragMatrix;
                            tempMatrix.set(shape.startTransform);
                            // The move is the total offset from touch-down applied to the
                            // snapshot, so repeated moves do not compound.
                            tempMatrix.postTranslate(x - shape.downX, y - shape.downY);
                            shape.transform.set(tempMatrix);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (action != null && action == 1) {
            // Only a gesture that stayed one-fingered is a tap for the magic wand; a pinch has
            // already set NONE on ACTION_POINTER_UP.
            boolean singleFinger = touchMode == TouchMode.DRAG;
            // Reset first, so the next gesture starts clean whatever the tool does below.
            touchMode = TouchMode.NONE;
            float viewScale = this.scale;
            // Snap-back: a pinch that left the image smaller than the fit scale restores minScale.
            // The rebuilt matrix has no pan term, so the image returns to its centered fit.
            if (viewScale < this.minScale) {
                Bitmap bitmap = this.workBitmap;
                if (bitmap != null) {
                    this.scale = this.minScale;
                    imageMatrix.reset();
                    imageMatrix.postTranslate(this.offsetX, this.offsetY);
                    updateDisplayRect();
                    float scaleCopy = this.scale;
                    imageMatrix.postScale(scaleCopy, scaleCopy, this.displayRect.centerX(), this.displayRect.centerY());
                    updateDisplayRect();
                    applyImageMatrix();
                    postInvalidate();
                }
            }
            Log.d("UltraView", "onTouchEvent: " + operationMode);
            switch (operationMode) {
                // ERASE: commit the stroke to history and prepare for the next one.
                case ERASE: {
                    PathPainter eraser = this.eraseTool;
                    if (eraser.pathDrawn) {
                        EditListener editListener = eraser.editListener;
                        if (editListener != null) {
                            Path path = eraser.strokePath;

                            // The path is copied because strokePath is reset just below, and the
                            // paint because its width changes with the next stroke. editListener is this
                            // view, so the stroke lands on the undo stack through onEdit.
                            EraseStroke eraseData = new EraseStroke(new Path(path), new Paint(eraser.strokePaint));
                            editListener.onEdit(eraseData, OperationMode.ERASE);
                        }
                    }
                    // startNewPath makes the next move start with moveTo at the finger instead of
                    // drawing a line from the old stroke's end.
                    eraser.pathDrawn = false;
                    eraser.startNewPath = true;
                    eraser.strokePath.reset();
                    EditorListener editorListener = this.listener;
                    if (editorListener != null) {
                        editorListener.onEraseFinished();
                        break;
                    }
                    break;
                }
                case LASSO:
                    // The lasso path stays on screen; clipping only happens when lassoClip is
                    // called, and the next move starts a new lasso.
                    lassoTool.pathFinished = true;
                    break;
                case MAGIC: {
                    float x = event.getX();
                    float y = event.getY();

                    float scaleValue = scale;
                    Bitmap currentBit = workBitmap;
                    PixelHolder tool = magicTool;
                    RectF displayRect = this.displayRect;

                    Intrinsics.checkNotNullParameter(displayRect, "displayRect");

                    // No bitmap, or the gesture had two fingers: not a tap.
                    if (currentBit == null || !singleFinger) {
                        break;
                    }
                    // Example: at scale 0.5 with displayRect.left 100, a tap at x 300 is bitmap
                    // column 400. Only points in (0, width] by (0, height] start a run.
                    float bitmapX = (x - displayRect.left) / scaleValue;
                    float bitmapY = (y - displayRect.top) / scaleValue;
                    if (bitmapX <= 0.0f || bitmapX > currentBit.getWidth() || bitmapY <= 0.0f || bitmapY > currentBit.getHeight()) {
                        break;
                    } else {
                        MagicCallback magicCallback = tool.magicCallback;
                        if (magicCallback != null) {
                            // magicCallback is this view, so LOADING reaches the listener
                            // synchronously before the work starts.
                            magicCallback.onMagicStatusChanged(PixelHolder.Status.LOADING);
                        }
                        // The work runs on the IO dispatcher in a new scope that this view does
                        // not keep or cancel; MagicTask gets the live work bitmap, the tapped
                        // bitmap point and the tool.
                        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                                CoroutineStart.DEFAULT, (scope, continuation) -> new MagicTask(currentBit, bitmapX, bitmapY, tool).run(continuation));
                        break;
                    }
                }
                default:
                    break;
            }
        } else if (action != null && action == 5) {
            // ACTION_POINTER_DOWN (5): a second finger switches to pinch and records the start
            // distance, angle and midpoint that the move branch measures from.
            touchMode = TouchMode.ZOOM_WITH_TWO_FINGER;
            zoomStartDistance = pointerDistance(event);
            zoomStartAngle = pointerAngle(event);

            PointF midPoint = pointerMidpoint(event);
            touchPoint[0] = midPoint.x;
            touchPoint[1] = midPoint.y;
            if (this.operationMode == OperationMode.SHAPES) {
                // Snapshotting here makes the pinch build on any drag already done earlier in this
                // gesture.
                shape.startTransform.set(shape.transform);
            }
        } else if (action != null && action == 6) {
            // ACTION_POINTER_UP (6): lifting either finger ends the pinch, and the remaining
            // finger does nothing until a new touch-down.
            touchMode = TouchMode.NONE;
        }

        // Runs for every event; returning true claims the gesture, which the view needs in order
        // to receive the move and up events after ACTION_DOWN.
        applyImageMatrix();
        postInvalidate();
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // super draws workBitmap through the image matrix; the tool overlay is then drawn on top
        // in screen coordinates.
        super.onDraw(canvas);
        switch (operationMode) {
            case ERASE: {
                PathPainter eraser = this.eraseTool;

                PathPainter.Listener listener = eraser.listener;
                if (listener != null) {
                    // Refreshed on every frame through this view's getBrushRadius and
                    // getBrushLift, so a brush-size change shows without a touch.
                    eraser.radius = listener.getBrushRadius();
                    eraser.brushLift = listener.getBrushLift();
                }

                // fillPaint strokes the ring's outline and outlinePaint fills it; both use the
                // ring path.
                Path ringPath = eraser.ringPath;
                ringPath.reset();
                ringPath.moveTo(eraser.cursorX, eraser.cursorY - eraser.brushLift);
                ringPath.addCircle(eraser.cursorX, eraser.cursorY - eraser.brushLift, eraser.radius, Path.Direction.CW);

                Path dotPath = eraser.dotPath;
                dotPath.reset();
                dotPath.moveTo(eraser.cursorX, eraser.cursorY);
                // The cursor ring sits brushLift above the finger. The fixed 25 px dot marks the
                // finger itself.
                dotPath.addCircle(eraser.cursorX, eraser.cursorY, 25.0f, Path.Direction.CW);

                canvas.drawPath(eraser.ringPath, eraser.fillPaint);
                canvas.drawPath(eraser.ringPath, eraser.outlinePaint);
                canvas.drawPath(eraser.dotPath, eraser.highlightPaint);

                break;
            }
            case SHAPES: {
                ShapeRenderer shape = this.shapeTool;
                RectF displayRect = this.displayRect;
                boolean drawShapes = this.drawShapes;

                if (drawShapes) {
                    // The shape is drawn from the renderer's cache against the current on-screen
                    // bitmap bounds.
                    shape.drawCachedShape(canvas, displayRect);
                    break;
                }
                break;
            }
            case LASSO: {
                LassoRenderer lasso = this.lassoTool;

                // Draws the in-progress lasso in screen coordinates. A path without a stroke paint
                // throws Kotlin's uninitialized-property error.
                Path tempPath = lasso.tempPath;
                if (tempPath != null) {
                    Paint paint = lasso.strokePaint;
                    if (paint != null) {
                        canvas.drawPath(tempPath, paint);
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("paint");
                        throw null;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Must follow each in-place change to imageMatrix for the displayed image to follow.
     */
    public final void applyImageMatrix() {
        setImageMatrix(this.imageMatrix);
    }

    @Override
    public final void onEdit(Object changes, OperationMode names) {
        Intrinsics.checkNotNullParameter(names, "names");
        this.undoStack.push(new HistoryEntry(changes, names));
        int count = this.undoCount;
        // Example: at 100 the count stays 100 although the entry is still pushed.
        if (count < 100) {
            this.undoCount = count + 1;
        }
        Log.d("UltraView", "onUndo: first");
        this.redoStack.clear();
        EditorListener editorListener = this.listener;
        if (editorListener != null) {
            editorListener.onUndoCountChanged(this.undoCount);
        }
    }

    @Override
    public final float getBrushRadius() {
        EditorListener editorListener = this.listener;
        if (editorListener != null) {
            return editorListener.getBrushRadius();
        }
        return 1.0f;
    }

    @Override
    public final float getBrushLift() {
        EditorListener editorListener = this.listener;
        if (editorListener != null) {
            return editorListener.getBrushLift();
        }
        return 1.0f;
    }

    @Override
    public final void onMagicStatusChanged(PixelHolder.Status status) {
        Intrinsics.checkNotNullParameter(status, "status");
        switch (status) {
            case LOADING:
                if (this.listener != null) {
                    this.listener.onMagicLoading();
                    return;
                }
                return;
            case SUCCESS:
                if (this.listener != null) {
                    this.listener.onMagicSuccess();
                }
                postInvalidate();
                return;
            case FAIL:
                if (this.listener != null) {
                    this.listener.onMagicFail();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAutoStatusChanged(ImageProcessor.LoadState status) {
        Intrinsics.checkNotNullParameter(status, "status");
        switch (status) {
            case LOADING:
                if (this.listener != null) {
                    this.listener.onAutoLoading();
                    return;
                }
                return;
            case SUCCESS:
                if (this.listener != null) {
                    this.listener.onAutoSuccess();
                }
                postInvalidate();
                return;
            case FAIL:
                if (this.listener != null) {
                    this.listener.onAutoFail();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180, or 0 with fewer
     * than two pointers. Example: pointer 0 at (100, 100) and pointer 1 at (0, 0) give atan2(100,
     * 100), which is 45 degrees.
     */
    public static float pointerAngle(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0.0f;
        }
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        return (float) Math.toDegrees(Math.atan2(y1 - event.getY(1), x1 - x2));
    }

    /**
     * Euclidean distance between the first two pointers, or 0 with fewer than two. Example: (0, 0)
     * and (30, 40) are 50 apart.
     */
    public final float pointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0.0f;
        }
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    /**
     * Returns (0, 0) with fewer than two pointers.
     */
    public final PointF pointerMidpoint(MotionEvent event) {
        PointF point = new PointF();
        if (event.getPointerCount() < 2) {
            return point;
        }
        point.x = (event.getX(0) + event.getX(1)) / 2.0f;
        point.y = (event.getY(0) + event.getY(1)) / 2.0f;
        return point;
    }

    /**
     * Reads viewWidth and viewHeight, so the view must be measured first. Example: a 2160x2880
     * bitmap in a 1080x1920 view gets scale min(0.5, 0.667) = 0.5 and offsets -540 and -480.
     * Translating puts the bitmap's center at the view center (540, 960), and scaling by 0.5 about
     * it gives displayRect (0, 240, 1080, 1680).
     */
    public final void initialize(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");

        Log.d("UltraView", "initialize: " + bitmap.getWidth() + " " + bitmap.getHeight());
        this.sourceBitmap = bitmap; // Source for automatic background removal
        this.originalBitmap = bitmap; // Used to restore the work canvas before clipping

        // Create a new work bitmap for editing
        this.workBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Initialize the work canvas
        this.workCanvas = new Canvas(workBitmap);
        workCanvas.drawBitmap(bitmap, 0, 0, null); // Draw the original bitmap onto the work bitmap

        // Calculate the scale to fit the bitmap within the view
        this.scale = Math.min(
                (float) viewWidth / (float) bitmap.getWidth(),
                (float) viewHeight / (float) bitmap.getHeight()
        );

        // Calculate the offset to center the image within the view
        this.offsetX = (viewWidth - bitmap.getWidth()) / 2.0f;
        this.offsetY = (viewHeight - bitmap.getHeight()) / 2.0f;

        // Set the minimum scale
        this.minScale = this.scale;

        // Apply the transformation matrix
        this.imageMatrix.reset();
        this.imageMatrix.postTranslate(this.offsetX, this.offsetY);
        // The rect is refreshed between the two steps because postScale pivots on the center of
        // the translated bitmap.
        updateDisplayRect();

        float scaleCopy = this.scale;
        this.imageMatrix.postScale(scaleCopy, scaleCopy, this.displayRect.centerX(), this.displayRect.centerY());
        updateDisplayRect();

        // Configure shape tool
        this.shapeTool.canvasWidth = this.viewWidth;
        // The shape tool is sized in view pixels, not bitmap pixels.
        this.shapeTool.canvasHeight = this.viewHeight;
        this.shapeTool.listener = this;

        // Set the work bitmap to be displayed on this view
        setImageBitmap(this.workBitmap);
        applyImageMatrix();

        // Setup the eraser tool
        this.eraseTool.listener = this;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");

        PathPainter eraser = this.eraseTool;
        // With this view as listener, radius and lift come from EditorListener, or are 1 if it is
        // not set yet.
        PathPainter.Listener listener = eraser.listener;
        if (listener != null) {
            eraser.radius = listener.getBrushRadius();
            eraser.brushLift = listener.getBrushLift();
        }
        eraser.strokePath = new Path();
        eraser.ringPath = new Path();
        eraser.dotPath = new Path();
        Paint paint = new Paint();
        // Color 0 is fully transparent and SRC mode writes the paint's pixels as they are, so
        // strokes clear the bitmap to transparency. The width set here is replaced on each move
        // with the scale-adjusted diameter.
        paint.setColor(0);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(eraser.radius);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        eraser.strokePaint = paint;

        // Configure the paints for the eraser cursor
        Paint fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.circle_color));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(5.0f);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        eraser.fillPaint = fillPaint;

        Paint outlinePaint = new Paint();
        outlinePaint.setColor(ContextCompat.getColor(context, R.color.circle_fill_color));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setStrokeWidth(5.0f);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        eraser.outlinePaint = outlinePaint;

        Paint highlightPaint = new Paint();
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.circle_color));
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setStrokeWidth(1.0f);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        eraser.highlightPaint = highlightPaint;

        // Initialize the erase cursor based on display rect
        eraser.cursorY = (this.displayRect.top + this.displayRect.bottom) / 2.0f;
        eraser.cursorX = (this.displayRect.left + this.displayRect.right) / 2.0f;
        eraser.editListener = this;

        // Configure the lasso tool
        Context lassoContext = getContext();
        Intrinsics.checkNotNullExpressionValue(lassoContext, "getContext(...)");
        // Also called again each time setOperation switches to LASSO.
        this.lassoTool.initialize(lassoContext);
        this.lassoTool.listener = this;

        // Configure the magic tool with the size of the original bitmap
        PixelHolder pixelHolder = this.magicTool;
        pixelHolder.magicCallback = this;
        pixelHolder.width = bitmap.getWidth();
        pixelHolder.height = bitmap.getHeight();
        // One int per pixel of the source bitmap. Example: 4000x3000 needs 12,000,000 ints, about
        // 48 MB.
        pixelHolder.pixels = new int[pixelHolder.width * pixelHolder.height];
        pixelHolder.editListener = this;

        // Configure the auto processing tool
        ImageProcessor imageProcessor = this.autoTool;
        imageProcessor.editListener = this;
        imageProcessor.autoCallback = this;

        // Notify the listener that the bitmap has been initialized or changed
        if (this.listener != null) {
            // The listener receives the live work bitmap, not a copy.
            Bitmap currentBit = this.workBitmap;
            Intrinsics.checkNotNull(currentBit);
            this.listener.onBitmapChanged(currentBit);  // Notify with the work bitmap
        }

        postInvalidate();  // Request the view to be redrawn
    }


    /**
     * Does nothing without a work bitmap. Otherwise originalBitmap is painted over the work canvas
     * with a null paint, so default source-over blending; lassoClip and shapeClip call this so a
     * clip starts from the original instead of stacking on earlier edits.
     */
    public final void resetCanvas() {
        Bitmap currentBit = this.workBitmap;
        if (currentBit != null) {
            Log.d("UltraView", "resetCanvas: here");
            if (this.workCanvas != null) {
                Canvas canvas = this.workCanvas;
                Bitmap bitmap = this.originalBitmap;
                Intrinsics.checkNotNull(bitmap);
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            }
            if (this.listener != null) {
                this.listener.onBitmapChanged(currentBit);
            }
            applyImageMatrix();
            postInvalidate();
        }
    }

    /** Undo: the last edit moves to the redo stack and the rest of the history is replayed. */
    public final void undo() {
        // The popped entry object is kept intact on the redo stack, so redo restores exactly the
        // same change.
        if (!undoStack.isEmpty()) {
            redoStack.push(undoStack.pop());
            replayHistory();
        }
    }

    /** Redo: the last undone edit goes back on the history, which is replayed. */
    public final void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(redoStack.pop());
            replayHistory();
        }
    }

    /** After a reset nothing is left to undo or redo. */
    public final void clearHistory() {
        // Leaves the work bitmap unchanged; only the history and the count go.
        undoStack.clear();
        redoStack.clear();
        undoCount = 0;
        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * Rebuilds workBitmap from the original by replaying undoStack, each entry the way it was
     * made: lasso and shape clips start again from the original, as lassoClip and shapeClip do.
     */
    private void replayHistory() {
        // Does nothing before initialize.
        Bitmap bitmap = this.workBitmap;
        Canvas canvas = this.workCanvas;
        if (bitmap == null || canvas == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Cleared first so that, where the original has transparent pixels, nothing of the
        // previous work state shows through the redraw.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, null);
        for (HistoryEntry entry : undoStack) {
            Object change = entry.change;
            if (change instanceof EraseStroke) {
                // Each stroke is redrawn with its own saved paint, keeping the width it had when
                // drawn.
                canvas.drawPath(((EraseStroke) change).path, ((EraseStroke) change).paint);
            } else if (change instanceof LassoEvent) {
                // Redrawing the original first mirrors the resetCanvas call before a live clip, so
                // entries before a clip are painted over here too.
                canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, null);
                // applyPath gets the view's current displayRect and scale together with the stored
                // path and inside flag.
                lassoTool.applyPath(displayRect, scale, canvas, ((LassoEvent) change).inside, ((LassoEvent) change).path);
            } else if (change instanceof ShapeEvent) {
                canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, null);
                // The shape is drawn with the bitmap's full bounds and an identity matrix.
                shapeTool.drawClipped(new RectF(0, 0, w, h), new Matrix(), canvas, ((ShapeEvent) change).inside, ((ShapeEvent) change).path);
            } else if (change instanceof MagicResult) {
                // Magic and auto entries hold full pixel arrays written with stride w, so they
                // replace every pixel and overwrite what earlier entries produced. setPixels
                // throws if an array holds fewer than w*h ints.
                bitmap.setPixels(((MagicResult) change).pixels, 0, w, 0, 0, w, h);
            } else if (change instanceof AutoResult) {
                bitmap.setPixels(((AutoResult) change).pixels, 0, w, 0, 0, w, h);
            }
        }
        // Recomputed from the stack size with the same 100 cap as onEdit.
        undoCount = Math.min(undoStack.size(), 100);
        if (listener != null) {
            listener.onBitmapChanged(bitmap);
            listener.onUndoCountChanged(undoCount);
        }
        postInvalidate();
    }

    /**
     * The operation receives a fresh copy, or null before initialize, and may keep it without
     * affecting the view.
     */
    public final void withBits(Function1<? super Bitmap, Unit> operation) {
        operation.invoke(getBits());
    }

    /**
     * Returns the live work bitmap itself; drawing into it changes what the view shows.
     */
    public final Bitmap getBitmap(){
        return workBitmap;
    }
    private Bitmap getBits() {
        Bitmap current = this.workBitmap;
        if (current == null) {
            return null;
        }
        // Same size and ARGB_8888 format as the work bitmap; its pixels are drawn in on a new
        // canvas.
        Bitmap copy = Bitmap.createBitmap(current.getWidth(), current.getHeight(), Bitmap.Config.ARGB_8888);

        Intrinsics.checkNotNullExpressionValue(copy, "createBitmap(...)");

        Canvas canvas = new Canvas(copy);

        canvas.drawBitmap(current, 0.0f, 0.0f, null);

        return copy;
    }
    /**
     * Without a work bitmap the mode stays NONE and none of the setup below runs.
     */
    public final void setOperation(OperationMode name) {
        Intrinsics.checkNotNullParameter(name, "name");
        if (this.workBitmap != null) {
            this.operationMode = name;

            if (name == OperationMode.LASSO) {
                // Switching to LASSO re-runs the lasso tool's initialize each time.
                this.lassoTool.initialize(getContext());
            }
            // Each switch to AUTO starts a new segmentation run on sourceBitmap, with 0 rotation,
            // and reports LOADING first.
            if (this.operationMode == OperationMode.AUTO) {
                ImageProcessor imageProcessor = this.autoTool;
                Bitmap bitmap = this.sourceBitmap;
                Bitmap currentBit = this.workBitmap;

                if (currentBit != null && bitmap != null) {
                    AutoCallback autoCallback = imageProcessor.autoCallback;
                    if (autoCallback != null) {
                        autoCallback.onAutoStatusChanged(ImageProcessor.LoadState.LOADING);
                    }
                    InputImage mlkitImage = InputImage.fromBitmap(bitmap, 0);
                    Task<SegmentationMask> task = imageProcessor.segmenter.process(mlkitImage);

                    // MaskResultHandler gets the processor and the live work bitmap for the
                    // success path; failures are logged and reported as FAIL. Task listeners added
                    // without an executor run on the main thread.
                    MaskResultHandler handler = new MaskResultHandler(imageProcessor , currentBit);
                    task.addOnSuccessListener(handler::invoke)
                            .addOnFailureListener(e -> {
                                Log.e("UltraView", "auto: " + e.getMessage());
                                if (imageProcessor.autoCallback != null) {
                                    imageProcessor.autoCallback.onAutoStatusChanged(ImageProcessor.LoadState.FAIL);
                                }
                            });
                }
            }
            postInvalidate();
        }
        if (this.workBitmap == null) {
            this.operationMode = OperationMode.NONE;
        }
    }

    /**
     * Starts from the original via resetCanvas, then applies the lasso recorded in the tool with
     * the current on-screen bounds and scale. A NullPointerException, such as the checkNotNull on
     * a missing work canvas, is logged, not thrown.
     */
    public final void lassoClip(boolean inside) {
        try {
            resetCanvas();
            LassoRenderer lassoRenderer = this.lassoTool;
            RectF rectF = this.displayRect;
            float scale = this.scale;
            Canvas canvas = this.workCanvas;
            Intrinsics.checkNotNull(canvas);

            lassoRenderer.applyLasso(rectF, scale, canvas, inside);
            postInvalidate();
        } catch (NullPointerException e) {
            Log.e("UltraView", "lassoClip: " + e.getMessage());
        }
    }

    public final void shapeClip(boolean inside) {
        try {
            resetCanvas();
            RectF displayRectF = this.displayRect;
            Matrix currentMatrix = this.imageMatrix;

            ShapeRenderer shapeRenderer = this.shapeTool;

            // Both branches pass the renderer the inverse of imageMatrix, which maps screen points
            // to bitmap pixels; inside selects drawShape, otherwise drawInverted.
            if (inside) {

                Matrix invertedMatrix = new Matrix();
                currentMatrix.invert(invertedMatrix);


                Canvas canvas = this.workCanvas;

                Intrinsics.checkNotNull(canvas);

                shapeRenderer.drawShape(displayRectF, canvas, invertedMatrix);

            } else {
                Matrix invertedMatrix = new Matrix();
                currentMatrix.invert(invertedMatrix);
                Canvas canvas = this.workCanvas;
                Intrinsics.checkNotNull(canvas);
                shapeRenderer.drawInverted(displayRectF, canvas, invertedMatrix);
            }
            postInvalidate();
        } catch (NullPointerException e) {
            Log.e("UltraView", "shapeClip: " + e.getMessage());
        }
    }

    /**
     * Maps the bitmap's own bounds through imageMatrix; without a bitmap the rect keeps its old
     * value.
     */
    public final void updateDisplayRect() {
        Bitmap bitmap = this.workBitmap;
        if (bitmap != null) {
            RectF rectF = this.displayRect;
            rectF.left = 0.0f;
            rectF.top = 0.0f;
            rectF.right = bitmap.getWidth();
            rectF.bottom = bitmap.getHeight();
            this.imageMatrix.mapRect(rectF);
        }
    }

    /**
     * Sets the mode directly, without the bitmap check and the lasso or auto setup that
     * setOperation does.
     */
    public final void setOperationMode(OperationMode mode) {
        Intrinsics.checkNotNullParameter(mode, "<set-?>");
        this.operationMode = mode;
    }
    public final OperationMode getOperationMode() {
        return this.operationMode;
    }



    /**
     * Replaces only the field; workCanvas, the displayed drawable and the tools keep what
     * initialize gave them.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.workBitmap = bitmap;
    }

    /**
     * getBrushRadius supplies the eraser radius and getBrushLift the vertical cursor offset, both in screen
     * pixels.
     */
    public interface EditorListener {
        /**
         * Receives the live work bitmap after initialize, resetCanvas and each replay.
         */
        void onBitmapChanged(Bitmap bitmap);

        float getBrushRadius();

        float getBrushLift();

        void onAutoFail();

        void onAutoLoading();

        void onAutoSuccess();

        /**
         * Called on each erase move with the finger in the left half; x and y are bitmap pixels of
         * the erase point and the radius argument carries the cursor diameter in bitmap pixels.
         */
        void onEraseDragLeft(float x, float y, float radius, float scale);

        /**
         * Same values, for moves in the right half.
         */
        void onEraseDragRight(float x, float y, float radius, float scale);

        /**
         * Called on every eraser finger lift, even if nothing was drawn.
         */
        void onEraseFinished();

        void onMagicFail();

        void onMagicLoading();

        void onMagicSuccess();

        /**
         * Called by clearHistory.
         */
        void onCleared();

        /**
         * Receives the undo count, capped at 100.
         */
        void onUndoCountChanged(int count);
    }

}
