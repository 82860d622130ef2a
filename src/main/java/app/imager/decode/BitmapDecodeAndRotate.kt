/*
 * Loads an image from a content URI, turns it upright by its EXIF orientation tag and shrinks it
 * so neither side exceeds 2000 pixels. Two streams are opened on the same URI, one parsed only for
 * EXIF and one decoded, then one Matrix carries rotation and scale into a single createBitmap
 * call. The callback gets the bitmap, or null on a caught failure.
 */
package app.imager.decode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream

class BitmapDecodeAndRotate(private val context: Context, private val uri: String, private val callback:(bmp:Bitmap?)->Unit) {

    suspend fun decodeAndRotate() {
        var exifInput: InputStream? = null
        var decodeInput: InputStream? = null
        try {
            // one stream is read for the EXIF data, the other one is decoded
            exifInput = context.contentResolver.openInputStream(Uri.parse(uri))
            decodeInput = context.contentResolver.openInputStream(Uri.parse(uri))
            // A null stream from openInputStream throws NullPointerException here, which ends in
            // callback(null).
            val exif = ExifInterface(exifInput!!)
            // A missing tag or an unparsable value falls back to ORIENTATION_NORMAL, no rotation.
            val orientation = try {
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (e: NumberFormatException) {
                ExifInterface.ORIENTATION_NORMAL
            }
            Log.d("BitmapLoadingWorkerJob","decode: orientation $orientation")

            // EXIF orientation to rotation in degrees
            val rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_TRANSPOSE, ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSVERSE -> 90
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }

            // decodeStream returns null for undecodable data, and reading its width below then
            // throws NullPointerException, handled as a failure.
            var original = BitmapFactory.decodeStream(decodeInput)
            val matrix = Matrix()
            if (rotation > 0) {
                matrix.postRotate(rotation.toFloat())
            }
            // The limit is checked on the unrotated size and the scale is uniform, e.g. 4000x3000
            // gives min(0.5, 0.667) = 0.5 and a 2000x1500 result, or 1500x2000 after a 90 degree
            // turn.
            if (original.width > 2000 || original.height > 2000) {
                val max = 2000f
                val scale: Float = Math.min(max / original.width, max / original.height)
                matrix.postScale(scale, scale)
            }
            // Rotation and scale are applied together in this one copy; false turns off bilinear
            // filtering.
            original = Bitmap.createBitmap(
                original, 0, 0, original.width, original.height,
                matrix, false
            )
            // Success and every caught failure call back on the main dispatcher.
            withContext(Dispatchers.Main){
                callback(original)
            }
        } catch (e: IOException) {
            withContext(Dispatchers.Main){
               callback(null)
            }
        }catch(e: NullPointerException){
            withContext(Dispatchers.Main){
                    callback(null)
            }
        }catch(e: SecurityException){
            withContext(Dispatchers.Main){
               callback(null)
            }
        } finally {
            // Both streams are closed on success and on every failure.
            exifInput?.close()
            decodeInput?.close()
        }
    }
}
