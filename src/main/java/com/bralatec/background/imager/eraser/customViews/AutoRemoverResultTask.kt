/*
 * Passes an automatic removal's pixel array to the edit listener as an AUTO edit, then reports
 * SUCCESS to the auto callback; an unset listener or callback is skipped.
 */
package com.bralatec.background.imager.eraser.customViews

import operation.OperationMode

import results.AutoResult

internal class AutoRemoverResultTask(private val remover: ImageProcessor, private val pixels: IntArray){

    suspend fun run() {
        remover.editListener?.onEdit(AutoResult(pixels), OperationMode.AUTO)
        remover.autoCallback?.onAutoStatusChanged(ImageProcessor.LoadState.SUCCESS)
    }
}
