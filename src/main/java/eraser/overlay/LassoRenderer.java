/*
 * Erases a lasso or a given path from a bitmap canvas by clipping to it and painting a transparent
 * fill over the whole bitmap. applyLasso joins the collected screen points into a closed path,
 * maps it into bitmap coordinates and erases inside or outside it. It then reports a copy of the
 * path to the listener. applyPath does the same erase for a ready-made path without reporting it.
 * initialize must run before either method, since it creates the paths and paints they use.
 */
package eraser.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bralatec.background.imager.eraser.R;

import java.util.ArrayList;

import actions.LassoEvent;

import callbacks.EditListener;

import operation.OperationMode;

public final class LassoRenderer {
    public Paint strokePaint;
    public Paint coverPaint;
    public Path bitmapPath;
    public Path screenPath;
    public Path tempPath;
    public float lastX;
    public float lastY;
    public float clipLeft;
    public float clipRight;
    /**
     * Lasso points in screen coordinates, each a PointF; applyLasso reads them but does not clear
     * them.
     */
    public final ArrayList points = new ArrayList();
    public boolean pathFinished = true;
    public EditListener listener;
    public float clipTop;
    public float clipBottom;

    public final void applyLasso(@NonNull RectF displayRectF, float scaleFactor, @NonNull Canvas canvas, boolean inside) {

        ArrayList points = this.points;

        // With no points there is nothing to erase and no event is sent.
        if (points.size() == 0) return;
        bitmapPath.reset();
        // Screen-to-bitmap mapping subtracts the display rectangle's corner and divides by the
        // scale, so x 250 with display left 50 and scale 2 becomes 100.
        bitmapPath.moveTo((((PointF) points.get(0)).x - displayRectF.left) / scaleFactor, (((PointF) points.get(0)).y - displayRectF.top) / scaleFactor);
        int size = points.size();
        int index = 0;

        while (index < size) {
            PointF startPoint = (PointF) points.get(index);
            index++;

            // Get the next point in a cyclic manner
            PointF endPoint = (PointF) points.get(index == points.size() ? 0 : index);

            // The control point equals the start point, so each segment is a straight run to the
            // next point, and the last point joins back to the first to close the loop.
            screenPath.quadTo(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
            bitmapPath.quadTo((startPoint.x - displayRectF.left) / scaleFactor, (startPoint.y - displayRectF.top) / scaleFactor, (endPoint.x - displayRectF.left) / scaleFactor, (endPoint.y - displayRectF.top) / scaleFactor);
        }

        // Covers the whole bitmap: a display rectangle 800 wide shown at scale 2 gives a 400-wide
        // rectangle starting at 0.
        RectF bitmapRect = new RectF();
        bitmapRect.left = 0f;
        bitmapRect.top = 0f;
        bitmapRect.right = (displayRectF.right - displayRectF.left) / scaleFactor;
        bitmapRect.bottom = (displayRectF.bottom - displayRectF.top) / scaleFactor;
        this.pathFinished = true;
        Log.d("ABC", "actionUp: " + canvas.getSaveCount());
        canvas.save();
        // When inside is true, only the lasso area stays drawable, so the erase hits inside it;
        // otherwise the lasso is cut out and everything else is erased. Before API 26, INTERSECT
        // or DIFFERENCE makes the same choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (inside) {
                clipLeft = 0.0F;
                clipTop = 0.0F;
                clipRight = 0.0F;
                clipBottom = 0.0F;
                canvas.clipPath(bitmapPath);
            } else {
                canvas.clipOutPath(bitmapPath);
            }
        } else {
            Region.Op regionOp;
            if (inside) {
                regionOp = Region.Op.INTERSECT;
            } else {
                regionOp = Region.Op.DIFFERENCE;
            }

            canvas.clipPath(bitmapPath, regionOp);
        }

        // Draw the delete area on the canvas
        canvas.drawRect(bitmapRect, coverPaint);
        if (canvas.getSaveCount() > 1) canvas.restore();

        // Notify listener if necessary
        EditListener listener = this.listener;
        if (listener != null) {
            // A copy is sent, so resetting bitmapPath on the next lasso does not change the
            // recorded event.
            listener.onEdit(new LassoEvent(new Path(bitmapPath), inside), OperationMode.LASSO);
        }
    }

    /**
     * The path must already be in bitmap coordinates, since it is clipped as given, without the
     * screen mapping.
     */
    public final void applyPath(
            @NonNull RectF displayRectF,
            float scaleFactor,
            @NonNull Canvas canvas,
            boolean inside,
            @NonNull Path path
    ) {
        RectF bitmapRect = new RectF();
        bitmapRect.left = 0f;
        bitmapRect.top = 0f;
        bitmapRect.right = (displayRectF.right - displayRectF.left) / scaleFactor;
        bitmapRect.bottom = (displayRectF.bottom - displayRectF.top) / scaleFactor;
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (inside) {
                clipLeft = 0.0F;
                clipTop = 0.0F;
                clipRight = 0.0F;
                clipBottom = 0.0F;
                canvas.clipPath(path);
            } else {
                canvas.clipOutPath(path);
            }
        } else {
            Region.Op regionOp;
            if (inside) {
                regionOp = Region.Op.INTERSECT;
            } else {
                regionOp = Region.Op.DIFFERENCE;
            }

            canvas.clipPath(path, regionOp);
        }

        // Draw the delete area on the canvas
        canvas.drawRect(bitmapRect, coverPaint);
        if (canvas.getSaveCount() > 1) canvas.restore();
    }

    public final void initialize(@NonNull Context context) {
        bitmapPath = new Path();
        tempPath = new Path();
        screenPath = new Path();
        Paint stroke = new Paint();
        stroke.setColor(ContextCompat.getColor(context, R.color.theme_color));
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(5.0F);
        strokePaint = stroke;
        Paint cover = new Paint();
        // Colour 0 with SRC mode writes fully transparent pixels in place of what is there, which
        // is what makes drawing with this paint erase.
        cover.setColor(0);
        cover.setStyle(Paint.Style.FILL_AND_STROKE);
        cover.setStrokeWidth(1.0F);
        cover.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        coverPaint = cover;
    }
}
