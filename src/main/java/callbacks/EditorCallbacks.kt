package callbacks

import com.bralatec.background.imager.eraser.customViews.ImageProcessor
import com.bralatec.background.imager.eraser.customViews.PixelHolder
import operation.OperationMode

/** Receives every finished edit (stroke, lasso, shape, magic or auto result) for the history. */
interface EditListener {
    fun onEdit(changes: Any?, mode: OperationMode)
}

/** Status of the magic wand task. */
interface MagicCallback {
    fun onMagicStatusChanged(status: PixelHolder.Status)
}

/** Status of the auto remover. */
interface AutoCallback {
    fun onAutoStatusChanged(status: ImageProcessor.LoadState)
}
