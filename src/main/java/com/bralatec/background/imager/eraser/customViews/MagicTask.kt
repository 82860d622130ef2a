/*
 * Clears each pixel whose color is close to the touched point's color, across the whole image and
 * not only in connected regions. run reads the touched color, loads the bitmap into holder.pixels,
 * and sets each matching entry transparent. It then writes the array back into the bitmap and
 * reports success on the Main dispatcher through MagicSuccessTask. An IllegalArgumentException
 * leads to MagicFailTask, and an OutOfMemoryError leads to MagicOomFailTask.
 */
package com.bralatec.background.imager.eraser.customViews

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MagicTask (
    private val bitmap: Bitmap,
    private val touchX: Float,
    private val touchY: Float,
    private val holder: PixelHolder
) {
    suspend fun run() {
        try {
            try {
                // Touch coordinates are truncated to ints. A point outside the bitmap makes
                // getPixel throw IllegalArgumentException, which takes the fail path.
                val originalColor = bitmap.getPixel(touchX.toInt(), touchY.toInt())
                val pixels = holder.pixels
                // This fills holder.pixels in place, so it must hold width times height entries.
                bitmap.getPixels(pixels, 0, holder.width, 0, 0, holder.width, holder.height)
                var x: Int
                var y: Int
                Log.d("MagicView", "magic: $touchX $touchY")
                val tolerance = 30
                val oA = Color.alpha(originalColor)
                val oR = Color.red(originalColor)
                val oG = Color.green(originalColor)
                val oB = Color.blue(originalColor)
                // Clear every pixel whose channels all lie within the tolerance of the touched color
                y = 0
                while (y < holder.height) {
                    x = 0
                    while (x < holder.width) {
                        val idx = x + holder.width * y
                        val currentColor = pixels[idx]
                        val cA = Color.alpha(currentColor)
                        val cR = Color.red(currentColor)
                        val cG = Color.green(currentColor)
                        val cB = Color.blue(currentColor)
                        // The bounds are strict, so each channel may differ by at most 29: with oR
                        // 200, a cR from 171 to 229 matches, while 170 and 230 do not.
                        if (oA - tolerance < cA && cA < oA + tolerance && oR - tolerance < cR && cR < oR + tolerance && oG - tolerance < cG && cG < oG + tolerance && oB - tolerance < cB && cB < oB + tolerance) {
                            pixels[idx] = Color.TRANSPARENT
                        }
                        ++x
                    }
                    ++y
                }


                // The cleared array is copied back so the bitmap itself shows the erase, while
                // holder.pixels keeps the same data for MagicSuccessTask.
                bitmap.setPixels(pixels, 0, holder.width, 0, 0, holder.width, holder.height)
                withContext(Dispatchers.Main) {
                    MagicSuccessTask(holder).run()
                }
            } catch (iae: IllegalArgumentException) {
                Log.d("MagicView", "magic: " + iae.message)
                withContext(Dispatchers.Main) {
                    MagicFailTask(holder).run()
                }
            }
        } catch (oom: OutOfMemoryError) {
            Log.d("MagicView", "magic: " + oom.message)
            withContext(Dispatchers.Main){
                MagicOomFailTask(holder).run()
            }
        }
    }
}
