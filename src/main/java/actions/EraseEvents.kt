package actions

import android.graphics.Path

/** A lasso erase: the closed outline in bitmap pixels; [inside] erases inside it, else outside. */
class LassoEvent(@JvmField val path: Path, @JvmField val inside: Boolean)

/** A shape erase: the shape in bitmap pixels; [inside] erases inside it, else outside. */
class ShapeEvent(@JvmField val path: Path, @JvmField val inside: Boolean)
