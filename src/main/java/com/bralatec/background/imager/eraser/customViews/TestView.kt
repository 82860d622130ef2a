/*
 * Shows a bitmap under a crop frame and lets the user either drag the frame's handles (FREE ratio)
 * or pan, pinch-zoom and rotate the picture under a fixed frame, then cuts the framed part out of
 * the rotated bitmap. setBitmap must run first, once the view has a size: it fits the picture,
 * sets the crop rect to the displayed image bounds and sets the zoom limits. Every change to the
 * picture's position goes into imageMatrix and then through setMyImageMatrix. That method pushes
 * the matrix to the ImageView and refreshes the view-space corner and center arrays, which the
 * snap-back, the bounds test and the crop all read. After a gesture, rotation or ratio change,
 * setImageToWrapCropBounds moves the picture, and enlarges it if needed, with an animation until
 * it covers the crop frame again. tempMatrix and matrixValues are scratch buffers that several
 * methods reuse, so none of them keeps data there across another call.
 */
package com.bralatec.background.imager.eraser.customViews

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import eraser.overlay.ClearViewListener
import eraser.overlay.CropRectangle
import model.AspectRatio
import model.CropHandle
import utils.ImageLayoutUtils
import utils.RectUtils
import kotlin.math.atan2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The touch mode depends on aspectRatio: only AspectRatio.FREE edits the crop frame, and any other
 * value, including the initial null, moves the picture instead.
 */
class TestView(context: Context, attributeSet: AttributeSet) :
    AppCompatImageView(context, attributeSet) {

    /**
     * Source picture used for drawing and cropping; onDraw draws no frame, and setOnCrop and
     * transformBitmap return at once, while it is null.
     */
    private var bitmap: Bitmap? = null
    /**
     * Position of the previous pan event; each move translates by the difference and then stores
     * the new position, so no motion is applied twice.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Pointer spacing at the previous pinch step; a move's zoom factor is the current spacing over
     * this one, e.g. 100 to 110 gives 1.1.
     */
    private var previousDistance = 0f
    private var currentDistance = 0f
    /**
     * Zoom limits in imageMatrix scale units, set by setBitmap to ten times and one times the
     * lowest fit ratio.
     */
    private var maxScale = 0f
    private var minScale = 0f
    /**
     * Pan and pinch flags for the non-FREE touch mode.
     */
    private var isDragging = false
    private var isScaling = false
    /**
     * Set only by setAspectRatio; null until then.
     */
    private var aspectRatio: AspectRatio? = null
    /** The running snap-back; ClearViewListener clears it, and ResizeImgActivity cancels it. */
    @JvmField
    var animator: ValueAnimator? = null

    /**
     * Bitmap-to-view transform owned by this view; after changing it, call setMyImageMatrix so the
     * ImageView and the mapped point arrays follow.
     */
    private val imageMatrix :Matrix = Matrix()
    /**
     * Scratch matrix for rotations and translations within a single call; isWithinBounds resets
     * it, so its contents do not survive a call to that method.
     */
    private val tempMatrix :Matrix = Matrix()

    private val boundsPoints: FloatArray = FloatArray(8)
    /**
     * Bitmap-space corners in clockwise order (left-top, right-top, right-bottom, left-bottom),
     * plus the bitmap center on the next line, both filled by setBitmap.
     */
    private var imagePoints: FloatArray = FloatArray(8)
    private var imageCenter: FloatArray = FloatArray(2)

    /**
     * View-space copies of imagePoints and imageCenter under the current imageMatrix, rewritten by
     * setMyImageMatrix.
     */
    private val transformedPoints: FloatArray =  FloatArray(8)
    private val transformedCenter: FloatArray =  FloatArray(2)

    /**
     * Scratch buffer for Matrix.getValues, shared by currentScale and getRotationAngle.
     */
    private val matrixValues: FloatArray = FloatArray(9)

    private val cropRectangle: CropRectangle = CropRectangle(context)
    /**
     * Crop frame in view coordinates as held by cropRectangle; setBitmap writes its bounds through
     * this property.
     */
    val rect: RectF
        get() = cropRectangle.cropRect

    /**
     * Recovers the uniform zoom from a rotate-and-scale matrix: MSCALE_X is s·cos and MSKEW_Y is
     * s·sin, so the root of their squares is s. For scale 2 turned 90° the values are 0 and 2,
     * which gives 2.
     */
    private val currentScale: Float
        get() {
            imageMatrix.getValues(matrixValues)
            return sqrt(
                matrixValues[Matrix.MSCALE_X].toDouble().pow(2.0)
                        + matrixValues[Matrix.MSKEW_Y].toDouble().pow(2.0),
            )
                .toFloat()
        }

    /**
     * Works out one move that makes the picture cover the crop frame again. If centring the
     * picture on the frame would still leave part of the frame uncovered, it centres the picture
     * and enlarges it by a factor about the frame center. Otherwise it shifts the picture by only
     * the gaps where a picture edge lies inside the frame. With animate, the change plays over 500
     * ms. Without it, the change is applied at once, and the enlargement is skipped when
     * finalScale exceeds maxScale.
     */
    private fun setImageToWrapCropBounds(animate: Boolean) {
        var deltaX: Float
        var deltaY: Float
        var finalScale = 0f
        var willBeInCropBounds: Boolean

        //get the rotated image boundaries and check if it is within crop or not
        if (isWithinBounds(boundsPoints)) {
            return
        }
        // image center and crop rect center
        val imageCenterX = transformedCenter[0]
        val imageCenterY = transformedCenter[1]

        val cropRectCenterX = rect.centerX()
        val cropRectCenterY = rect.centerY()

        // translation that moves the image center onto the crop center
        deltaX = cropRectCenterX - imageCenterX
        deltaY = cropRectCenterY - imageCenterY

        // translate the image bounds by these deltas
        tempMatrix.reset()
        tempMatrix.setTranslate(deltaX, deltaY)

        //image boundaries after the translation to crop center
        val translatedImagePoints = transformedPoints.copyOf()
        tempMatrix.mapPoints(translatedImagePoints)

        // isWithinBounds reuses tempMatrix, which does no harm here because the translated points
        // have already been mapped.
        willBeInCropBounds = isWithinBounds(translatedImagePoints)

        //check whether image is inside or scaling is required
        if (!willBeInCropBounds) {
            Log.d("TestView", "setImageToWrapCropBounds: need to scale ")

            val cropRect = RectF(rect)

            //set rotation matrix
            tempMatrix.reset()
            // mapRect after a rotation gives the axis-aligned box around the turned frame, so the
            // width and height compared below are those of that box.
            tempMatrix.setRotate(currentAngle)

            // move crop rect angle based on image
            tempMatrix.mapRect(cropRect)

            // lengths of two adjacent edges of the (rotated) image,
            // the scale has to make both of them cover the crop rect
            val twoEdgesOfImage = floatArrayOf(
                sqrt(
                    (transformedPoints[0] - transformedPoints[2]).toDouble().pow(2.0)
                            + (transformedPoints[1] - transformedPoints[3]).toDouble().pow(2.0),
                ).toFloat(),

                sqrt(
                    (transformedPoints[2] - transformedPoints[4]).toDouble().pow(2.0)
                            + (transformedPoints[3] - transformedPoints[5]).toDouble().pow(2.0),
                ).toFloat(),
            )

            // The ratios are relative to the current displayed size, because the edges are
            // measured from transformedPoints in view pixels.
            val scaleX = cropRect.width() / twoEdgesOfImage[0]
            val scaleY = cropRect.height() / twoEdgesOfImage[1]

            // Taking the larger ratio makes both edges reach the frame; with a 300×200 box and
            // edges of 250 and 250, the ratios are 1.2 and 0.8, so 1.2 is used.
            finalScale = if (scaleX < scaleY) scaleY else scaleX
        } else {
            Log.d("TestView", "setImageToWrapCropBounds: no need to scale")
            tempMatrix.reset()

            // Turning both shapes back by the picture angle lets their gaps be compared as plain
            // axis-aligned boxes.
            tempMatrix.setRotate(-currentAngle)

            val unrotatedImagePoints = transformedPoints.copyOf()
            val unrotatedCropBoundsPoints: FloatArray = RectUtils.getCorners(rect)

            tempMatrix.mapPoints(unrotatedImagePoints)
            tempMatrix.mapPoints(unrotatedCropBoundsPoints)

            val unrotatedImageRect: RectF = RectUtils.getBounds(unrotatedImagePoints)
            val unrotatedCropRect: RectF = RectUtils.getBounds(unrotatedCropBoundsPoints)

            val deltaLeft = unrotatedImageRect.left - unrotatedCropRect.left
            val deltaTop = unrotatedImageRect.top - unrotatedCropRect.top
            val deltaRight = unrotatedImageRect.right - unrotatedCropRect.right
            val deltaBottom = unrotatedImageRect.bottom - unrotatedCropRect.bottom

            // Only gaps where the picture edge sits inside the frame count: left and top when
            // positive, right and bottom when negative, and zero otherwise.
            val distanceInsideCropEdges = FloatArray(4)
            distanceInsideCropEdges[0] = if (deltaLeft > 0) deltaLeft else 0f
            distanceInsideCropEdges[1] = if (deltaTop > 0) deltaTop else 0f
            distanceInsideCropEdges[2] = if (deltaRight < 0) deltaRight else 0f
            distanceInsideCropEdges[3] = if (deltaBottom < 0) deltaBottom else 0f

            tempMatrix.reset()
            tempMatrix.setRotate(currentAngle)
            // A four-value array maps as two points, (left, top) and (right, bottom), which turns
            // the gaps back into screen directions.
            tempMatrix.mapPoints(distanceInsideCropEdges)

            // Unrotated example: the picture spans 10..110 and the frame 0..100, so deltaLeft is
            // 10, deltaRight (10) drops to 0, and deltaX is -10, which moves the picture edge onto
            // the frame edge.
            deltaX = -(distanceInsideCropEdges[0] + distanceInsideCropEdges[2])
            deltaY = -(distanceInsideCropEdges[1] + distanceInsideCropEdges[3])
        }
        // animate to the target matrix or apply it directly
        if (animate) {
            // tempMatrix keeps the start state, and imageMatrix is turned into the target only so
            // the end values can be read; the first animation frame overwrites imageMatrix again.
            tempMatrix.reset()
            tempMatrix.set(imageMatrix)
            // translate matrix based on deltas
            imageMatrix.postTranslate(deltaX, deltaY)

            // scale matrix based on final scale if not inside crop
            if (!willBeInCropBounds) {
                imageMatrix.postScale(
                    finalScale,
                    finalScale,
                    rect.centerX(),
                    rect.centerY(),
                )
            }

            // Cancelling any running snap-back leaves only the new animation writing the matrix.
            animator?.cancel()

            // Both ends are copied into arrays because tempMatrix and imageMatrix are reused
            // before and during the animation.
            val initialValues = FloatArray(9)
            tempMatrix.getValues(initialValues)
            val finalValues = FloatArray(9)
            imageMatrix.getValues(finalValues)

            val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500)

            valueAnimator.addUpdateListener { animation ->
                val animatedFraction =
                    animation.animatedValue as Float
                val intermediateValues = FloatArray(9)
                // Each of the nine entries moves linearly; at fraction 0.5, a translation going
                // from 0 to 40 reads 20.
                for (i in 0..8) {
                    val diff = finalValues[i] - initialValues[i]
                    intermediateValues[i] = initialValues[i] + (diff * animatedFraction)
                }
                // A fresh Matrix is built for each frame, and setMyImageMatrix copies it into
                // imageMatrix.
                val matrix = Matrix()
                matrix.setValues(intermediateValues)
                setMyImageMatrix(matrix)
            }
            valueAnimator.addListener(ClearViewListener(this))
            valueAnimator.start()
            animator = valueAnimator
        } else {
            Log.d("TestView", "setImageToWrapCropBounds: ${deltaX} ${deltaY}")
            translate(deltaX, deltaY)
            if (!willBeInCropBounds) {
                val cx = rect.centerX()
                val cy = rect.centerY()
                // zoom applies its own limit check on top of this one.
                if (finalScale <= maxScale) {
                    zoom(finalScale, cx, cy)
                }
            }
        }
    }

    /**
     * Single path for applying a transform. It hands the matrix to the ImageView and copies it
     * into imageMatrix, which is a self-copy when imageMatrix itself is passed. It then remaps the
     * bitmap corners and center into view space. Finally it sets cropRectangle.outerRect to the
     * axis-aligned box around those corners, which onDraw shades outside the frame.
     */
    private fun setMyImageMatrix(matrix: Matrix) {

        super.setImageMatrix(matrix)
        this.imageMatrix.set(matrix)
        this.imageMatrix.mapPoints(this.transformedPoints, this.imagePoints)
        this.imageMatrix.mapPoints(this.transformedCenter, this.imageCenter)

        val outerRect = this.cropRectangle.outerRect
        outerRect.left = RectUtils.minX(transformedPoints)
        outerRect.top = RectUtils.minY(transformedPoints)
        outerRect.right = RectUtils.maxX(transformedPoints)
        outerRect.bottom = RectUtils.maxY(transformedPoints)

        this.postInvalidate()
    }

    // Returns the distance between the first two pointers on the screen.
    fun getPinchDistance(event: MotionEvent): Float = if (event.pointerCount >= 2) {
        // Pointers at (0,0) and (30,40) give 50; with a single pointer the result is 0.
        val dx = (event.getX(0) - event.getX(1)).toDouble()
        val dy = (event.getY(0) - event.getY(1)).toDouble()
        sqrt(dy * dy + dx * dx)
            .toFloat()
    } else {
        0f
    }

    /**
     * The ImageView draws the picture first, and the frame, corner dots, thirds grid and edge bars
     * go on top. The canvas then clips out the frame and the dots and shades outerRect, so the
     * shade darkens only the picture area outside the crop.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (bitmap == null) return

        val topLeftCircle = cropRectangle.topLeftCircle
        // The paths are reset each frame because they are rebuilt from the current frame corners;
        // without the reset, addCircle would keep adding circles to the same paths.
        topLeftCircle.reset()
        val topRightCircle = cropRectangle.topRightCircle
        topRightCircle.reset()
        val bottomRightCircle = cropRectangle.bottomRightCircle
        bottomRightCircle.reset()
        val bottomLeftCircle = cropRectangle.bottomLeftCircle
        bottomLeftCircle.reset()
        val rect = cropRectangle.cropRect
        // The corner circles use minCropSize as their radius and are also used below as clip
        // shapes, so the dots stay unshaded.
        topLeftCircle.moveTo(rect.left, rect.top)
        topRightCircle.moveTo(rect.right, rect.top)
        bottomRightCircle.moveTo(rect.right, rect.bottom)
        bottomLeftCircle.moveTo(rect.left, rect.bottom)
        topLeftCircle.addCircle(
            rect.left,
            rect.top,
            cropRectangle.minCropSize,
            Path.Direction.CW
        )
        topRightCircle.addCircle(
            rect.right,
            rect.top,
            cropRectangle.minCropSize,
            Path.Direction.CW
        )
        bottomRightCircle.addCircle(
            rect.right,
            rect.bottom,
            cropRectangle.minCropSize,
            Path.Direction.CW
        )
        bottomLeftCircle.addCircle(
            rect.left,
            rect.bottom,
            cropRectangle.minCropSize,
            Path.Direction.CW
        )
        val framePaint = cropRectangle.framePaint
        canvas.drawRect(rect, framePaint)
        val fillPaint = cropRectangle.fillPaint
        canvas.drawPath(topLeftCircle, fillPaint)
        canvas.drawPath(topRightCircle, fillPaint)
        canvas.drawPath(bottomRightCircle, fillPaint)
        canvas.drawPath(bottomLeftCircle, fillPaint)
        // Grid steps are a third of the frame; a frame from 0 to 300 wide gets vertical lines at
        // 100 and 200.
        val thirdOfWidthRect = rect.width() / 3f
        cropRectangle.gridStepX = thirdOfWidthRect

        val thirdOfHeightRect = rect.height() / 3f
        cropRectangle.gridStepY = thirdOfHeightRect

        val upperLineY = rect.top + thirdOfHeightRect
        val lowerLineY = rect.bottom - cropRectangle.gridStepY
        canvas.drawLine(rect.left, upperLineY, rect.right, upperLineY, framePaint)
        canvas.drawLine(rect.left, lowerLineY, rect.right, lowerLineY, framePaint)

        val leftLineX = rect.left + cropRectangle.gridStepX
        val rightLineX = rect.right - cropRectangle.gridStepX
        canvas.drawLine(leftLineX, rect.top, leftLineX, rect.bottom, framePaint)
        canvas.drawLine(rightLineX, rect.top, rightLineX, rect.bottom, framePaint)

        // Edge bars sit barInset pixels inside each edge at its midpoint; the top and bottom bars
        // span thirdWidth()/2 and the side bars span thirdHeight()/3.
        val horizontalBarDivisor = 4f
        val barInset = 8f
        val verticalBarDivisor = 6f
        val borderPaint = cropRectangle.borderPaint
        canvas.drawLine(
            (rect.centerX() - cropRectangle.thirdWidth() / horizontalBarDivisor),
            (rect.top + barInset),
            (rect.centerX() + cropRectangle.thirdWidth() / horizontalBarDivisor),
            (rect.top + barInset),
            borderPaint,
        )
        canvas.drawLine(
            (rect.left + barInset),
            (rect.centerY() - cropRectangle.thirdHeight() / verticalBarDivisor),
            (rect.left + barInset),
            (rect.centerY() + cropRectangle.thirdHeight() / verticalBarDivisor),
            borderPaint,
        )
        canvas.drawLine(
            (rect.right - barInset),
            (rect.centerY() - cropRectangle.thirdHeight() / verticalBarDivisor),
            (rect.right - barInset),
            (rect.centerY() + cropRectangle.thirdHeight() / verticalBarDivisor),
            borderPaint,
        )
        canvas.drawLine(
            (rect.centerX() - cropRectangle.thirdWidth() / horizontalBarDivisor),
            (rect.bottom - barInset),
            (rect.centerX() + cropRectangle.thirdWidth() / horizontalBarDivisor),
            (rect.bottom - barInset),
            borderPaint,
        )
        // Filter out the crop rectangular region.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Clipping comes after the frame is drawn and only limits later drawing, so the shade
            // below cannot cover the frame. clipOutRect and clipOutPath exist from API 26 onward.
            canvas.clipOutRect(rect)
            canvas.clipOutPath(topLeftCircle)
            canvas.clipOutPath(topRightCircle)
            canvas.clipOutPath(bottomRightCircle)
            canvas.clipOutPath(bottomLeftCircle)
        } else {
            @Suppress("DEPRECATION")
            run {
                // Older releases use DIFFERENCE clipping, which newer releases mark as deprecated.
                canvas.clipRect(rect, Region.Op.DIFFERENCE)
                canvas.clipPath(topLeftCircle, Region.Op.DIFFERENCE)
                canvas.clipPath(topRightCircle, Region.Op.DIFFERENCE)
                canvas.clipPath(bottomRightCircle, Region.Op.DIFFERENCE)
                canvas.clipPath(bottomLeftCircle, Region.Op.DIFFERENCE)
            }
        }
        // Draw shadow around the crop region to indicate which area will be cropped off.
        canvas.drawRect(
            cropRectangle.outerRect,
            cropRectangle.shadePaint,
        )
    }

    /**
     * Returns true for every event, so the rest of the gesture keeps arriving here. With the FREE
     * ratio, touches edit the crop frame and the view redraws after each event. Otherwise, one
     * finger pans the picture, two fingers pinch-zoom about their midpoint, and lifting the last
     * finger starts the animated snap-back.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        if (aspectRatio == AspectRatio.FREE) {
            val touchPoint = cropRectangle.touchPoint

            val cropRect = cropRectangle.cropRect
            if (event != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {

                        val x = event.x
                        val y = event.y
                        // Each handle is hit inside a box of ±thirdWidth() by ±thirdHeight()
                        // around its point. The branches are checked in order, so where boxes
                        // overlap, the edge-centre handles win over the corners. MOVE is chosen
                        // only strictly inside the frame, and only when no handle box matched.
                        val toleranceWidth = cropRectangle.thirdWidth()
                        val toleranceHeight = cropRectangle.thirdHeight()
                        var pressedHandle :CropHandle?
                        pressedHandle = when {
                            x >= cropRect.centerX() - toleranceWidth && x <= cropRect.centerX() + toleranceWidth && y >= cropRect.top - toleranceHeight && y <= cropRect.top + toleranceHeight -> CropHandle.TOP_CENTRE
                            x >= cropRect.centerX() - toleranceWidth && x <= cropRect.centerX() + toleranceWidth && y >= cropRect.bottom - toleranceHeight && y <= cropRect.bottom + toleranceHeight -> CropHandle.BOTTOM_CENTRE
                            x >= cropRect.left - toleranceWidth && x <= cropRect.left + toleranceWidth && y >= cropRect.centerY() - toleranceHeight && y <= cropRect.centerY() + toleranceHeight -> CropHandle.LEFT_CENTRE
                            x >= cropRect.right - toleranceWidth && x <= cropRect.right + toleranceWidth && y >= cropRect.centerY() - toleranceHeight && y <= cropRect.centerY() + toleranceHeight -> CropHandle.RIGHT_CENTRE
                            x >= cropRect.left - toleranceWidth && x <= cropRect.left + toleranceWidth && y >= cropRect.top - toleranceHeight && y <= cropRect.top + toleranceHeight -> CropHandle.LEFT_TOP
                            x >= cropRect.right - toleranceWidth && x <= cropRect.right + toleranceWidth && y >= cropRect.top - toleranceHeight && y <= cropRect.top + toleranceHeight -> CropHandle.RIGHT_TOP
                            x >= cropRect.left - toleranceWidth && x <= cropRect.left + toleranceWidth && y >= cropRect.bottom - toleranceHeight && y <= cropRect.bottom + toleranceHeight -> CropHandle.LEFT_BOTTOM
                            x >= cropRect.right - toleranceWidth && x <= cropRect.right + toleranceWidth && y >= cropRect.bottom - toleranceHeight && y <= cropRect.bottom + toleranceHeight -> CropHandle.RIGHT_BOTTOM
                            x > cropRect.left && x < cropRect.right && y > cropRect.top && y < cropRect.bottom -> CropHandle.MOVE
                            else -> null
                        }
                        // A miss leaves activeHandle as it was but sets dragging to false, so the
                        // moves that follow are ignored.
                        pressedHandle?.let {
                            cropRectangle.activeHandle = it
                        }

                        cropRectangle.dragging = (pressedHandle != null)
                        Log.d("CropRectangle", "myTouch: ${cropRectangle.dragging}")
                        if (cropRectangle.dragging) {
                            // touchPoint holds the last handled position, and move steps are
                            // measured from it.
                            touchPoint.x = event.x
                            touchPoint.y = event.y
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (cropRectangle.dragging) {
                            val eventX = event.x
                            val eventY = event.y

                            Log.d("CropRectangle", "actionMove: ${cropRectangle.activeHandle}")

                            // d serves as a magnitude, and the direction comes from comparing
                            // touchPoint.y with eventY. Upward moves stop at imageRect.top, and
                            // downward ones keep at least minCropSize of height. A step that would
                            // pass a limit is dropped whole rather than clamped.
                            fun moveTopEdge() {
                                val d = CropRectangle.distance(touchPoint.y, eventY)
                                if (d >= cropRectangle.touchSlop) {
                                    if ((touchPoint.y > eventY) && (cropRect.top - d >= (cropRectangle.imageRect.top))) {
                                        cropRect.top -= d
                                    } else if ((touchPoint.y <= eventY) && (cropRect.top + d <= (cropRect.bottom - cropRectangle.minCropSize))) {
                                        cropRect.top += d
                                    }
                                }
                            }

                            // Mirror of moveTopEdge: upward steps shrink the frame only while
                            // minCropSize of height remains, and downward steps stop at
                            // imageRect.bottom.
                            fun moveBottomEdge() {
                                val d = CropRectangle.distance(touchPoint.y, eventY)

                                if (d >= cropRectangle.touchSlop) {
                                    if (touchPoint.y > eventY) {
                                        if (cropRect.bottom - d >= (cropRect.top + cropRectangle.minCropSize)) {
                                            cropRect.bottom -= d
                                        }
                                    } else if (cropRect.bottom + d <= (cropRectangle.imageRect.bottom)) {
                                        cropRect.bottom += d
                                    } else {
                                        Log.d("CropRectangle", "moveBottom: else")
                                    }
                                }
                            }

                            // Shifts the whole frame while keeping its size, on x and then on y
                            // independently; each axis step is dropped if it would reach the
                            // imageRect edge, because these limits are strict.
                            fun moveWithinRectangle() {
                                var d = CropRectangle.distance(touchPoint.x, eventX)
                                if (d >= cropRectangle.touchSlop) {
                                    if ((touchPoint.x > eventX) && (cropRect.left - d > (cropRectangle.imageRect.left))) {
                                        cropRect.left -= d
                                        cropRect.right -= d
                                    } else if ((touchPoint.x <= eventX) && (cropRect.right + d < (cropRectangle.imageRect.right))) {
                                        cropRect.left += d
                                        cropRect.right += d
                                    }
                                }

                                d = CropRectangle.distance(touchPoint.y, eventY)
                                if (d >= cropRectangle.touchSlop) {
                                    if ((touchPoint.y > eventY) && (cropRect.top - d > (cropRectangle.imageRect.top))) {
                                        cropRect.top -= d
                                        cropRect.bottom -= d
                                    } else if ((touchPoint.y <= eventY) && (cropRect.bottom + d < (cropRectangle.imageRect.bottom))) {
                                        cropRect.top += d
                                        cropRect.bottom += d
                                    }
                                }
                            }

                            // Left and right edges go through cropRectangle's own methods, top and
                            // bottom edges through the local functions; a corner handle combines
                            // one of each.
                            when (cropRectangle.activeHandle) {
                                CropHandle.LEFT_TOP -> {
                                    cropRectangle.moveLeftEdge(touchPoint.x, eventX)
                                    moveTopEdge()
                                }

                                CropHandle.LEFT_CENTRE -> {
                                    cropRectangle.moveLeftEdge(touchPoint.x, eventX)
                                }

                                CropHandle.LEFT_BOTTOM -> {
                                    cropRectangle.moveLeftEdge(touchPoint.x, eventX)
                                    moveBottomEdge()
                                }

                                CropHandle.TOP_CENTRE -> {
                                    moveTopEdge()
                                }

                                CropHandle.BOTTOM_CENTRE -> {
                                    moveBottomEdge()
                                }

                                CropHandle.RIGHT_TOP -> {
                                    cropRectangle.moveRightEdge(touchPoint.x, eventX)
                                    moveTopEdge()
                                }

                                CropHandle.RIGHT_CENTRE -> {
                                    cropRectangle.moveRightEdge(touchPoint.x, eventX)
                                }

                                CropHandle.RIGHT_BOTTOM -> {
                                    cropRectangle.moveRightEdge(touchPoint.x, eventX)
                                    moveBottomEdge()
                                }

                                CropHandle.MOVE -> {
                                    moveWithinRectangle()
                                }

                                else -> {
                                    // Any other handle value falls back to moving the top edge.
                                    moveTopEdge()
                                }
                            }

                            // The reference point follows every move event, so each step is the
                            // distance from the previous event rather than from the initial press.
                            touchPoint.x = eventX
                            touchPoint.y = eventY
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        cropRectangle.dragging = false
                    }

                }
            }
            postInvalidate()
        }else if (event != null) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Start point for the first pan step.
                    lastTouchX = event.x
                    lastTouchY = event.y

                    isDragging = true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isDragging) {
                        // Translates by the finger's motion since the previous event; x going from
                        // 200 to 250 moves the picture 50 pixels right.
                        translate(event.x - lastTouchX, event.y - lastTouchY)
                        lastTouchX = event.x
                        lastTouchY = event.y
                    }

                    if (isScaling) {
                        currentDistance = getPinchDistance(event)
                        // The ratio of spacings gives this step's zoom, and zoom drops any step
                        // that would cross minScale or maxScale.
                        val scaleFactor = currentDistance / previousDistance

                        // Calculate the midpoint between the two pointers
                        val midPoint = PointF()
                        if (event.pointerCount >= 2) {
                            midPoint.x = (event.getX(0) + event.getX(1)) / 2f
                            midPoint.y = (event.getY(0) + event.getY(1)) / 2f
                        }

                        // Perform zoom around the midpoint
                        zoom(scaleFactor, midPoint.x, midPoint.y)


                        // Storing the new spacing makes each factor relative to the previous step;
                        // spacings of 100, 110 and 121 give factors of 1.1 and 1.1, which make
                        // 1.21 in total.
                        previousDistance = currentDistance
                    }
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    // A second finger switches from panning to pinching and records the starting
                    // spacing.
                    isScaling = true
                    isDragging = false
                    previousDistance = getPinchDistance(event)
                }
                // Panning does not resume here; the remaining finger does nothing until a new
                // ACTION_DOWN.
                MotionEvent.ACTION_POINTER_UP -> isScaling = false

                MotionEvent.ACTION_UP -> {
                    isDragging = false
                    isScaling = false
                    // After the gesture, the picture eases back to cover the frame.
                    setImageToWrapCropBounds(true)
                }
            }
        }

        return true
    }

    // Calculate the rotation angle based on the matrix
    fun getRotationAngle(matrix: Matrix): Float {
        // Calculate rotation angle using the matrix
        matrix.getValues(matrixValues)
        // For a rotation by θ, the matrix holds -sin θ in MSKEW_X and cos θ in MSCALE_X, so
        // negating atan2 returns θ in degrees with the same sign that postRotate uses. After
        // postRotate(90), atan2(-1, 0) is -90, which is returned as 90. A uniform scale cancels
        // out.
        return -(
                atan2(
                    matrixValues[Matrix.MSKEW_X].toDouble(),
                    matrixValues[Matrix.MSCALE_X].toDouble(),
                )
                        * (180 / Math.PI)
                ).toFloat()
    }

    /**
     * Restarts everything for a new picture and needs the view to be laid out, because width and
     * height decide fitScale. The picture is fitted whole and the crop frame is set to the
     * displayed picture. The zoom limits and corner arrays are rebuilt, imageRect becomes the
     * limit for the crop handles, and the ORIGINAL ratio is applied. The aspectRatio field is left
     * unchanged.
     */
    fun setBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        this.scaleType = ImageView.ScaleType.MATRIX
        this.bitmap = Bitmap.createBitmap(bitmap)

        this.bitmap?.let { bmp ->
            val bitmapWidth: Float = bmp.width.toFloat()
            val bitmapHeight: Float = bmp.height.toFloat()
            // The smaller of the two view-to-bitmap ratios lets the whole picture show; a 1000×500
            // bitmap in a 1080×1080 view gets min(1.08, 2.16) = 1.08.
            val fitScale = min(
                this@TestView.width / bitmapWidth,
                this@TestView.height / bitmapHeight,
            )
            val deltaX: Float =
                ImageLayoutUtils.computeOffset(
                    bmp.width.toFloat(),
                    fitScale,
                    this@TestView.width.toFloat(),
                    2.0f,
                )
            val deltaY: Float =
                ImageLayoutUtils.computeOffset(
                    bmp.height.toFloat(),
                    fitScale,
                    this@TestView.height.toFloat(),
                    2.0f,
                )
            // Scaling comes before translating, so the offsets apply in view pixels.
            imageMatrix.reset()
            imageMatrix.postScale(fitScale, fitScale)
            imageMatrix.postTranslate(deltaX, deltaY)
            rect.left = 0f
            rect.top = 0f
            rect.right = (bitmap.width).toFloat()
            rect.bottom = (bitmap.height).toFloat()
            // Mapping the bitmap bounds gives the displayed picture, which becomes the starting
            // crop frame.
            imageMatrix.mapRect(rect)
            // rect now has the displayed image size, so this reduces to fitScale times the shorter side
            // over the longer side. At 1080×540 the candidates are 0.54, 1.08, 0.54 and 0.27, so
            // minScale is 0.27 and maxScale is 2.7.
            var lowestScale = min(
                rect.width() / bitmapWidth,
                rect.width() / bitmapHeight,
            )
            lowestScale = min(lowestScale, min(rect.height() / bitmapHeight, rect.height() / bitmapWidth))
            this@TestView.minScale = lowestScale
            maxScale = 10f * lowestScale
            // Corners and center are taken in bitmap pixels, so any later matrix maps them
            // straight to the screen.
            val originalBounds = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())

            // points are clock wise
            this.imagePoints =
                floatArrayOf(
                    originalBounds.left,
                    originalBounds.top,
                    originalBounds.right,
                    originalBounds.top,
                    originalBounds.right,
                    originalBounds.bottom,
                    originalBounds.left,
                    originalBounds.bottom,
                )
            this.imageCenter =
                floatArrayOf(
                    originalBounds.centerX(),
                    originalBounds.centerY(),
                )
            this@TestView.setImageBitmap(bmp)


            // The points are mapped here as well so that imageRect can be filled before
            // setMyImageMatrix runs.
            imageMatrix.mapPoints(this.transformedPoints, this.imagePoints)
            imageMatrix.mapPoints(this.transformedCenter, this.imageCenter)
            // imageRect is the box of the fitted picture and stays fixed while the picture later
            // pans or zooms; the crop handles use it as their limit.
            this.cropRectangle.imageRect.left = RectUtils.minX(transformedPoints)
            this.cropRectangle.imageRect.top = RectUtils.minY(transformedPoints)
            this.cropRectangle.imageRect.right = RectUtils.maxX(transformedPoints)
            this.cropRectangle.imageRect.bottom = RectUtils.maxY(transformedPoints)


            this.cropRectangle.imageWidth = this.cropRectangle.imageRect.width()
            this.cropRectangle.imageHeight = this.cropRectangle.imageRect.height()

            this.cropRectangle.applyAspectRatio(AspectRatio.ORIGINAL)

            setMyImageMatrix(imageMatrix)
            this@TestView.postInvalidate()
        }
    }

    // Function to check if an image boundary is within the crop bounds
    fun isWithinBounds(boundPoints: FloatArray): Boolean {
        // Both the candidate corners and the frame corners are turned back by the picture angle,
        // and then the box around the picture must contain the frame's box. This resets
        // tempMatrix, so callers cannot keep data in it across this call.
        tempMatrix.reset()

        tempMatrix.setRotate(-currentAngle)

        val unrotatedImagePoints = boundPoints.copyOf()
        val unrotatedCropBoundsPoints = RectUtils.getCorners(rect)

        tempMatrix.mapPoints(unrotatedImagePoints)
        tempMatrix.mapPoints(unrotatedCropBoundsPoints)

        val unrotatedImageRect = RectUtils.getBounds(unrotatedImagePoints)
        val unrotatedCrop = RectUtils.getBounds(unrotatedCropBoundsPoints)

        return unrotatedImageRect.contains(unrotatedCrop)
    }

    // Current rotation of the image matrix in degrees.
    private val currentAngle: Float
        get() = getRotationAngle(imageMatrix)

    // In-case parent wants to wrap to crop bounds.
    fun wrapToCropBounds() {
        // Uses the same animated snap-back that runs after a gesture.
        setImageToWrapCropBounds(true)
    }

    // In-case parent wants to change aspect ratio.
    fun setAspectRatio(ratio: AspectRatio) {
        // The stored ratio also decides the touch mode; the picture is then eased to cover the
        // reshaped frame.
        this.aspectRatio = ratio
        cropRectangle.applyAspectRatio(ratio)
        setImageToWrapCropBounds(true)
        postInvalidate()
    }

    /**
     * Calls back synchronously with the framed part of the source at bitmap resolution, or with
     * null when Bitmap.createBitmap rejects the bounds with IllegalArgumentException. Before a
     * bitmap is set, it returns without calling back.
     */
    fun setOnCrop(callback: (Bitmap?) -> Unit) {
        val source = bitmap ?: return
       try {

           // crop to what user selected
           //Initially matrix rotation angle is set to zero
           tempMatrix.reset()

           //rotate matrix to the current angle
           tempMatrix.postRotate(
               currentAngle,
               source.width / 2f,
               source.height / 2f,
           )

           // Bitmap.createBitmap with a matrix sizes the result to the rotated bounds, so it lines
           // up with the on-screen box around transformedPoints.
           val rotatedBitmap = Bitmap.createBitmap(
               source,
               0,
               0,
               source.width,
               source.height,
               tempMatrix,
               false,
           )

           // take crop rect
           // now translated and scaled
           val translatedScaledCrop = rect

           //the translated and scaled bounds
           val translatedScaledBounds = RectF(
               RectUtils.minX(transformedPoints),
               RectUtils.minY(transformedPoints),
               RectUtils.maxX(transformedPoints),
               RectUtils.maxY(transformedPoints),
           )

           // rotatedBitmap: the image rotated like on screen,
           // difference between crop left/top and bounds left/top gives the offset
           // in view pixels, divided by the current scale it becomes bitmap pixels.
           // Rounding, and a size cut at the bitmap's edge, keep float error (W*f/f = W+ε) from
           // failing a crop that spans the whole picture.
           val cropX = ((translatedScaledCrop.left - translatedScaledBounds.left) / currentScale).roundToInt()
           val cropY = ((translatedScaledCrop.top - translatedScaledBounds.top) / currentScale).roundToInt()

           // Example: with currentScale 0.5, a picture box whose left is 40, and a frame whose
           // left is 90 and width is 200, cropX is 100 and the width is 400, cut at the bitmap's
           // right edge.
           val croppedBitmap = Bitmap.createBitmap(
               rotatedBitmap,

               cropX,

               cropY,

               min((translatedScaledCrop.width() / currentScale).roundToInt(), rotatedBitmap.width - cropX),
               min((translatedScaledCrop.height() / currentScale).roundToInt(), rotatedBitmap.height - cropY),
           )

           callback(croppedBitmap)
       }catch (e :IllegalArgumentException){
           // Offsets or sizes outside the bitmap end up here instead of propagating to the caller.
           callback(null)
       }
    }

    /**
     * Turns or mirrors the picture itself by [matrix] (a mirror in imageMatrix would read as a 180°
     * turn). The crop starts again on the new picture with the chosen ratio and the same
     * straightening, which a mirror turns the other way; [onAngle] gets the angle as in rotate.
     */
    fun transformBitmap(matrix: Matrix, onAngle: (Float) -> Unit) {
        val bmp = bitmap ?: return
        // The angle is read before setBitmap, which resets imageMatrix to no rotation.
        val angle = currentAngle
        setBitmap(Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true))
        // setBitmap applied ORIGINAL to the crop frame, so a chosen ratio is applied again.
        aspectRatio?.let { setAspectRatio(it) }
        matrix.getValues(matrixValues)
        // A negative determinant of the 2×2 part means a mirror: preScale(-1, 1) gives -1·1 < 0·0,
        // which is true, while a 90° turn gives 0·0 < -1·1, which is false.
        val mirror = matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_Y] <
                matrixValues[Matrix.MSKEW_X] * matrixValues[Matrix.MSKEW_Y]
        rotate(if (mirror) -angle else angle, onAngle)
    }

    /**
     * Turns the picture about the crop frame's center by a step in degrees, reports the resulting
     * absolute angle, and then eases the picture to cover the frame; a step of 0 only does the
     * easing.
     */
    fun rotate(angle: Float, onAngle: (Float) -> Unit) {
        val centerX = rect.centerX()
        val centerY = rect.centerY()

        if(angle != 0f) {
            imageMatrix.postRotate(angle, centerX, centerY)

            val values = FloatArray(9)
            imageMatrix.getValues(values);
            Log.d("TestView", "postRotate: ${values[1]} ${angle}")
            setMyImageMatrix(imageMatrix)
            // onAngle gets the absolute angle read back from the matrix, not the step. Two calls
            // with 100 report 100 and then -160.
            onAngle(getRotationAngle(imageMatrix))
        }

        setImageToWrapCropBounds(true)
    }

    fun zoom(scale: Float, cx: Float, cy: Float) {
        // A step is taken whole or not at all: with currentScale 2.6 and maxScale 2.7, a factor of
        // 1.1 would reach 2.86 and is dropped. A factor of exactly 1 does nothing.
        if ((scale > 1 && currentScale * scale <= maxScale) || (scale < 1 && currentScale * scale >= minScale)) {
            imageMatrix.postScale(scale, scale, cx, cy);
            setMyImageMatrix(imageMatrix);
        }
    }

    fun translate(deltaX: Float, deltaY: Float) {
        // A zero move skips the matrix update and the redraw.
        if (deltaX != 0f || deltaY != 0f) {
            imageMatrix.postTranslate(deltaX, deltaY);
            setMyImageMatrix(imageMatrix);
        }
    }

}
