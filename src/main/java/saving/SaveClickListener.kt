package saving

import android.view.View
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity

/** Save: shows the spinner and crops; SaveResultHandler takes the result on ([case] is not read). */
class SaveClickListener(private val activity: ResizeImgActivity, case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.binding.saveBtn.visibility = View.INVISIBLE
        activity.binding.progressBar.visibility = View.VISIBLE
        activity.binding.test.setOnCrop(ResizeImgActivity.SaveResultHandler(activity))
    }
}
