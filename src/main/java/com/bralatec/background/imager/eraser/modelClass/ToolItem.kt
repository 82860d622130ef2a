package com.bralatec.background.imager.eraser.modelClass

import model.EditorMode

/** One entry of a tool list: its icon, its label and the mode it opens. */
class ToolItem(@JvmField val iconRes: Int, @JvmField val title: String, @JvmField val type: EditorMode)
