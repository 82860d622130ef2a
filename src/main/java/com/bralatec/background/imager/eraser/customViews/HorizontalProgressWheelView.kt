/*
 * Turns a horizontal drag into step deltas. Each step shifts the tick ruler and is forwarded to
 * the listener. The listener gets onScrollStart on down, onScroll for each non-zero move, and
 * onScrollEnd on up or cancel. offset accumulates without bound, and onDraw wraps it into one tick
 * gap.
 */
package com.bralatec.background.imager.eraser.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bralatec.background.imager.eraser.R

/**
 * A ruler of ticks dragged sideways to straighten the picture. The listener gets each step in
 * pixels: dragging to the left gives a positive delta.
 */
class HorizontalProgressWheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface ScrollingListener {
        fun onScrollStart()
        fun onScroll(delta: Float)
        fun onScrollEnd()
    }

    /**
     * The ruler still moves when no listener is set; only the callbacks are skipped.
     */
    private var listener: ScrollingListener? = null
    private var lastX = 0f
    /**
     * Moves opposite to delta, so the ticks follow the finger.
     */
    private var offset = 0f
    /**
     * The gap is 10 dp, converted to pixels.
     */
    private val tickGap = 10 * resources.displayMetrics.density
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 2f }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.theme_color); strokeWidth = 4f
    }

    fun setScrollingListener(listener: ScrollingListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                listener?.onScrollStart()
            }
            MotionEvent.ACTION_MOVE -> {
                val delta = lastX - event.x
                // Moves with no horizontal change are dropped, so the listener only gets real
                // steps.
                if (delta != 0f) {
                    lastX = event.x
                    offset -= delta
                    invalidate()
                    listener?.onScroll(delta)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onScrollEnd()
        }
        // Claiming every event keeps the moves and the up of the gesture coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // The ticks move with the drag; the centre mark stays.
        var x = (offset % tickGap + tickGap) % tickGap
        while (x < width) {
            // Ticks cover the middle 40% of the height, and the mark spans the full height.
            canvas.drawLine(x, height * 0.3f, x, height * 0.7f, tickPaint)
            x += tickGap
        }
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), markPaint)
    }
}
