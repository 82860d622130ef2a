package com.bralatec.background.imager.eraser.customViews

import mode.OperationMode

import results.AutoResult

internal class AutoRemoverResultTask(private val remover: ImageProcessor, private val pixels: IntArray){

    /**
     * The AUTO result is delivered before SUCCESS is reported; a null listener is skipped.
     */
    suspend fun run() {
        remover.requestAuto?.onResult(AutoResult(pixels), OperationMode.AUTO)
        remover.result?.onStateChanged(ImageProcessor.LoadState.SUCCESS)
    }
}
