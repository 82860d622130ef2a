/*
 * Keeps a crop rectangle inside the bounds of a displayed image and moves or reshapes it on
 * request. The edge-move methods turn the gap between two drag x positions into a step. They shift
 * one horizontal edge by that step only if the edge stays within imageRect and the crop stays at
 * least minCropSize wide; otherwise the edge does not move. applyAspectRatio rebuilds cropRect
 * from imageRect and imageWidth/imageHeight, which must be set before it is called. The
 * constructor creates the paints and paths used to draw the overlay.
 */
package eraser.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.bralatec.background.imager.eraser.R;

import model.AspectRatio;
import model.CropHandle;

public final class CropRectangle {
    /**
     * Current crop area, in the same coordinates as imageRect; the edge moves keep its left and
     * right edges inside imageRect.
     */
    public final RectF cropRect;
    public final RectF imageRect;
    public final RectF outerRect;
    public CropHandle activeHandle;
    public boolean dragging;
    public float gridStepX;
    public float gridStepY;
    public final PointF touchPoint;
    public float imageWidth;
    public float imageHeight;
    /**
     * Narrowest crop the edge moves allow, 50 units, checked against the opposite edge.
     */
    public final float minCropSize;
    public final float touchSlop;
    public final Path topLeftCircle;
    public final Path topRightCircle;
    public final Path bottomRightCircle;
    public final Path bottomLeftCircle;
    public final Paint shadePaint;
    public final Paint fillPaint;
    public final Paint framePaint;
    public final Paint borderPaint;

    public CropRectangle(@androidx.annotation.NonNull Context context) {
        cropRect = new RectF();
        imageRect = new RectF();
        outerRect = new RectF();
        touchPoint = new PointF();
        minCropSize = 50f;
        touchSlop = 2f;
        topLeftCircle = new Path();
        topRightCircle = new Path();
        bottomRightCircle = new Path();
        bottomLeftCircle = new Path();
        shadePaint = new Paint();
        fillPaint = new Paint();
        framePaint = new Paint();
        borderPaint = new Paint();

        // Initialize shade paint
        shadePaint.setColor(ContextCompat.getColor(context, R.color.black_transparent));
        // SRC_OVER blends the shade onto what is already drawn instead of replacing those pixels.
        shadePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadePaint.setStrokeWidth(1f);
        shadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));


        // Initialize fill paint
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(1f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // Initialize frame paint
        framePaint.setStrokeWidth(4f);
        framePaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setStrokeCap(Paint.Cap.ROUND);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setAntiAlias(true);

        // Initialize border paint
        borderPaint.setStrokeWidth(8f);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
    }

    /**
     * One third of the current crop width, recomputed from cropRect on each call; a 300-wide crop
     * gives 100.
     */
    public final float thirdWidth() {
        return cropRect.width() / 3;
    }

    public final float thirdHeight() {
        return cropRect.height() / 3;
    }

    /**
     * Square root of a square, which is the absolute difference of the two values: distance(10, 4)
     * and distance(4, 10) both give 6.
     */
    public static float distance(float x1, float x2) {
        return (float) Math.sqrt((x2 - x1) * (x2 - x1));
    }

    /**
     * When x1 is greater than x2, the left edge moves left by their gap and widens the crop;
     * otherwise it moves right and narrows the crop.
     */
    public final void moveLeftEdge(float x1, float x2) {
        float distance = distance(x1, x2);
        if (distance < touchSlop) return;

        // Determine the direction of movement
        if (x1 > x2) {
            // Moving left
            float newPosition = cropRect.left - distance;
            Log.d("CropRectangle", "moveLeft: " + newPosition);
            // A step that would cross imageRect.left is rejected whole, not clamped: with left at
            // 100, imageRect.left at 80 and a 30-unit step, the edge stays at 100.
            if (newPosition >= imageRect.left) cropRect.left = newPosition;
        } else {
            // Moving right is limited by minCropSize: with right at 300, the left edge may reach
            // 250 but not 251.
            float newPosition = cropRect.left + distance;
            Log.d("CropRectangle", "moveLeft:else " + newPosition);
            // Moving right
            if (newPosition <= cropRect.right - minCropSize) cropRect.left = newPosition;
        }
    }

    /**
     * Mirror of moveLeftEdge for the right edge: x1 greater than x2 shifts it left, down to no
     * closer than left + minCropSize; otherwise it shifts right, up to imageRect.right. A step
     * that breaks a limit is rejected whole.
     */
    public final void moveRightEdge(float x1, float x2) {
        float distance = distance(x1, x2);
        if (distance < touchSlop) return;

        // Determine the direction of movement
        if (x1 > x2) {
            // Moving left
            float newPosition = cropRect.right - distance;
            if (newPosition >= cropRect.left + minCropSize) cropRect.right = newPosition;
        } else {
            float newPosition = cropRect.right + distance;
            // Moving right
            if (newPosition <= imageRect.right) cropRect.right = newPosition;
        }
    }

    /**
     * Rebuilds cropRect as the largest rectangle of the chosen width-to-height ratio that fits,
     * centred in imageRect; ORIGINAL copies imageRect and FREE leaves cropRect as it is.
     */
    public final void applyAspectRatio(@androidx.annotation.NonNull AspectRatio aspectRatio) {
        switch (aspectRatio) {
            case FOUR_BY_THREE:
            case THREE_BY_FOUR:
            case ONE_BY_ONE:
            case SIXTEEN_BY_NINE:
            case NINE_BY_SIXTEEN:
            default: {
                float ratio;
                switch (aspectRatio) {
                    case ONE_BY_ONE:
                        ratio = 1.0f;
                        break;
                    case FOUR_BY_THREE:
                        ratio = 4.0f / 3.0f;
                        break;
                    case THREE_BY_FOUR:
                        ratio = 3.0f / 4.0f;
                        break;
                    case SIXTEEN_BY_NINE:
                        ratio = 16.0f / 9.0f;
                        break;
                    case NINE_BY_SIXTEEN:
                        ratio = 9.0f / 16.0f;
                        break;
                    default:
                        ratio = 0.0f;
                        break;
                }
                // Tries the full view width first and fits by height if the result is too tall.
                // Example: a 1080x1200 view at 9:16 gives 1080 / 0.5625 = 1920 > 1200, so width =
                // 1200 * 0.5625 = 675 and left = (1080 - 675) / 2 = 202.5.
                // The "view" is imageRect (TestView sets imageWidth/imageHeight to its size), so the
                // offsets below are then taken from imageRect's corner.
                float width = imageWidth;
                // Height is width / ratio, so a wider ratio gives a shorter crop; at 4:3, a
                // 1080-wide view gives 810.
                float height = width / ratio;

                if (height > imageHeight) {
                    // Adjust to fit height
                    width = imageHeight * ratio;
                    float left = (imageWidth - width) / 2;
                    left += imageRect.left;
                    cropRect.set(left, imageRect.top, width + left, imageRect.bottom);
                } else {
                    // Adjust to fit width
                    float top = (imageHeight - height) / 2;
                    top += imageRect.top;
                    // Full-width case: a 1080x1920 view at 4:3 gives height 810 and top = (1920 -
                    // 810) / 2 = 555 from imageRect.top, so the crop is centred vertically.
                    cropRect.set(imageRect.left, top, imageRect.right, height + top);
                }
                break;
            }
            case ORIGINAL: {
                // Set the crop rectangle to match the original image bounds
                cropRect.set(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom);
                break;
            }
            case FREE:
                // No adjustment needed for free aspect ratio
                break;
        }
    }

}
