/*
 * Lets the user paint clone or erase strokes over a base image and move pasted clone items around
 * it. onTouchEvent branches on isBrushMode. In brush mode a gesture builds primaryPath or
 * secondaryPath in bitmap coordinates via inverseMatrix, repaints it onto strokeCanvas after every
 * event and stores a copy in strokes on lift. Otherwise a press picks a corner handle or the
 * topmost item, and a drag moves the selected item's matrix; applyMatrixToItem turns that matrix
 * into the bounds and corners that the hit test reads and onDraw outlines. onDraw layers the base
 * and overlay bitmaps, the brush cursor, the items in list order, then the selection outline and
 * handles.
 */
package com.bralatec.background.imager.eraser.customViews;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralatec.background.imager.eraser.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import editing.EditMode;
import editing.HandlePosition;

import model.CloneItem;
import model.Handle;
import model.StrokeRecord;

public final class UltraCloneView extends View {

    /**
     * Drawn first in onDraw with baseMatrix; overlayBitmap is drawn over it with the same matrix.
     */
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap;

    /**
     * Cursor radius in view pixels; on each brush press the stroke paints get twice this, divided
     * by scale, as their width.
     */
    public float brushSize;
    public float scale;

    /**
     * Places the bitmaps on screen, while inverseMatrix maps touch points back so paths are stored
     * in bitmap coordinates; nothing in this view keeps the two in step.
     */
    public final Matrix baseMatrix;
    public final Matrix inverseMatrix;
    /**
     * onDraw clips everything, including items and handles, to this rectangle.
     */
    public final RectF clipBounds;

    /**
     * Drawn in list order, so the last item is on top; the press hit test walks the list from the
     * end for the same reason.
     */
    public final ArrayList<CloneItem> items;
    public final ArrayList<Handle> handles;

    /**
     * Clone strokes go in primaryPath and erase strokes in secondaryPath, chosen by
     * useSecondaryPath; each is reset on every brush press.
     */
    public final Path primaryPath;
    public final Path secondaryPath;

    public boolean isBrushMode;
    public boolean useSecondaryPath;

    /**
     * Working copy of the selected item's matrix: set on press, translated on each drag event,
     * then copied back into the item.
     */
    public final Matrix tempMatrix;
    public final float[] tempPoint;

    /**
     * MOVE after a press on an item, TOOL after a press on a handle, NONE otherwise; only MOVE has
     * drag handling.
     */
    public EditMode editMode;
    public Handle activeHandle;
    public final float[] touchPoint;
    public final float[] mappedPoint;
    public CloneItem selectedItem;

    /**
     * Brush cursor centre in view coordinates, not mapped through inverseMatrix.
     */
    public float touchX;
    public float touchY;
    /**
     * Previous pointer position in non-brush mode, so each drag event moves the item by the change
     * since the last event.
     */
    public float lastTouchX;
    public float lastTouchY;

    public final Paint cloneStrokePaint;
    public final Paint plainStrokePaint;
    public final Paint erasePaint;
    public final Paint guidePaint;

    public final Paint handleFillPaint;
    public final Paint handleStrokePaint;

    /**
     * Every touch event repaints the current path onto this canvas.
     */
    public final Canvas strokeCanvas;
    /**
     * Finished strokes, each holding its own copy of the path so the live path can be reset for
     * the next stroke.
     */
    public final ArrayList<StrokeRecord> strokes;

    public UltraCloneView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.brushSize = 50f;
        this.baseMatrix = new Matrix();
        this.inverseMatrix = new Matrix();
        this.clipBounds = new RectF();
        this.items = new ArrayList<>();
        this.handles = new ArrayList<>();
        this.primaryPath = new Path();
        this.secondaryPath = new Path();
        this.isBrushMode = true;
        this.tempMatrix = new Matrix();
        this.tempPoint = new float[2];
        this.editMode = EditMode.NONE;
        this.touchPoint = new float[2];
        this.mappedPoint = new float[2];

        // SRC mode writes the stroke colour over the target pixels instead of blending with them.
        Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.new_clone_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushSize);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        cloneStrokePaint = paint;

        Paint plainStroke = new Paint();
        plainStroke.setStyle(Paint.Style.STROKE);
        plainStroke.setStrokeWidth(brushSize);
        plainStroke.setStrokeJoin(Paint.Join.ROUND);
        plainStroke.setStrokeCap(Paint.Cap.ROUND);
        plainStroke.setAntiAlias(true);
        plainStroke.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        plainStrokePaint = plainStroke;

        // CLEAR mode turns covered pixels fully transparent, so the colour set here does not
        // affect the result.
        Paint erase = new Paint();
        erase.setColor(0);
        erase.setStrokeWidth(brushSize);
        erase.setStyle(Paint.Style.STROKE);
        erase.setAntiAlias(true);
        erase.setStrokeCap(Paint.Cap.ROUND);
        erase.setStrokeJoin(Paint.Join.ROUND);
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint = erase;

        Paint guide = new Paint();
        guide.setStyle(Paint.Style.STROKE);
        guide.setStrokeWidth(5f);
        guide.setColor(Color.RED);
        guidePaint = guide;

        // The brush cursor is a disc of this colour inside a ring of the same colour.
        Paint handleFill = new Paint();
        handleFill.setColor(context.getColor(R.color.new_clone_circle_color));
        handleFill.setStyle(Paint.Style.FILL);
        handleFill.setAntiAlias(true);
        handleFill.setStrokeJoin(Paint.Join.ROUND);
        handleFill.setStrokeCap(Paint.Cap.ROUND);
        handleFillPaint = handleFill;

        Paint handleStroke = new Paint();
        handleStroke.setColor(context.getColor(R.color.new_clone_circle_color));
        handleStroke.setStyle(Paint.Style.STROKE);
        handleStroke.setStrokeWidth(5f);
        handleStroke.setAntiAlias(true);
        handleStroke.setStrokeJoin(Paint.Join.ROUND);
        handleStroke.setStrokeCap(Paint.Cap.ROUND);
        handleStrokePaint = handleStroke;

        this.strokeCanvas = new Canvas();
        this.scale = 1f;
        this.strokes = new ArrayList<>();
    }

    /**
     * Returns the area a stroked path covers, in the path's own coordinates, padded by half the
     * stroke width and clamped to 0..viewWidth and 0..viewHeight.
     */
    public static RectF pathBounds(Path path, int strokeWidth, int viewWidth, int viewHeight) {
        RectF rect = new RectF();

        // Use it to calculate the bounds
        PathMeasure measure = new PathMeasure(path, false);

        // Start from the path's first point
        float[] posXY = new float[2];
        measure.getPosTan(0f, posXY, null);

        rect.set(posXY[0], posXY[1], posXY[0], posXY[1]);
        // computeBounds replaces the rectangle set above with the path's bounds; the loop below
        // then widens it with points sampled along the path.
        path.computeBounds(rect, true);

        // Samples every whole unit of length from 1 up to the truncated length, so a path shorter
        // than 2 units gets no samples.
        int distance = 1;
        int length = (int) measure.getLength();
        while (true) {
            if (distance >= length) {
                // Example: strokeWidth 50 and bounds (100, 100, 300, 200) give (75, 75, 325, 225)
                // before clamping; a left edge of 10 would become -15 and then 0.
                float strokeMargin = strokeWidth / 2f;
                rect.left -= strokeMargin;
                rect.top -= strokeMargin;
                rect.right += strokeMargin;
                rect.bottom += strokeMargin;

                // Clip the rectangle to the view bounds
                rect.bottom = Math.min(rect.bottom, viewHeight);
                rect.top = Math.max(rect.top, 0f);
                rect.left = Math.max(rect.left, 0f);
                rect.right = Math.min(rect.right, viewWidth);

                return rect;
            } else {
                measure.getPosTan(distance, posXY, null);
                if (posXY[0] < rect.left) {
                    rect.left = posXY[0];
                }
                if (posXY[1] < rect.top) {
                    rect.top = posXY[1];
                }
                if (posXY[0] > rect.right) {
                    rect.right = posXY[0];
                }
                if (posXY[1] > rect.bottom) {
                    rect.bottom = posXY[1];
                }
                distance++;
            }
        }
    }

    /**
     * Recomputes the item's axis-aligned bounds and its four mapped corners from its bitmap size
     * and matrix; with no bitmap both keep their old values.
     */
    public static void applyMatrixToItem(CloneItem cloneItem) {
        Bitmap bitmap = cloneItem.bitmap;
        if (bitmap != null) {
            float width = (float) bitmap.getWidth();
            float height = (float) cloneItem.bitmap.getHeight();
            cloneItem.bounds.set(0f, 0f, width, height);
            // Corners run left-top, right-top, right-bottom, left-bottom as x,y pairs; the outline
            // and handle placement in onDraw rely on that order.
            float[] corners = cloneItem.corners;
            corners[0] = 0f;
            corners[1] = 0f;
            corners[2] = width;
            corners[3] = 0f;
            corners[4] = width;
            corners[5] = height;
            corners[6] = 0f;
            corners[7] = height;
            // mapRect gives the axis-aligned box around the mapped rectangle, so a rotated item's
            // bounds are larger than its outline, and the press hit test uses these bounds.
            cloneItem.matrix.mapRect(cloneItem.bounds);
            cloneItem.matrix.mapPoints(cloneItem.corners);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The single-argument clipRect intersects with the current clip, the same as passing
        // INTERSECT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipRect(clipBounds);
        } else {
            canvas.clipRect(clipBounds, Region.Op.INTERSECT);
        }

        Bitmap bitmap = baseBitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, baseMatrix, null);
        }

        Bitmap overlay = overlayBitmap;
        if (overlay != null) {
            canvas.drawBitmap(overlay, baseMatrix, null);
        }

        // Cursor: a filled disc 15 pixels smaller than brushSize inside a ring of radius
        // brushSize, both centred on the last brush touch.
        if (isBrushMode) {
            canvas.drawCircle(touchX, touchY, brushSize - 15, handleFillPaint);
            canvas.drawCircle(touchX, touchY, brushSize, handleStrokePaint);
        }

        Iterator<CloneItem> itemIterator = items.iterator();
        while (true) {
            if (!itemIterator.hasNext()) {
                break;
            }
            CloneItem nextItem = itemIterator.next();
            Bitmap itemBitmap = nextItem.bitmap;
            if (itemBitmap != null) {
                canvas.save();
                canvas.drawBitmap(itemBitmap, nextItem.matrix, null);
                canvas.restore();
            }
        }

        // The outline joins the four mapped corners, so it follows the item's rotation and scale
        // rather than its bounds.
        CloneItem cloneItem = selectedItem;
        if (cloneItem != null) {
            float[] corners = cloneItem.corners;
            float leftTopX = corners[0];
            float leftTopY = corners[1];
            float rightTopX = corners[2];
            float rightTopY = corners[3];

            // Draw the outline of the selected item
            Paint paint = guidePaint;
            canvas.drawLine(leftTopX, leftTopY, rightTopX, rightTopY, paint);
            canvas.drawLine(corners[2], corners[3], corners[4], corners[5], paint);
            canvas.drawLine(corners[4], corners[5], corners[6], corners[7], paint);
            canvas.drawLine(corners[6], corners[7], corners[0], corners[1], paint);

            Iterator<Handle> handleIterator = handles.iterator();
            while (handleIterator.hasNext()) {
                Handle handle = handleIterator.next();
                // Each handle is drawn at the corner its position names, together with the view's
                // own rotation.
                switch (handle.position) {
                    case LEFT_TOP:
                        handle.draw(canvas, getRotation(), corners[0], corners[1]);
                        break;
                    case LEFT_BOTTOM:
                        handle.draw(canvas, getRotation(), corners[6], corners[7]);
                        break;
                    case RIGHT_BOTTOM:
                        handle.draw(canvas, getRotation(), corners[4], corners[5]);
                        break;
                    case RIGHT_TOP:
                        handle.draw(canvas, getRotation(), corners[2], corners[3]);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event gives a null action, which skips every branch below except the final path
        // repaint.
        Integer action = motionEvent == null ? null : Integer.valueOf(motionEvent.getAction());

        ArrayList<CloneItem> itemsList = items;
        Matrix inverseMatrixLocal = inverseMatrix;
        Matrix tempMatrixLocal = tempMatrix;
        Paint erasePaintLocal = erasePaint;
        Paint cloneStrokePaintLocal = cloneStrokePaint;
        Path secondaryPathLocal = secondaryPath;
        Path primaryPathLocal = primaryPath;
        float[] touchPointLocal = touchPoint;
        float[] mappedPointLocal = mappedPoint;

        // Action 0 is ACTION_DOWN.
        if (action != null && action == 0) {
            if (!isBrushMode) {
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();

                // A handle is hit within twice its radius
                Handle foundHandle = null;
                // Example: radius 20 accepts a press up to 40 pixels from the centre, a squared
                // distance of at most 1600; the first handle in list order wins.
                Iterator<Handle> handleIterator = handles.iterator();
                while (true) {
                    if (!handleIterator.hasNext()) {
                        break;
                    }
                    Handle handle = handleIterator.next();
                    float dx = handle.centerX - lastTouchX;
                    float dy = handle.centerY - lastTouchY;
                    float radius = handle.radius;
                    if (dx * dx + dy * dy <= ((float) Math.pow(radius + radius, 2.0f))) {
                        foundHandle = handle;
                        break;
                    } else {
                        foundHandle = null;
                    }
                }
                activeHandle = foundHandle;

                // No handle hit: select the topmost item whose bounds contain the press point, or
                // clear the selection when none does.
                if (foundHandle == null) {
                    float touchX = lastTouchX;
                    float touchY = lastTouchY;

                    // Search from the topmost item down
                    CloneItem selected = null;
                    int index = 0;
                    Iterator<CloneItem> itemIterator = itemsList.iterator();
                    while (true) {
                        if (!itemIterator.hasNext()) {
                            break;
                        }
                        CloneItem item = itemIterator.next();
                        int previousIndex = index;
                        index++;
                        // Throws if the counter wraps past Integer.MAX_VALUE.
                        if (previousIndex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }

                        // Index size - 1 - i visits the last item first; with three items the
                        // order is 2, 1, 0.
                        CloneItem reversedItem = itemsList.get((itemsList.size() - previousIndex) - 1);

                        float[] point = tempPoint;
                        point[0] = touchX;
                        point[1] = touchY;

                        RectF bounds = reversedItem.bounds;
                        PointF pt = new PointF(point[0], point[1]);
                        if (bounds.contains(pt.x, pt.y)) {
                            selected = itemsList.get((itemsList.size() - previousIndex) - 1);
                            break;
                        }
                    }
                    selectedItem = selected;

                    // tempMatrix starts from the item's current matrix so drag offsets add to
                    // where the item already is.
                    if (selected != null) {
                        tempMatrixLocal.set(selected.matrix);
                        editMode = EditMode.MOVE;
                    } else {
                        editMode = EditMode.NONE;
                    }
                } else {
                    // A handle press keeps the current selection and only copies its matrix; no
                    // drag case handles TOOL.
                    editMode = EditMode.TOOL;
                    CloneItem selected = selectedItem;
                    if (selected != null) {
                        tempMatrixLocal.set(selected.matrix);
                    }
                }
            } else {
                // Width in bitmap space: brushSize 50 and scale 2 give 50, which drawn at a zoom
                // of 2 spans 100 pixels, the diameter of the cursor ring.
                float brushStrokeWidth = brushSize * 2 / scale;
                cloneStrokePaintLocal.setStrokeWidth(brushStrokeWidth);
                erasePaintLocal.setStrokeWidth(brushSize * 2 / scale);
                touchPointLocal[0] = motionEvent.getX();
                touchPointLocal[1] = motionEvent.getY();
                // Maps the screen point into bitmap coordinates so the path lines up with the
                // image under the finger.
                inverseMatrixLocal.mapPoints(mappedPointLocal, touchPointLocal);
                touchX = motionEvent.getX();
                touchY = motionEvent.getY();

                if (!useSecondaryPath) {
                    // moveTo then lineTo to the same point starts the path with a zero-length
                    // segment that the round cap can paint on a tap alone.
                    primaryPathLocal.reset();
                    primaryPathLocal.moveTo(mappedPointLocal[0], mappedPointLocal[1]);
                    primaryPathLocal.lineTo(mappedPointLocal[0], mappedPointLocal[1]);
                } else {
                    secondaryPathLocal.reset();
                    secondaryPathLocal.moveTo(mappedPointLocal[0], mappedPointLocal[1]);
                    secondaryPathLocal.lineTo(mappedPointLocal[0], mappedPointLocal[1]);
                }
            }
        } else if (action == null || action != 2) {
            if (action != null && action == 1) {
                if (isBrushMode) {
                    if (useSecondaryPath) {
                        // Stores a copy of the path with the current width, the flag marking it as
                        // an erase stroke.
                        strokes.add(new StrokeRecord(new Path(secondaryPathLocal), erasePaintLocal.getStrokeWidth(), true));
                    } else {
                        strokes.add(new StrokeRecord(new Path(primaryPathLocal), cloneStrokePaintLocal.getStrokeWidth(), false));
                    }
                } else if (activeHandle != null && activeHandle.position == HandlePosition.LEFT_TOP) {
                    CloneItem itemToRemove = selectedItem;
                    itemsList.remove(itemToRemove);
                    selectedItem = null;
                }
            }
        } else if (!isBrushMode) {
            EditMode editModeLocal = editMode;
            switch (editModeLocal) {
                case MOVE: {
                    float touchXLocal = motionEvent.getX();
                    float touchYLocal = motionEvent.getY();

                    CloneItem selected = selectedItem;
                    if (selected != null) {
                        // Example: a pointer moving from (100, 100) to (130, 90) translates the
                        // item by (30, -10).
                        tempMatrixLocal.postTranslate(touchXLocal - lastTouchX, touchYLocal - lastTouchY);
                        lastTouchX = touchXLocal;
                        lastTouchY = touchYLocal;
                        // applyMatrixToItem must follow so bounds and corners match the new matrix
                        // for drawing and hit tests.
                        selected.matrix.set(tempMatrixLocal);
                        applyMatrixToItem(selected);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Brush drag: the cursor follows the finger in view coordinates while the path extends
            // in bitmap coordinates.
            touchX = motionEvent.getX();
            touchY = motionEvent.getY();
            touchPointLocal[0] = motionEvent.getX();
            touchPointLocal[1] = motionEvent.getY();
            inverseMatrixLocal.mapPoints(mappedPointLocal, touchPointLocal);
            if (!useSecondaryPath) {
                primaryPathLocal.lineTo(mappedPointLocal[0], mappedPointLocal[1]);
            } else {
                secondaryPathLocal.lineTo(mappedPointLocal[0], mappedPointLocal[1]);
            }
        }

        // Runs for every event, so the stroke drawn so far is repainted on each move.
        if (useSecondaryPath) {
            strokeCanvas.drawPath(secondaryPathLocal, erasePaintLocal);
        } else {
            strokeCanvas.drawPath(primaryPathLocal, cloneStrokePaintLocal);
        }

        // Requests a redraw; postInvalidate can also be called from a thread other than the UI
        // thread.
        postInvalidate();
        return true;
    }
}
