/*
 * Runs the sticker repository's process call on the item's source path and the given result, using
 * the repository's apiKey. On the main thread, a non-null path is stored and the item is marked
 * ready. Otherwise a toast is shown and the item is flagged not ready. Either way, that adapter
 * row is refreshed.
 */
package app.eraser.tasks

import android.util.Log
import android.widget.Toast
import com.bralatec.background.imager.eraser.activities.FourthActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ImageResultItem

suspend fun handleStickerResult(activity: FourthActivity, result: String, item: ImageResultItem, position: Int) {
    val viewModel = activity.stickerRepository
    val apiKey = viewModel.apiKey

    viewModel.process(activity, apiKey, result, item.sourcePath) {
        withContext(Dispatchers.Main) {
            // Logs every outcome, null included.
            Log.d("FourthActivityXXX", "handleStickerResult: $it")
            if (it != null) {
                item.resultPath = it
                item.isReady = true
            } else {
                Toast.makeText(activity, "something went wrong", Toast.LENGTH_SHORT).show()
                item.isReady = false
            }
            item.isLoading = false
            activity.stickerAdapter.notifyItemChanged(position)
        }
    }
}
