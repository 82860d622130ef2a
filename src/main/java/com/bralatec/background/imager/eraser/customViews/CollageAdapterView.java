/*
 * Draws the outlines of a collage layout as a preview. setPaths stores the model and builds one
 * matrix that scales the model uniformly to fit the view and then offsets it. onDraw fills the
 * theme background and strokes each piece's path after mapping it through that matrix. setColor
 * changes only the stroke color.
 */
package com.bralatec.background.imager.eraser.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bralatec.background.imager.eraser.R;

import java.util.ArrayList;

import models.CollageModel;
import models.CollagePiece;

import utils.ImageLayoutUtils;

public final class CollageAdapterView extends View {
    public final int backgroundColor;
    public CollageModel collageModel;
    /**
     * Union of all piece bounds seen. setPaths never resets it, so it keeps growing across
     * successive models.
     */
    public final RectF collageBounds = new RectF();
    public final RectF bounds = new RectF();
    /**
     * Scratch path reused for every piece, so the model's own paths are never transformed.
     */
    public final Path path = new Path();
    public final Matrix matrix = new Matrix();
    public final Paint strokePaint;

    public CollageAdapterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.backgroundColor = context.getColor(R.color.new_theme_color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint = paint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is painted even when no model has been set.
        canvas.drawColor(this.backgroundColor);
        CollageModel model = this.collageModel;
        if (model == null) {
            return;
        }
        ArrayList<CollagePiece> pieces = model.pieces;
        if (pieces != null) {
            for (CollagePiece piece : pieces) {
                this.path.reset();
                this.path.addPath(piece.path);
                this.path.transform(this.matrix);
                canvas.drawPath(this.path, this.strokePaint);
            }
        }
    }

    public final void setColor(int color) {
        this.strokePaint.setColor(color);
        // postInvalidate can be called from any thread and schedules a redraw.
        postInvalidate();
    }

    /**
     * Must run after layout: before it, getWidth and getHeight are 0, and with a positive model
     * size the scale comes out 0, which draws nothing.
     */
    public final void setPaths(CollageModel collageModel) {
        this.collageModel = collageModel;
        for (CollagePiece piece : collageModel.pieces) {
            piece.path.computeBounds(this.bounds, true);
            this.collageBounds.union(this.bounds);
        }
        // The smaller ratio keeps the whole model inside the view. For example, a 1000x750 view
        // and a 500x250 model give min(2, 3) = 2.
        float scale = Math.min(getWidth() / collageModel.width, getHeight() / collageModel.height);
        float width = getWidth();
        float offsetX = ImageLayoutUtils.computeOffset(collageModel.width, scale, width, 2.0f);
        float height = getHeight();
        float offsetY = ImageLayoutUtils.computeOffset(collageModel.height, scale, height, 2.0f);
        Log.d("CollageAdapterView", "setPaths: " + scale + " " + offsetX + " " + offsetY + " " + getWidth() + " " + getHeight());
        this.matrix.reset();
        // Scaling comes before translating, so the offsets are in view pixels and are not
        // themselves scaled.
        this.matrix.postScale(scale, scale);
        this.matrix.postTranslate(offsetX, offsetY);
        postInvalidate();
    }
}
