package actions

import android.view.View
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity

/** The Crop tab: selects it and shows the ratio list ([case] is not read). */
class CropClickListener(private val activity: ResizeImgActivity, case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.setCropState(true)
        activity.setRotateState(false)
        activity.setFlipState(false)
    }
}
