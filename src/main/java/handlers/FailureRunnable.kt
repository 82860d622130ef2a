package handlers

import android.widget.Toast
import com.bralatec.background.imager.eraser.activities.SaveImgActivity

/** Runs on the main thread when a download could not be saved. */
class FailureRunnable(private val activity: SaveImgActivity) : Runnable {
    override fun run() {
        Toast.makeText(activity, "something went wrong", Toast.LENGTH_SHORT).show()
    }
}
