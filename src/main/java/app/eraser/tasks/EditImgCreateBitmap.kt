package app.eraser.tasks

import android.graphics.Bitmap
import app.imager.decode.ImageLoader
import com.bralatec.background.imager.eraser.activities.EditImgActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspends until the decode callback fires; onResult gets null when the picture can't be read.
 */
suspend fun createBitmap(path: String, activity: EditImgActivity, onResult:(Bitmap?)-> Unit){

    // Wait for the decoder callback to deliver the bitmap
  val bitmap=  CompletableDeferred<Bitmap?>().apply {
        ImageLoader.load(activity,path){
            complete(it)
        }

    }.await()

    // onResult always runs on the main thread.
    withContext(Dispatchers.Main){
        onResult(bitmap)

    }


}
