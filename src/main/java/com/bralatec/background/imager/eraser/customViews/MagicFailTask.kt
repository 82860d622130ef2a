/*
 * Tells the holder's magic callback, if one is set, that the magic erase failed.
 */
package com.bralatec.background.imager.eraser.customViews

class MagicFailTask(private val holder: PixelHolder) {
    suspend fun run() {
        holder.magicCallback?.onMagicStatusChanged(PixelHolder.Status.FAIL)
    }
}
