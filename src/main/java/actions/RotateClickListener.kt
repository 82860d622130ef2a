package actions

import android.view.View
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity

/** The Rotate tab: selects it and shows the ruler and the rotate button ([case] is not read). */
class RotateClickListener(private val activity: ResizeImgActivity, case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.setRotateState(true)
        activity.setCropState(false)
        activity.setFlipState(false)
    }
}
