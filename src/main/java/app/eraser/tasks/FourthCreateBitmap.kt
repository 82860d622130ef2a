/*
 * Turns the callback-based ImageLoader into a suspend call: the loader callback completes a
 * CompletableDeferred, which is awaited. onResult then receives the bitmap on the main thread, and
 * that bitmap may be null.
 */
package app.eraser.tasks

import android.graphics.Bitmap
import app.imager.decode.ImageLoader
import com.bralatec.background.imager.eraser.activities.FourthActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createBitmap(path: String, activity: FourthActivity, onResult:(Bitmap?)-> Unit){

    // Wait for the decoder callback to deliver the bitmap
  val bitmap=  CompletableDeferred<Bitmap?>().apply {
        ImageLoader.load(activity,path){
            complete(it)
        }

    }.await()

    withContext(Dispatchers.Main){
        onResult(bitmap)

    }


}
