package options

import model.AspectRatio

/** One card of the crop screen's ratio list; [value] is width over height (0 for Original and Free). */
data class AspectRatioOption(
    val iconRes: Int,
    val title: String,
    val ratio: AspectRatio,
    var isSelected: Boolean = false,
    val value: Float = 0f,
)
