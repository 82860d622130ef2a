/*
 * Draws a shape over an image and erases through it. drawShape erases inside shapePath and
 * drawInverted erases outside it, each after concatenating the given matrix, and each then reports
 * a matrix-mapped copy of the path to the listener. drawClipped erases against a path it is given
 * and reports nothing. drawCachedShape builds shapePath from cachedPath mapped by transform and
 * shades everything outside it. It therefore replaces whatever shapePath held before the erase
 * methods read it.
 */
package eraser.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bralatec.background.imager.eraser.R;

import actions.ShapeEvent;

import callbacks.EditListener;

import operation.OperationMode;

public final class ShapeRenderer {
    public final Path shapePath;
    /**
     * Source of the shape for drawCachedShape; it must be set before that method is called.
     */
    public Path cachedPath;
    public final Paint shadePaint;
    /**
     * Transparent colour with SRC mode, so whatever this paint covers becomes fully transparent.
     */
    public final Paint clearPaint;
    public float downX;
    public float downY;
    /**
     * Maps cachedPath into canvas coordinates in drawCachedShape.
     */
    public final Matrix transform;
    public final Matrix startTransform;
    public final Matrix dragMatrix;
    @NonNull
    public final Context context;
    /** Height and width of the canvas the shape is drawn on (UltraView: the view; ThirdView: its canvas). */
    public float canvasHeight;
    public float canvasWidth;
    public EditListener listener;

    public ShapeRenderer(@androidx.annotation.NonNull Context context) {
        this.context = context;
        shapePath = new Path();
        shadePaint = new Paint();
        clearPaint = new Paint();
        transform = new Matrix();
        startTransform = new Matrix();
        dragMatrix = new Matrix();

        // Initialize shade paint
        shadePaint.setColor(ContextCompat.getColor(context, R.color.black_transparent));
        shadePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadePaint.setStrokeWidth(1f);
        shadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));


        // Initialize clear paint
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setStrokeWidth(1f);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));


    }

    /**
     * bitmapPath and displayRectF are in the coordinates that apply before the matrix, since the
     * canvas is concatenated with the matrix first; inside erases within the path, otherwise
     * outside it.
     */
    public final void drawClipped(
            @androidx.annotation.NonNull RectF displayRectF,
            Matrix matrix,
            @androidx.annotation.NonNull Canvas canvas,
            boolean inside,
            @androidx.annotation.NonNull Path bitmapPath
    ) {
        canvas.save();
        canvas.concat(matrix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (inside) {
                canvas.clipPath(bitmapPath);
            } else {
                canvas.clipOutPath(bitmapPath);
            }
        } else {


            // Determine the region operation based on whether to keep the cropped area
            Region.Op regionOp = inside ? Region.Op.INTERSECT : Region.Op.DIFFERENCE;
            canvas.clipPath(bitmapPath, regionOp);
        }

        canvas.drawRect(displayRectF, clearPaint);

        // Restoring drops both the matrix and the clip, leaving the canvas as the caller gave it.
        canvas.restore();
    }

    public final void drawShape(
            @androidx.annotation.NonNull RectF displayRectF,
            @androidx.annotation.NonNull Canvas canvas,
            Matrix matrix
    ) {

        Path shapePath = this.shapePath;

        // An empty shape means there is nothing to erase and no event is sent.
        if (shapePath.isEmpty()) return;
        canvas.save();
        canvas.concat(matrix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipPath(shapePath);
        } else {
            canvas.clipPath(shapePath, Region.Op.INTERSECT);
        }
        canvas.drawRect(displayRectF, clearPaint);
        // The canvas is restored before notifying, so the clip and the matrix do not outlast this
        // call.
        canvas.restore();
        EditListener listener = this.listener;
        if (listener != null) {
            // true marks an erase inside the shape, and drawInverted reports false for an erase
            // outside it. A copy is sent so later changes to shapePath do not alter the event; it
            // is mapped through the matrix, so a replay does not depend on the view's zoom.
            Path eventPath = new Path(shapePath);
            eventPath.transform(matrix);
            listener.onEdit(
                    new ShapeEvent(
                            eventPath,
                            true
                    ),
                    OperationMode.SHAPES
            );
        }
    }

    public final void drawInverted(
            RectF displayRectF,
            @androidx.annotation.NonNull Canvas canvas,
            Matrix matrix
    ) {
        Path shapePath = this.shapePath;
        if (shapePath.isEmpty()) {
            return;
        }

        // Same steps as drawShape but with the shape cut out, so the fill clears everything else
        // in displayRectF.
        canvas.save();
        canvas.concat(matrix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(shapePath);
        } else {
            canvas.clipPath(shapePath, Region.Op.DIFFERENCE);
        }

        canvas.drawRect(displayRectF, clearPaint);
        canvas.restore();
        EditListener listener = this.listener;
        if (listener != null) {
            Path eventPath = new Path(shapePath);
            eventPath.transform(matrix);
            listener.onEdit(
                    new ShapeEvent(
                            eventPath,
                            false
                    ),
                    OperationMode.SHAPES
            );
        }
    }

    public final void drawCachedShape(
            @androidx.annotation.NonNull Canvas canvas,
            RectF displayRectF
    ) {
        canvas.save();
        // shapePath is rebuilt from scratch on each call, so repeated calls do not stack
        // transforms.
        shapePath.reset();
        shapePath.addPath(cachedPath);
        shapePath.transform(transform);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // No matrix is applied here, so the shape is clipped in canvas coordinates as mapped
            // by transform, leaving its inside uncovered.
            canvas.clipOutPath(shapePath);
        } else {
            canvas.clipPath(shapePath, Region.Op.DIFFERENCE);
        }
        // shadePaint blends over the image rather than clearing it, so this only marks the area
        // outside the shape.
        canvas.drawRect(displayRectF, shadePaint);
        canvas.restore();
    }

}
