package com.bralatec.background.imager.eraser.customViews

class MagicOomFailTask(private val request: PixelHolder) {
    /**
     * Listeners get the same FAIL status as MagicFailTask.
     */
    suspend fun run() {
        request.request?.onMagicStatusChanged(PixelHolder.Status.FAIL)
    }
}
