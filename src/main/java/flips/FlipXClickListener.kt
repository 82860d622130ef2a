package flips

import android.graphics.Matrix
import android.view.View
import com.bralatec.background.imager.eraser.activities.ResizeImgActivity

/** Flip X: mirrors the picture left to right ([case] is not read). */
class FlipXClickListener(private val activity: ResizeImgActivity, case: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.binding.test.transformBitmap(
            Matrix().apply { setScale(-1f, 1f) },
            ResizeImgActivity.RotationTextUpdater(activity)
        )
    }
}
