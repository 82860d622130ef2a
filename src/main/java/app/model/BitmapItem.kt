package app.model

import android.graphics.Bitmap

/** A picture made by an editor dialog, such as rendered text. */
class BitmapItem(val bitmap: Bitmap)
