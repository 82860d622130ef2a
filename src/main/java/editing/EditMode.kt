package editing

/** What a touch on a selected item does: nothing, move it, or work its handle. */
enum class EditMode { NONE, MOVE, TOOL }
