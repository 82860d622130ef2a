package com.bralatec.background.imager.eraser.customViews

import operation.OperationMode

import results.AutoResult

internal class AutoRemoverResultTask(private val remover: ImageProcessor, private val pixels: IntArray){

    /**
     * The AUTO result is delivered before SUCCESS is reported; a null listener is skipped.
     */
    suspend fun run() {
        remover.request?.onEdit(AutoResult(pixels), OperationMode.AUTO)
        remover.result?.onAutoStatusChanged(ImageProcessor.LoadState.SUCCESS)
    }
}
