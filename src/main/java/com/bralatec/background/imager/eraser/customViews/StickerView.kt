/*
 * Holds a background picture and a stack of bitmap stickers, each placed by its own Matrix, and
 * turns single-finger touches into selecting, dragging, resizing, turning or deleting them. The
 * stickers list order is the stacking order: the last item is drawn on top and is the first one a
 * touch finds. Each sticker's corners array caches its matrix applied to the bitmap's four corners
 * and must be refreshed with mapCorners after every matrix change, because the outline, the handle
 * positions and the handle hit test all read it. lastX and lastY carry the previous touch point
 * from one event to the next.
 */
package com.bralatec.background.imager.eraser.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import editing.EditMode
import editing.HandlePosition
import model.Handle
import utils.ImageLayoutUtils
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * The decorate canvas: the picture fitted into the view (baseMatrix) with stickers over it. A sticker
 * is dragged by its body; of the selected one, the RIGHT_BOTTOM handle scales and turns it and the
 * LEFT_TOP handle removes it.
 */
class StickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /** A picture placed over the image; matrix maps its pixels to view space. */
    class Sticker(val bitmap: Bitmap) {
        val matrix = Matrix()
        val corners = FloatArray(8)

        /**
         * Corners come out as left-top, right-top, right-bottom, left-bottom, x before y, which is
         * the order cornerIndex relies on.
         */
        fun mapCorners() {
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()
            floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h).copyInto(corners)
            matrix.mapPoints(corners)
        }
    }

    /**
     * Nothing in this view adds to this list; each handle is drawn and hit-tested at the corner
     * its position names.
     */
    val handles = ArrayList<Handle>()
    val stickers = ArrayList<Sticker>()
    val baseMatrix = Matrix()
    var imageBitmap: Bitmap? = null
        private set
    var selectedSticker: Sticker? = null

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = Color.WHITE }
    private var mode = EditMode.NONE
    private var activeHandle: Handle? = null
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Scratch pair reused by hits, so a touch test does not allocate an array.
     */
    private val point = FloatArray(2)

    fun setImage(bitmap: Bitmap) {
        imageBitmap = bitmap
        fitImage()
        invalidate()
    }

    /** Adds a copy of bitmap (the source may be recycled by its loader), a third of the view's size, centred and selected. */
    fun addSticker(bitmap: Bitmap) {
        val sticker = Sticker(bitmap.copy(Bitmap.Config.ARGB_8888, false))
        // Example: a 900x1200 view and a 300x150 bitmap give 900 / 3 / 300 = 1.0, then a
        // translation of (300, 525), which centres it.
        val scale = min(width, height) / 3f / maxOf(bitmap.width, bitmap.height)
        sticker.matrix.setScale(scale, scale)
        sticker.matrix.postTranslate((width - bitmap.width * scale) / 2f, (height - bitmap.height * scale) / 2f)
        sticker.mapCorners()
        stickers.add(sticker)
        selectedSticker = sticker
        invalidate()
    }

    private fun fitImage() {
        val bitmap = imageBitmap ?: return
        // Before layout the size is zero; onSizeChanged runs this again once the size is known.
        if (width == 0 || height == 0) return
        // The smaller ratio keeps the whole picture inside: 1000x500 in a 500x500 view gives 0.5,
        // so it shows at 500x250.
        val scale = min(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
        baseMatrix.setScale(scale, scale)
        baseMatrix.postTranslate(
            ImageLayoutUtils.computeOffset(bitmap.width.toFloat(), scale, width.toFloat(), 2f),
            ImageLayoutUtils.computeOffset(bitmap.height.toFloat(), scale, height.toFloat(), 2f)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = fitImage()

    override fun onDraw(canvas: Canvas) = drawContent(canvas)

    /** Draws the picture, the stickers and, for the selected sticker, its outline and handles, in view space. */
    fun drawContent(canvas: Canvas) {
        imageBitmap?.let { canvas.drawBitmap(it, baseMatrix, paint) }
        stickers.forEach { canvas.drawBitmap(it.bitmap, it.matrix, paint) }
        val corners = selectedSticker?.corners ?: return
        // The modulo wraps the last corner back to the first, which closes the outline.
        for (i in 0 until 8 step 2) canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], outlinePaint)
        // Handles are drawn upright (rotation 0) even when the sticker is turned.
        handles.forEach { val i = cornerIndex(it.position); it.draw(canvas, 0f, corners[i], corners[i + 1]) }
    }

    private fun cornerIndex(position: HandlePosition) = when (position) {
        HandlePosition.LEFT_TOP -> 0
        HandlePosition.RIGHT_TOP -> 2
        HandlePosition.RIGHT_BOTTOM -> 4
        HandlePosition.LEFT_BOTTOM -> 6
    }

    private fun hits(sticker: Sticker, x: Float, y: Float): Boolean {
        val inverse = Matrix()
        sticker.matrix.invert(inverse)
        point[0] = x
        point[1] = y
        inverse.mapPoints(point)
        // Mapping the touch back into bitmap pixels makes the test work for rotated and scaled
        // stickers; points on the edge count as hits.
        return point[0] in 0f..sticker.bitmap.width.toFloat() && point[1] in 0f..sticker.bitmap.height.toFloat()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val selected = selectedSticker
                activeHandle = selected?.let { sticker ->
                    handles.firstOrNull {
                        val i = cornerIndex(it.position)
                        // The hit circle is twice the icon's half-width: a 48 px icon accepts
                        // touches within 48 px of its corner.
                        hypot(sticker.corners[i] - x, sticker.corners[i + 1] - y) <= it.radius * 2
                    }
                }
                // Deletion happens on touch down, so the gesture has nothing left to drag.
                if (selected != null && activeHandle?.position == HandlePosition.LEFT_TOP) {
                    stickers.remove(selected)
                    selectedSticker = null
                    mode = EditMode.NONE
                } else if (activeHandle != null) {
                    mode = EditMode.TOOL
                } else {
                    // Searches from the top of the stack; a touch on empty space deselects.
                    selectedSticker = stickers.lastOrNull { hits(it, x, y) }
                    mode = if (selectedSticker != null) EditMode.MOVE else EditMode.NONE
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val sticker = selectedSticker
                if (sticker != null && mode == EditMode.MOVE) {
                    sticker.matrix.postTranslate(x - lastX, y - lastY)
                } else if (sticker != null && mode == EditMode.TOOL) {
                    // Scale by the change of distance from the sticker's centre, turn by the change of angle.
                    val cx = (sticker.corners[0] + sticker.corners[4]) / 2f
                    val cy = (sticker.corners[1] + sticker.corners[5]) / 2f
                    // (cx, cy) is the midpoint of the left-top to right-bottom diagonal, the
                    // sticker's centre at any rotation.
                    val before = hypot(lastX - cx, lastY - cy)
                    // Skips scaling when the last point lay on the centre, where the ratio would
                    // divide by zero.
                    if (before > 0f) {
                        // Example: moving from 100 px to 150 px away from the centre scales by
                        // 1.5.
                        val factor = hypot(x - cx, y - cy) / before
                        sticker.matrix.postScale(factor, factor, cx, cy)
                    }
                    // A jump across ±180° gives a turn of nearly a full circle, which ends at the
                    // same orientation.
                    val degrees = Math.toDegrees((atan2(y - cy, x - cx) - atan2(lastY - cy, lastX - cx)).toDouble())
                    sticker.matrix.postRotate(degrees.toFloat(), cx, cy)
                }
                // Runs after any matrix change so the outline and the handle hits follow the
                // sticker.
                sticker?.mapCorners()
            }
            // Ends the gesture but keeps the selection.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mode = EditMode.NONE
        }
        // Updated after every event, including down, so the first move measures from the
        // touch-down point.
        lastX = x
        lastY = y
        invalidate()
        // Returning true on down is what makes Android deliver the move and up events.
        return true
    }
}
