package viewmodels

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import models.DraftFileModel
import java.io.File
import kotlin.coroutines.Continuation

/**
 * The body GalleryActivity launches in [GalleryViewModel.scope]: lists the draft files in [dir],
 * newest first, and posts them to the view model's files. The listing reads neither the context
 * nor the trailing continuation.
 */
class FetchFilesTask(
    private val viewModel: GalleryViewModel,
    context: Context,
    private val dir: String,
    completion: Continuation<*>?,
) : (CoroutineScope, Continuation<*>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<*>): Any? {
        val drafts = File(dir).listFiles { file -> file.isFile }.orEmpty().sortedByDescending { it.lastModified() }
        viewModel.files.postValue(drafts.map { DraftFileModel(DraftFileModel.Info(it.path), it.path) })
        return Unit
    }
}
