package model

import android.graphics.Path

/** One finished clone-brush stroke in picture coordinates; erase strokes remove marks. */
class StrokeRecord(@JvmField val path: Path, @JvmField val strokeWidth: Float, @JvmField val erase: Boolean)
