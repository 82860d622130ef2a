/*
 * Robolectric tests of EditImgActivity, which edits BgApp.bitmap on ultraView and hands the result
 * on to BgImgActivity. Each test seeds a 100x100 picture with a red square on white, may set
 * extras such as feature or key, and drives the view with touches given in bitmap pixels that are
 * converted to screen points through displayRect and scale. Tools are chosen by list position, and
 * the test clicks the cards while reading workBitmap pixels and the undo stack. waitFor polls with
 * short sleeps for the background work of the MAGIC, AUTO and key-loading paths, whose results
 * arrive on the main looper.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.bralatec.background.imager.eraser.BgApp
import java.io.File
import operation.OperationMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditImgActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp
    private val white = Color.WHITE
    private val red = Color.RED

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 100x100: a red square subject (30..70) on a plain white background. */
    private fun picture() = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(white)
        // x and y run over 30..69, a 40x40 square; every other pixel stays white.
        for (x in 30 until 70) for (y in 30 until 70) setPixel(x, y, red)
    }

    /**
     * Every start replaces app.bitmap with a fresh picture, so one test's edits never carry into
     * the next, and the extras are applied before launch.
     */
    private fun start(extras: Intent.() -> Unit = {}): EditImgActivity {
        app.bitmap = picture()
        val intent = Intent(app, EditImgActivity::class.java).apply(extras)
        return Robolectric.buildActivity(EditImgActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Waits (bounded) for work on the IO/Default dispatchers and the segmenter thread. */
    private fun waitFor(done: () -> Boolean) {
        // Each of up to 200 rounds checks first, then sleeps 20 ms and idles, about four seconds
        // in all.
        repeat(200) { if (done()) return; Thread.sleep(20); idle() }
        throw AssertionError("timed out")
    }

    /**
     * Reads the view's working bitmap, so it sees edits before anything is written back to
     * app.bitmap.
     */
    private fun EditImgActivity.pixel(x: Int, y: Int) = binding.ultraView.workBitmap.getPixel(x, y)

    /** Touches UltraView at the given bitmap points: DOWN at the first, MOVE through all, UP at the last. */
    private fun EditImgActivity.drag(vararg points: Pair<Float, Float>) {
        val view = binding.ultraView
        // A bitmap point maps to the screen as left + x * scale; with displayRect.left 20 and
        // scale 2, x 10 becomes 50.
        val screen = points.map { (x, y) -> view.displayRect.left + x * view.scale to view.displayRect.top + y * view.scale }
        fun send(action: Int, p: Pair<Float, Float>) =
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, p.first, p.second, 0))
        send(MotionEvent.ACTION_DOWN, screen.first())
        // Every point, including the first, is also sent as a MOVE, so a one-point drag is DOWN,
        // MOVE and UP at the same spot.
        screen.forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, screen.last())
        idle()
    }

    private fun EditImgActivity.pickTool(position: Int) {
        // Scrolling first makes sure the tool's holder is bound; the !! fails for a position that
        // is never laid out.
        binding.list.scrollToPosition(position)
        idle()
        binding.list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The shape preview is built when UltraView draws. */
    private fun EditImgActivity.drawFrame() {
        val view = binding.ultraView
        // The frame is drawn into a throwaway bitmap the size of the view.
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun anEraseStrokeClearsItsPixelsAndNextHandsTheEditedPictureOn() {
        val activity = start()
        // With no feature extra, the view starts in ERASE mode.
        assertEquals(OperationMode.ERASE, activity.binding.ultraView.operationMode)
        activity.drag(10f to 10f, 50f to 10f, 90f to 10f)

        // The stroke along row 10 clears (50, 10), while row 90 and the square's centre are
        // untouched.
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 10))
        assertEquals(white, activity.pixel(50, 90))
        assertEquals(red, activity.pixel(50, 50))
        // cardLeft becomes enabled once there is something to undo.
        assertTrue(activity.binding.cardLeft.isEnabled)

        // cardTop writes the edit to app.bitmap and starts BgImgActivity.
        activity.binding.cardTop.performClick()
        assertEquals(Color.TRANSPARENT, app.bitmap!!.getPixel(50, 10))
        assertEquals(red, app.bitmap!!.getPixel(50, 50))
        assertEquals(BgImgActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun magicOnTheBackgroundOfTheKeyPictureClearsItAndKeepsTheSubject() {
        val file = File(app.cacheDir, "subject.png")
        file.outputStream().use { picture().compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The same picture, written as a PNG, is passed by uri as key, so the view's bitmap comes
        // from decoding that file.
        val activity = start { putExtra("key", Uri.fromFile(file).toString()).putExtra("feature", "MAGIC") }
        val view = activity.binding.ultraView
        waitFor { view.workBitmap != null }
        assertEquals(OperationMode.MAGIC, view.operationMode)

        activity.drag(5f to 5f)
        // The wand's result is awaited through undoStack, which gains an entry when the result
        // lands.
        waitFor { view.undoStack.isNotEmpty() }
        assertEquals(Color.TRANSPARENT, activity.pixel(5, 5))
        // (95, 60) is far from the tap but lies in the same white region, so it is cleared too.
        assertEquals(Color.TRANSPARENT, activity.pixel(95, 60))
        assertEquals(red, activity.pixel(50, 50))
        // The progress bar is hidden once the work is done.
        assertFalse(activity.binding.progressBar.isShown)
    }

    @Test
    fun autoClearsTheBackgroundAndKeepsTheSubject() {
        // AUTO clears the background at start without any touch.
        val activity = start { putExtra("feature", "AUTO") }
        waitFor { activity.binding.ultraView.undoStack.isNotEmpty() }
        assertEquals(Color.TRANSPARENT, activity.pixel(5, 5))
        assertEquals(Color.TRANSPARENT, activity.pixel(80, 20))
        // (35, 65) is just inside the square, near its lower-left corner.
        assertEquals(red, activity.pixel(35, 65))
        assertEquals(red, activity.pixel(50, 50))
        assertFalse(activity.binding.progressBar.isShown)
    }

    @Test
    fun aLassoErasesInsideThenOutside() {
        val activity = start()
        activity.pickTool(1)
        // The tool at position 1 shows rightPanel.
        assertTrue(activity.binding.rightPanel.isShown)
        // Four sides of 13 points each, running clockwise from (20, 20): top, right, bottom and
        // left, forming a closed square from 20 to 80.
        val outline = (0..60 step 5).map { 20f + it to 20f } + (0..60 step 5).map { 80f to 20f + it } +
            (0..60 step 5).map { 80f - it to 80f } + (0..60 step 5).map { 20f to 80f - it }
        activity.drag(*outline.toTypedArray())

        activity.binding.cardExtra.performClick()
        // cardExtra clears inside the outline: the square's centre turns transparent, while (5, 5)
        // stays white.
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 50))
        assertEquals(white, activity.pixel(5, 5))

        activity.binding.cardBottom.performClick()
        // After cardBottom the centre is red again and the outside is clear, so this erase does
        // not stack on the inside one.
        assertEquals(red, activity.pixel(50, 50))
        assertEquals(Color.TRANSPARENT, activity.pixel(5, 5))

        activity.binding.cardLeft.performClick() // undo replays the inside erase
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 50))
        assertEquals(white, activity.pixel(5, 5))
    }

    @Test
    fun aMovedShapeErasesInsideThenOutside() {
        val activity = start()
        activity.pickTool(EditImgActivity.FIRST_SHAPE) // a circle on the middle of the picture, radius 25
        activity.drag(50f to 50f, 70f to 50f) // moves it 20 px right: x 45..95 on row 50
        // This must come before cardExtra, because the preview the erase uses is built only when
        // the view draws.
        activity.drawFrame()

        activity.binding.cardExtra.performClick()
        // x 92 lies inside the moved circle's span of 45..95, x 98 lies outside it, and x 42 is
        // left of the circle but inside the red square.
        assertEquals(Color.TRANSPARENT, activity.pixel(92, 50))
        assertEquals(white, activity.pixel(98, 50))
        assertEquals(red, activity.pixel(42, 50))

        activity.binding.cardBottom.performClick()
        // cardBottom reverses the result: the inside returns to white and x 98 is cleared.
        assertEquals(white, activity.pixel(92, 50))
        assertEquals(Color.TRANSPARENT, activity.pixel(98, 50))

        activity.binding.cardLeft.performClick() // undo replays the inside erase
        assertEquals(Color.TRANSPARENT, activity.pixel(92, 50))
        assertEquals(white, activity.pixel(98, 50))
    }

    @Test
    fun aShapePinchedThenPinchedAgainKeepsTheFirstPinch() {
        val activity = start()
        val view = activity.binding.ultraView
        activity.pickTool(EditImgActivity.FIRST_SHAPE)
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(2) { MotionEvent.PointerCoords() }
        fun send(action: Int, count: Int, spread: Float) {
            // send places two pointers spread px apart around bitmap (50, 50); with spread 20 they
            // sit at x 40 and x 60.
            coords.forEachIndexed { i, c -> c.x = view.displayRect.left + (50 + (i - 0.5f) * spread) * view.scale; c.y = view.displayRect.top + 50 * view.scale }
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // Pointer index 1 goes into the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second pointer.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        send(MotionEvent.ACTION_DOWN, 1, 20f)
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, 20f)
        send(MotionEvent.ACTION_MOVE, 2, 30f) // the circle grows 1.5x, radius 37.5
        send(MotionEvent.ACTION_POINTER_UP or second, 2, 30f)
        // The second pinch starts 30 apart and stays 30 apart, a ratio of 1, so the test requires
        // the size from the first pinch to remain.
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, 30f)
        send(MotionEvent.ACTION_MOVE, 2, 30f)
        send(MotionEvent.ACTION_UP, 1, 30f)
        activity.drawFrame()
        activity.binding.cardExtra.performClick()
        // A radius of 37.5 around x 50 reaches x 87.5, so x 82 is inside and x 92 is outside.
        assertEquals(Color.TRANSPARENT, activity.pixel(82, 50))
        assertEquals(white, activity.pixel(92, 50))
    }

    @Test
    fun undoRestoresAndRedoReappliesAStrokeAndAMagicTap() {
        val activity = start()
        val view = activity.binding.ultraView
        activity.drag(10f to 10f, 90f to 10f)
        // The tool at position 2 finishes off the main thread, hence the wait for a second undo
        // entry.
        activity.pickTool(2)
        activity.drag(50f to 90f)
        waitFor { view.undoStack.size == 2 }
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 90))

        // Undo runs newest first: the tap's area comes back first, then the stroke's row.
        activity.binding.cardLeft.performClick()
        assertEquals(white, activity.pixel(50, 90))
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 10))
        activity.binding.cardLeft.performClick()
        assertEquals(white, activity.pixel(50, 10))
        // With nothing left to undo, cardLeft is disabled and cardRight is enabled.
        assertFalse(activity.binding.cardLeft.isEnabled)
        assertTrue(activity.binding.cardRight.isEnabled)

        // Two redos reapply both edits in order, leave the square untouched, and then disable
        // cardRight.
        activity.binding.cardRight.performClick()
        activity.binding.cardRight.performClick()
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 10))
        assertEquals(Color.TRANSPARENT, activity.pixel(50, 90))
        assertEquals(red, activity.pixel(50, 50))
        assertFalse(activity.binding.cardRight.isEnabled)

        activity.binding.cardMiddle.performClick() // reset: the original back, no history
        assertEquals(white, activity.pixel(50, 10))
        assertFalse(activity.binding.cardLeft.isEnabled)
    }

    @Test
    fun aPinchWithTheMagicToolDoesNotFireTheWand() {
        val activity = start { putExtra("feature", "MAGIC") }
        val view = activity.binding.ultraView
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        // The two pointers sit at screen points (100, 100) and (160, 100), given directly and not
        // through displayRect.
        val coords = Array(2) { i -> MotionEvent.PointerCoords().apply { x = 100f + 60 * i; y = 100f } }
        fun send(action: Int, count: Int) = view.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        send(MotionEvent.ACTION_DOWN, 1)
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
        send(MotionEvent.ACTION_UP, 1)
        // The sleep gives any wand job time to start and post; the undo stack must still be empty
        // afterwards.
        Thread.sleep(200)
        idle()
        assertTrue(view.undoStack.isEmpty())
        assertFalse(activity.binding.progressBar.isShown)
    }

    @Test
    fun anUnreadableKeyPictureIsReportedAndTheScreenCloses() {
        // The key uri names a file in cacheDir that is never written.
        val activity = start { putExtra("key", Uri.fromFile(File(app.cacheDir, "missing.png")).toString()) }
        waitFor { activity.isFinishing }
        // The latest toast must show the eraser_unreadable string.
        assertEquals(activity.getString(com.bralatec.background.imager.eraser.R.string.eraser_unreadable), ShadowToast.getTextOfLatestToast())
    }
}
