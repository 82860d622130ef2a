package tasks

import android.view.View
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity

/** The cancel button leaves the crop screen the way back does. */
class ImageTaskClickListener(
    private val outsideExtra: String?,
    private val activity: ResizeImgActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ResizeImgActivity.BackPressCallback(outsideExtra, activity).handleOnBackPressed()
    }
}
