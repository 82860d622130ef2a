package com.bralatec.background.imager.eraser.customViews

import operation.OperationMode

import results.MagicResult

internal class MagicSuccessTask(private val holder: PixelHolder) {

    suspend fun run() {
        holder.magicCallback?.onMagicStatusChanged(PixelHolder.Status.SUCCESS)
        // The result gets a copy, so later edits to holder.pixels leave it unchanged.
        holder.editListener?.onEdit(MagicResult(holder.pixels.copyOf()), OperationMode.MAGIC)
    }
}
