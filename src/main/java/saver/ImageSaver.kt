package saver

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.bralatec.background.imager.eraser.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.OutputStream

/**
 * Writes finished images as PNGs the gallery can see: into Pictures/<app name> through MediaStore
 * (Android 10+), or, below Android 10 or when MediaStore can't take the file, into the app's own
 * pictures folder, which the media scanner is then told about.
 */
class ImageSaver(private val context: Context) {

    sealed class SaveResult {
        /** [path] is the saved file's absolute path. */
        class Success(val path: String) : SaveResult()
        object Failure : SaveResult()
    }

    fun save(bitmap: Bitmap): SaveResult {
        val name = "IMG_${System.currentTimeMillis()}.png"
        return try {
            val path = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) saveToMediaStore(bitmap, name) else null)
                ?: saveToAppFolder(bitmap, name)
            SaveResult.Success(path)
        } catch (e: Exception) {
            Log.e("ImageSaver", "save failed", e)
            SaveResult.Failure
        }
    }

    /** Returns the saved file's path, or null when MediaStore refused the file. */
    private fun saveToMediaStore(bitmap: Bitmap, name: String): String? {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + context.getString(R.string.app_name))
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        try {
            resolver.openOutputStream(uri)!!.use { writePng(bitmap, it) }
            resolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
            // Share and delete work on the file itself, so its path is read back.
            resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
                it.moveToFirst()
                return it.getString(0)
            }
        } catch (e: Exception) {
            Log.w("ImageSaver", "MediaStore refused $uri", e)
            resolver.delete(uri, null, null)
            return null
        }
    }

    private fun saveToAppFolder(bitmap: Bitmap, name: String): String {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!, name)
        file.outputStream().use { writePng(bitmap, it) }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
        return file.absolutePath
    }

    private fun writePng(bitmap: Bitmap, out: OutputStream) =
        check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) { "PNG encoding failed" }
}

/** Saves this bitmap with [saver] off the main thread and reports the result on the main thread. */
fun Bitmap.saveInFile(saver: ImageSaver, onResult: (ImageSaver.SaveResult) -> Unit) {
    MainScope().launch {
        onResult(withContext(Dispatchers.IO) { saver.save(this@saveInFile) })
    }
}
