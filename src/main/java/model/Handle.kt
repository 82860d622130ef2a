package model

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import editing.HandlePosition

/** A control drawn on one corner of the selected sticker or clone patch. */
class Handle(@JvmField val icon: Drawable, @JvmField val position: HandlePosition) {
    @JvmField val radius = icon.intrinsicWidth / 2f

    /** Where the handle was last drawn; UltraCloneView hit-tests against it. */
    @JvmField var centerX = 0f
    @JvmField var centerY = 0f

    /** Draws the icon centred on (x, y), turned by rotation degrees. */
    fun draw(canvas: Canvas, rotation: Float, x: Float, y: Float) {
        centerX = x
        centerY = y
        icon.setBounds((x - radius).toInt(), (y - radius).toInt(), (x + radius).toInt(), (y + radius).toInt())
        canvas.save()
        canvas.rotate(rotation, x, y)
        icon.draw(canvas)
        canvas.restore()
    }
}
