/*
 * Reports an out-of-memory magic erase to the holder's callback, if set, as FAIL.
 */
package com.bralatec.background.imager.eraser.customViews

class MagicOomFailTask(private val holder: PixelHolder) {
    suspend fun run() {
        holder.magicCallback?.onMagicStatusChanged(PixelHolder.Status.FAIL)
    }
}
