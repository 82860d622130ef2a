package model

/** The crop box shapes of the crop screen (CropRectangle.applyAspectRatio gives each its width over height). */
enum class AspectRatio {
    ORIGINAL, FREE, SIXTEEN_BY_NINE, FOUR_BY_THREE, THREE_BY_FOUR, ONE_BY_ONE, NINE_BY_SIXTEEN
}
