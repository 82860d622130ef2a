package operation

/** The eraser tool UltraView works with (the overlay and task code name the same enum). */
enum class OperationMode { NONE, ERASE, LASSO, SHAPES, MAGIC, AUTO }
