package tasks

import com.bralatec.background.imager.eraser.activities.ResizeImgActivity
import options.AspectRatioOption

/** A ratio card was picked: the crop box takes that shape. */
class AspectRatioListener(private val activity: ResizeImgActivity) : (AspectRatioOption) -> Unit {
    override fun invoke(option: AspectRatioOption) {
        activity.binding.test.setAspectRatio(option.ratio)
    }
}
