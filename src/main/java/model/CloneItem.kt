package model

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

/** A cloned patch placed over the picture: its pixels, its placement in view space, and the box and corners of that placement. */
class CloneItem(@JvmField var bitmap: Bitmap?) {
    @JvmField val matrix = Matrix()
    @JvmField val bounds = RectF()
    @JvmField val corners = FloatArray(8)
}
