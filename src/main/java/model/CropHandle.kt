package model

/** The part of the crop box a FREE-mode touch grabbed: an edge centre, a corner, or the whole box. */
enum class CropHandle {
    TOP_CENTRE, BOTTOM_CENTRE, LEFT_CENTRE, RIGHT_CENTRE, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM,
    RIGHT_BOTTOM, MOVE
}
