/*
 * Checks the frame screen on a red 200x200 photo with a fixed 360x640 dp mdpi screen. It clips the
 * photo to a heart inside or outside, blends a half-opaque overlay, and moves the shape, the
 * overlay or the photo with dispatched touches. Each save asserts that SaveImgActivity starts and
 * returns app.resultBitmap, which stays 200x200. Pixels are therefore read in photo coordinates
 * whatever the display scale.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class FrameActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp

    /** Opens the screen on a red 200x200 photo and waits until ThirdView shows it. */
    private fun open(): FrameActivity {
        val file = File(app.filesDir, "frame.png").also { f ->
            f.outputStream().use { Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val intent = Intent(app, FrameActivity::class.java).putExtra("key", Uri.fromFile(file).toString())
        val a = Robolectric.buildActivity(FrameActivity::class.java, intent).setup().get()
        // The decode finishes off the main thread, so the looper is idled between polls, about
        // five seconds of sleeping in all.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (a.thirdView.baseBitmap != null) return a; Thread.sleep(25) }
        throw AssertionError("photo not shown")
    }

    private fun click(a: FrameActivity, id: Int) = a.findViewById<View>(id)!!.performClick()

    private fun save(a: FrameActivity): Bitmap {
        click(a, R.id.saveButton)
        assertEquals(SaveImgActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        return app.resultBitmap!!.also { assertEquals(200 to 200, it.width to it.height) }
    }

    @Test
    fun aHeartInsideKeepsTheCentreOutsideKeepsTheCornersAndStaysDraggedWhenPinched() {
        val a = open()
        // Row 0 of the shape list is the heart; (75, 83) lies in its left lobe and (3, 3) outside
        // it.
        a.findViewById<RecyclerView>(R.id.shapeList)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        click(a, R.id.clipInside)
        var out = save(a)
        assertEquals(Color.RED, out.getPixel(100, 100))
        assertEquals(Color.RED, out.getPixel(75, 83)) // the left lobe: the heart spans half the photo
        assertEquals(0, Color.alpha(out.getPixel(3, 3)))

        click(a, R.id.clipOutside)
        out = save(a)
        assertEquals(0, Color.alpha(out.getPixel(100, 100)))
        assertEquals(Color.RED, out.getPixel(3, 3))

        // Dragged a quarter right, then a second finger lands at the same spread: the heart stays moved.
        click(a, R.id.clipInside)
        click(a, R.id.modeShape)
        val r = a.thirdView.imageRect
        // Pointer ids 0 and 1 start 40 view points apart on one row through the photo's centre.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(2) { i -> MotionEvent.PointerCoords().apply { x = r.centerX() + 40 * i; y = r.centerY() } }
        fun send(action: Int, count: Int) = a.thirdView.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // The down uses only the first pointer, because count is 1 and obtain reads just the first
        // count entries of props and coords.
        send(MotionEvent.ACTION_DOWN, 1)
        // Both pointers shift by a quarter of the shown photo, which is 50 of its 200 pixels, so
        // the heart's centre should go from x 100 to 150.
        coords.forEach { it.x += r.width() / 4 }
        send(MotionEvent.ACTION_MOVE, 1)
        // Pointer index 1 is packed into the action's index bits so the second finger goes down;
        // the move keeps both at their 40-point spread, which should leave the scale at 1.
        send(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2)
        send(MotionEvent.ACTION_MOVE, 2)
        send(MotionEvent.ACTION_UP, 1)
        out = save(a)
        assertEquals(Color.RED, out.getPixel(150, 100))
        // After the 50-pixel move the left lobe point (75, 83) falls outside the heart.
        assertEquals(0, Color.alpha(out.getPixel(75, 83)))
    }

    /** Drags one finger across the middle of the photo, from [from] to [to] of its width. */
    private fun drag(a: FrameActivity, from: Float, to: Float) {
        // from and to are fractions of the shown photo's width, so 0.5 means 100 photo pixels
        // whatever the display scale.
        val r = a.thirdView.imageRect
        for ((action, f) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
            a.thirdView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.left + f * r.width(), r.centerY(), 0))
        }
    }

    @Test
    fun theOverlayAtHalfOpacityBlendsAndEachModeMovesItsLayer() {
        val a = open()
        click(a, R.id.modeOverlay)
        // Progress 128 is expected to act as alpha 128 of 255.
        a.findViewById<SeekBar>(R.id.opacitySeekBar)!!.progress = 128
        var out = save(a)
        // red under the 0x2962FF placeholder at 128/255
        val blend = out.getPixel(100, 100)
        assertEquals(148f, Color.red(blend).toFloat(), 3f)
        assertEquals(49f, Color.green(blend).toFloat(), 3f)
        assertEquals(128f, Color.blue(blend).toFloat(), 3f)
        drag(a, 0f, 0.5f) // the overlay moves right and uncovers the photo's left half
        out = save(a)
        assertEquals(Color.RED, out.getPixel(50, 100))
        // The overlay now covers photo x 100 to 300, so (150, 100) keeps exactly the earlier
        // blend.
        assertEquals(blend, out.getPixel(150, 100))

        click(a, R.id.frameToggle)
        click(a, R.id.modePhoto)
        // The photo moves by 100 to x -100..100 while the overlay stays at 100..300, so x 50 is
        // plain red and x 150 holds the half-opaque overlay alone.
        drag(a, 0.5f, 0f) // the photo moves left under the frame and the overlay
        out = save(a)
        // (100, 10) lies near the top edge, where the toggled frame is expected to draw its
        // colour.
        assertEquals(0xFFD4AF37.toInt(), out.getPixel(100, 10))
        assertEquals(Color.RED, out.getPixel(50, 100))
        assertEquals(128f, Color.alpha(out.getPixel(150, 100)).toFloat(), 2f) // only the overlay is left there
    }
}
