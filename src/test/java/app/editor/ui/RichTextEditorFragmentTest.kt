/*
 * Robolectric tests drive RichTextEditorFragment through its binding: each test shows it in a
 * fresh host activity, types text, clicks cards and palette swatches, and reads the bitmap handed
 * to bitmapCallback. The top-level helpers are shared by every test. idle advances the main looper
 * by 100 ms so posted work settles, pick scrolls a palette row so the swatch's holder exists
 * before clicking it, and count with isRed measures how much of a bitmap is strong red. Because
 * result is a field, a test clears it before opening another dialog so an earlier bitmap can't
 * pass a null check.
 */
package app.editor.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.data.ColorProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared steps for the two text dialogs, hosted in a plain AppCompatActivity. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/**
 * Builds, creates, starts and resumes a bare AppCompatActivity so its supportFragmentManager can
 * show a dialog fragment.
 */
internal fun host(): AppCompatActivity =
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

/** Clicks the swatch of [color] in a palette row. */
internal fun pick(list: RecyclerView, color: Int) {
    // The swatch position is the index of color in a fresh ColorProvider list, so the palette
    // adapter must keep that same order; indexOf gives -1 for an absent colour, and the !! below
    // would then fail.
    val position = ColorProvider().getColors().indexOf(color)
    list.scrollToPosition(position)
    idle()
    // The scroll and idle above are needed because a RecyclerView only binds holders for laid-out
    // rows, so an off-screen swatch would give null here.
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
}

internal fun count(bitmap: Bitmap, test: (Int) -> Boolean): Int {
    // getPixels fills the array row by row with stride width, so a 3 x 2 bitmap yields six
    // entries.
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return pixels.count(test)
}

/**
 * Thresholds accept anti-aliased near-red pixels rather than exactly Color.RED: red above 200,
 * green and blue below 60, alpha above 200.
 */
internal fun isRed(p: Int) = Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60 && Color.alpha(p) > 200

/** The rich text dialog (TextDialog) turns styled text into a sticker bitmap. */
@RunWith(RobolectricTestRunner::class)
class RichTextEditorFragmentTest {

    /**
     * Set by the bitmapCallback of whichever dialog last called back; null means no callback
     * arrived.
     */
    private var result: Bitmap? = null

    private fun open(text: String): RichTextEditorFragment {
        val activity = host()
        val dialog = RichTextEditorFragment()
        dialog.show(activity.supportFragmentManager, "textDialog")
        // show only commits a transaction, so the view and binding exist only after the idle
        // below, which is why setText comes after it.
        dialog.bitmapCallback = { result = it.bitmap }
        idle()
        dialog.binding!!.editText.setText(text)
        return dialog
    }

    private fun click(view: View) {
        view.performClick()
        idle()
    }

    @Test
    fun boldRedTextBecomesAWideRedBitmapAndCancelGivesNone() {
        val dialog = open("Hi")
        val b = dialog.binding!!
        click(b.cardB)
        // One click on cardB both selects the card and activates iconB.
        assertTrue(b.cardB.isSelected && b.iconB.isActivated)
        click(b.cardG)
        assertEquals(View.VISIBLE, b.panelA.visibility)
        pick(b.listC, Color.RED)
        // cardD hands the bitmap to the callback and removes the dialog, so isAdded turns false.
        click(b.cardD)
        val bitmap = result!!
        // Two characters on one line render wider than tall.
        assertTrue(bitmap.width > bitmap.height)
        assertTrue(count(bitmap, ::isRed) > 20)
        assertFalse(dialog.isAdded)

        result = null
        val second = open("Hi")
        // cardC closes the dialog without calling back.
        click(second.binding!!.cardC)
        assertNull(result)
        assertFalse(second.isAdded)
    }

    @Test
    fun backgroundStrokeAndSizeChoicesReachTheBitmapAndEmptyTextGivesNone() {
        val dialog = open("Hi")
        val b = dialog.binding!!
        click(b.cardD)
        val plain = result!!
        // With no background chosen, the corner pixel is fully transparent.
        assertEquals(0, Color.alpha(plain.getPixel(0, 0)))

        val styled = open("Hi")
        val s = styled.binding!!
        click(s.cardG)
        click(s.cardA) // background tab shows its own row only
        assertTrue(s.cardA.isSelected && !s.cardL.isSelected)
        assertEquals(View.VISIBLE, s.listB.visibility)
        assertEquals(View.GONE, s.listC.visibility)
        pick(s.listB, Color.BLUE)
        click(s.cardJ)
        assertEquals(View.VISIBLE, s.listTop.visibility)
        pick(s.listTop, Color.RED)
        click(s.cardH) // text-size popup: 50 instead of 25
        val list = styled.textPopup!!.contentView as ListView
        // The last row of the popup list is clicked; labelB must then read 50 and the popup must
        // be closed.
        list.performItemClick(null, list.count - 1, 0)
        idle()
        assertEquals("50", s.labelB.text.toString())
        assertFalse(styled.textPopup!!.isShowing)
        click(s.cardD)
        val big = result!!
        // The blue background fills the corner, and red pixels can only come from the stroke
        // colour picked from listTop.
        assertEquals(Color.BLUE, big.getPixel(0, 0))
        assertTrue(count(big, ::isRed) > 20) // the stroke; the text itself is black
        // Integer arithmetic: for a plain height of 60 the bound is 90.
        assertTrue(big.height > plain.height * 3 / 2)

        result = null
        val empty = open("")
        // With empty text, cardD still dismisses the dialog but no bitmap reaches the callback.
        click(empty.binding!!.cardD)
        assertNull(result)
        assertFalse(empty.isAdded)
    }

    @Test
    fun touchOnTheRootClosesPopupsAndTheFooterTakesTheKeyboardHeight() {
        val dialog = open("Hi")
        val b = dialog.binding!!
        click(b.cardG)
        click(b.cardK)
        assertTrue(dialog.sizePopup!!.isShowing)
        val now = SystemClock.uptimeMillis()
        // A lone DOWN at (5, 5) on the root is enough to dismiss sizePopup; no UP is sent.
        b.root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        assertFalse(dialog.sizePopup!!.isShowing)

        // A keyboard 300 px tall: the visible frame is 300 px shorter than at inflation.
        dialog.visibleFrameHeight += 300
        // keyboardShown is checked right after the global-layout dispatch, while panelB's height
        // is checked only after a pre-draw dispatch, so both dispatches are sent in this order.
        b.root.viewTreeObserver.dispatchOnGlobalLayout()
        assertTrue(dialog.keyboardShown)
        b.root.viewTreeObserver.dispatchOnPreDraw()
        assertEquals(300, b.panelB.layoutParams.height)
        // cardF takes the selection from cardG.
        click(b.cardF) // keyboard tab hides the colour panel again
        assertEquals(View.GONE, b.panelA.visibility)
        assertTrue(b.cardF.isSelected && !b.cardG.isSelected)
    }
}
