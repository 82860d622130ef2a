package utils

import android.graphics.RectF

/** Corner and bounds helpers for TestView; points are x,y pairs. */
object RectUtils {
    /** The corners of [r] clockwise from the top-left: left,top, right,top, right,bottom, left,bottom. */
    fun getCorners(r: RectF) =
        floatArrayOf(r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom)

    /** The axis-aligned rectangle that holds all [points]. */
    fun getBounds(points: FloatArray) =
        RectF(minX(points), minY(points), maxX(points), maxY(points))

    fun minX(points: FloatArray) = points.filterIndexed { i, _ -> i % 2 == 0 }.min()
    fun minY(points: FloatArray) = points.filterIndexed { i, _ -> i % 2 == 1 }.min()
    fun maxX(points: FloatArray) = points.filterIndexed { i, _ -> i % 2 == 0 }.max()
    fun maxY(points: FloatArray) = points.filterIndexed { i, _ -> i % 2 == 1 }.max()
}
