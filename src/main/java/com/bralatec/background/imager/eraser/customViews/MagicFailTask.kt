package com.bralatec.background.imager.eraser.customViews

class MagicFailTask(private val request: PixelHolder) {
    /**
     * Reports FAIL only; unlike success, no result is delivered.
     */
    suspend fun run() {
        request.request?.onMagicStatusChanged(PixelHolder.Status.FAIL)
    }
}
