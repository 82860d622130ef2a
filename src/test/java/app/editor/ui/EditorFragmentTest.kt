/*
 * Drives EditorFragment through Robolectric: the tab cards show or hide the colour panel and move
 * the selection, and Done hands the rendered text back through bitmapCallback and closes the
 * dialog. A global-layout pass after a changed window height stands in for the keyboard opening
 * and closing.
 */
package app.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The second text dialog (TextInputDialog) and its keyboard tracking. */
@RunWith(RobolectricTestRunner::class)
class EditorFragmentTest {

    @Test
    fun colourTabThenDoneGivesTheBitmapAndKeyboardTabHidesThePanel() {
        var result: Bitmap? = null
        val dialog = EditorFragment()
        dialog.show(host().supportFragmentManager, "textDialog")
        dialog.bitmapCallback = { result = it.bitmap }
        // show commits its transaction on the main looper, so the binding is only read after
        // idling.
        idle()
        val b = dialog.binding
        b.editText.setText("Hi")
        b.cardH.performClick()
        idle()
        assertEquals(View.VISIBLE, b.panelA.visibility)
        assertTrue(b.cardH.isSelected && b.imageF.isActivated && !b.imageE.isActivated)
        pick(b.listB, Color.RED)
        b.cardG.performClick()
        assertEquals(View.GONE, b.panelA.visibility)
        assertTrue(b.cardG.isSelected && !b.cardH.isSelected)
        b.cardD.performClick()
        idle()
        // More than 20 red pixels shows that the colour picked in listB reached the rendered text.
        assertTrue(count(result!!, ::isRed) > 20)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun footerFollowsTheKeyboardAndKeepsItsHeightWhenItCloses() {
        val dialog = EditorFragment()
        dialog.show(host().supportFragmentManager, "textDialog")
        idle()
        val b = dialog.binding
        val window = dialog.windowHeight
        dialog.windowHeight = window + 300 // as if a 300 px keyboard covered the window's bottom
        b.root.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals(300 + dialog.visibleFrame.top, b.panelB.layoutParams.height)
        assertTrue(dialog.keyboardShown && dialog.keyboardWasOpen)
        // Idling here lets the layout requested by the first height change run, so the final check
        // sees only what the second pass requests.
        idle()
        dialog.windowHeight = window
        b.root.viewTreeObserver.dispatchOnGlobalLayout()
        assertFalse(dialog.keyboardShown)
        assertEquals(300 + dialog.visibleFrame.top, b.panelB.layoutParams.height)
        assertFalse(b.panelB.isLayoutRequested) // an unchanged height requests no new layout
    }
}
