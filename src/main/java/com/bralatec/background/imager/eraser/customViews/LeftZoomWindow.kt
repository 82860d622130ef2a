package com.bralatec.background.imager.eraser.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.bralatec.background.imager.eraser.R

/**
 * A loupe: shows the part of [bitmap] around the erase point, magnified to four brush sizes
 * across, with the brush ring in the middle. The editor shows it on the side away from the finger.
 */
open class LeftZoomWindow(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var bitmap: Bitmap? = null
    private var centerX = 0f
    private var centerY = 0f
    private var brushSize = 1f
    private val source = RectF()
    private val target = RectF()
    private val zoom = Matrix()
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = ContextCompat.getColor(context, R.color.circle_color)
    }

    /** Centres the loupe on ([x], [y]) in bitmap pixels; [size] is the brush diameter there. */
    fun show(x: Float, y: Float, size: Float) {
        centerX = x
        centerY = y
        brushSize = size.coerceAtLeast(1f)
        visibility = VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val picture = bitmap ?: return
        source.set(centerX - brushSize * 2, centerY - brushSize * 2, centerX + brushSize * 2, centerY + brushSize * 2)
        target.set(0f, 0f, width.toFloat(), height.toFloat())
        zoom.setRectToRect(source, target, Matrix.ScaleToFit.CENTER)
        canvas.save()
        canvas.clipRect(target)
        canvas.concat(zoom)
        canvas.drawBitmap(picture, 0f, 0f, null)
        canvas.restore()
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 8f, ring)
    }
}
