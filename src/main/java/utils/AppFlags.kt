package utils

/** Switches of the decorate screen. */
object AppFlags {
    /** Remote emoji and stickers may be downloaded; when off, tapping one only says so. */
    @JvmField var downloadEnabled = true

    /** Text opens the rich text editor (TextDialog) rather than the simple one. */
    @JvmField var useTextDialog = true
}
