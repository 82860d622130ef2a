package app.imager.decode

import android.content.Context
import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ImageLoader {
    /**
     * Decodes the picture at path (a content or file uri) off the main thread; onResult gets it,
     * or null when it can't be read, on the main thread.
     */
    fun load(context: Context, path: String, onResult: (Bitmap?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            BitmapDecodeAndRotate(context, path, onResult).decodeAndRotate()
        }
    }
}
