package com.bralatec.background.imager.eraser.customViews

import operation.OperationMode

import results.MagicResult

internal class MagicSuccessTask(private val request: PixelHolder) {

    suspend fun run() {
        request.request?.onMagicStatusChanged(PixelHolder.Status.SUCCESS)
        // The result gets a copy, so later edits to request.pixels leave it unchanged.
        request.result?.onEdit(MagicResult(request.pixels.copyOf()), OperationMode.MAGIC)
    }
}
