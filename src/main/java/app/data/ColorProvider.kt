package app.data

import android.graphics.Color

/** The colours the text editor's palettes offer (text, background and stroke). */
class ColorProvider {
    fun getColors(): List<Int> = listOf(
        Color.BLACK, Color.WHITE, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN,
        Color.CYAN, Color.BLUE, Color.rgb(156, 39, 176), Color.MAGENTA, Color.GRAY, Color.TRANSPARENT,
    )
}
