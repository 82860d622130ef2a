package com.bralatec.background.imager.eraser.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText

/**
 * The text field of the text editors. It keeps the sticker's style (size, stroke, colours,
 * bold / italic / underline / strike), shows it while typing and renders the text to a Bitmap.
 */
class UltraEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : AppCompatEditText(context, attrs) {

    private var myStrokeSize = 8f
    private var myTextColor = Color.BLACK
    private var strokeColor = Color.TRANSPARENT
    private var textBgColor = Color.TRANSPARENT
    private var bold = false
    private var italic = false
    private var underline = false
    private var strike = false

    init {
        applyStyle()
    }

    /** Text size in sp. */
    fun setMyTextSize(size: Float) = setTextSize(TypedValue.COMPLEX_UNIT_SP, size)

    /** Stroke width in px of the rendered text. */
    fun setMyStrokeSize(size: Float) { myStrokeSize = size; applyStyle() }
    fun setMyTextColor(color: Int) { myTextColor = color; setTextColor(color) }
    fun setStrokeColor(color: Int) { strokeColor = color; applyStyle() }
    fun setTextBgColor(color: Int) { textBgColor = color; applyStyle() }
    fun setBold(on: Boolean) { bold = on; applyStyle() }
    fun setItalic(on: Boolean) { italic = on; applyStyle() }
    fun setUnderline(on: Boolean) { underline = on; applyStyle() }
    fun setStrike(on: Boolean) { strike = on; applyStyle() }

    private fun applyStyle() {
        val style = (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0)
        setTypeface(Typeface.create(Typeface.DEFAULT, style), style)
        val flags = Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
        paintFlags = (paintFlags and flags.inv()) or
            (if (underline) Paint.UNDERLINE_TEXT_FLAG else 0) or
            (if (strike) Paint.STRIKE_THRU_TEXT_FLAG else 0)
        // The halo previews the stroke; the rendered bitmap draws a real one.
        setShadowLayer(if (strokeColor == Color.TRANSPARENT) 0f else myStrokeSize / 2, 0f, 0f, strokeColor)
        setBackgroundColor(textBgColor)
    }

    /**
     * Draws the text as shown (stroke under the fill), crops it to the drawn pixels plus a margin
     * on the background colour, and hands the bitmap to [callback]; null when nothing is drawn.
     */
    fun renderBitmap(callback: (Bitmap?) -> Unit) {
        val lines = (text ?: "").toString().split('\n')
        // The view's paint already holds size, typeface, fake bold / skew and underline / strike.
        val paint = TextPaint(getPaint()).apply { clearShadowLayer(); strokeJoin = Paint.Join.ROUND }
        val pad = myStrokeSize + paint.textSize / 2
        val width = (lines.maxOf { paint.measureText(it) } + 2 * pad).toInt() + 1
        val height = (lines.size * paint.fontSpacing + 2 * pad).toInt() + 1
        val full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(full)
        lines.forEachIndexed { i, line ->
            val y = pad - paint.ascent() + i * paint.fontSpacing
            if (strokeColor != Color.TRANSPARENT) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = myStrokeSize
                paint.color = strokeColor
                canvas.drawText(line, pad, y, paint)
            }
            paint.style = Paint.Style.FILL
            paint.color = myTextColor
            canvas.drawText(line, pad, y, paint)
        }
        val ink = inkBounds(full) ?: return callback(null)
        val margin = (myStrokeSize / 2).toInt() + 2
        ink.inset(-margin, -margin)
        val out = Bitmap.createBitmap(ink.width(), ink.height(), Bitmap.Config.ARGB_8888)
        Canvas(out).apply {
            drawColor(textBgColor)
            drawBitmap(full, -ink.left.toFloat(), -ink.top.toFloat(), null)
        }
        full.recycle()
        callback(out)
    }

    /** The smallest rectangle holding every non-transparent pixel, or null if there is none. */
    private fun inkBounds(bitmap: Bitmap): Rect? {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        var left = w; var top = h; var right = -1; var bottom = -1
        for (i in pixels.indices) {
            if (Color.alpha(pixels[i]) == 0) continue
            val x = i % w
            val y = i / w
            if (x < left) left = x
            if (x > right) right = x
            if (y < top) top = y
            bottom = y
        }
        return if (right < 0) null else Rect(left, top, right + 1, bottom + 1)
    }
}
