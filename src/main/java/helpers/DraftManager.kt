package helpers

import android.content.Context
import android.graphics.Bitmap
import java.io.File

/** Keeps the cut-outs left on the background screen as PNG drafts under <external files>/Draft. */
class DraftManager(context: Context) {
    private val dir = File(context.getExternalFilesDir(null), "Draft")

    /** Writes [bitmap] over [file], or into a new draft file when [file] is null. */
    fun saveDraft(bitmap: Bitmap, file: File? = null): File {
        dir.mkdirs()
        val target = file ?: File(dir, "draft_${System.currentTimeMillis()}.png")
        target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return target
    }

    /** Deletes the draft [file]; [callback] runs only when it is gone. */
    fun deleteDraft(file: File, callback: () -> Unit) {
        if (file.delete()) callback()
    }
}
