package model

/**
 * What a screen is opened for, passed between screens by name as the "feature" extra. The home
 * tool grid reads the ordinals (ToolSelectAction), so the order of the constants matters.
 */
enum class EditorMode {
    NONE, EMOJI, STICKER, CLONE, TEXT, DRAFT, ERASE, LASSO, MAGIC, SHAPES, AUTO, BACKGROUND,
    FRAME, COLLAGE, CROP, ROTATE, FLIP, FILTER
}
