/*
 * Runs automatic background removal on a bitmap. It copies the bitmap's pixels, has
 * MaskBitmapCoroutine compute a processed array on the Default dispatcher, and writes that array
 * back into the bitmap. It then reports the array on the Main dispatcher through
 * AutoRemoverResultTask.
 */
package com.bralatec.background.imager.eraser.customViews

import android.graphics.Bitmap

import eraser.overlay.MaskBitmapCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class AutoRemoverBitmapTask (
    private val remover: ImageProcessor,
    private val bitmap: Bitmap
) {
    suspend fun run() {
        // The bitmap must be at least remover.width by remover.height; each int is one ARGB pixel,
        // stored row by row with a stride of width.
        val pixels = IntArray(remover.width * remover.height)
        bitmap.getPixels(pixels, 0, remover.width, 0, 0, remover.width, remover.height)
        // The mask is built in a separate scope; its result replaces the bitmap's pixels
        val processed = CoroutineScope(Dispatchers.Default).async {
                MaskBitmapCoroutine(
                    remover, pixels
                ).run()
            }.await()
        bitmap.setPixels(processed, 0, remover.width, 0, 0, remover.width, remover.height)
        withContext(Dispatchers.Main){
            AutoRemoverResultTask(remover,processed).run()
        }
    }
}
