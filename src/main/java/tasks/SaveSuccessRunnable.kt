package tasks

import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.activities.SaveImgActivity
import saver.ImageSaver

/** Runs on the main thread once a download has been saved: keeps the path for share/delete. */
class SaveSuccessRunnable(
    private val activity: SaveImgActivity,
    private val result: ImageSaver.SaveResult.Success,
    private val showToast: Boolean
) : Runnable {
    override fun run() {
        activity.imagePath = result.path
        // The download card takes the "done" look the screen gives a used card.
        activity.saveImgBinding.downloadCard.backgroundTintList = ContextCompat.getColorStateList(activity, R.color.cardsBgTint)
        activity.saveImgBinding.downloadCardImg.imageTintList = ContextCompat.getColorStateList(activity, R.color.cardImgTint)
        activity.saveImgBinding.downloadCardTxt.setTextColor(ContextCompat.getColor(activity, R.color.cardTxtClr))
        if (showToast) Toast.makeText(activity, R.string.result_saved, Toast.LENGTH_SHORT).show()
    }
}
