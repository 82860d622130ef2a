package editing

/** The corner of a selected sticker or clone patch where a handle sits. */
enum class HandlePosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, RIGHT_TOP }
