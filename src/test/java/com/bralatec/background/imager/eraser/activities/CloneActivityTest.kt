/*
 * Robolectric tests of CloneActivity working on BgApp.bitmap. A stroke on cloneView marks a
 * region, cardPreview switches to placing the resulting patch, a second gesture moves it, and
 * applyButton writes the result to app.bitmap and starts FourthActivity. gesture turns picture
 * coordinates into view coordinates through baseMatrix, so the tests can reason in picture pixels.
 * The last test draws the view before touching the patch so that its handles have positions.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import com.bralatec.background.imager.eraser.BgApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CloneActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 200x100: the left half red, the right half blue. */
    private val picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLUE)
        Canvas(this).drawRect(0f, 0f, 100f, 100f, Paint().apply { color = Color.RED })
    }

    private fun open(): CloneActivity {
        app.bitmap = picture
        return Robolectric.buildActivity(CloneActivity::class.java).setup().get().also { idle() }
    }

    /** Touches the clone view along picture points (x0, y) to (x1, y). */
    private fun gesture(activity: CloneActivity, x0: Float, x1: Float, y: Float) {
        val view = activity.binding.cloneView
        // mapPoints converts both points in place, so p holds the view positions of (x0, y) and
        // then (x1, y).
        val p = floatArrayOf(x0, y, x1, y).also { view.baseMatrix.mapPoints(it) }
        // DOWN uses the first point, while MOVE and UP use the second, so each gesture is one
        // straight segment with a single move.
        for ((action, i) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 2, MotionEvent.ACTION_UP to 2)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[i], p[i + 1], 0))
        }
    }

    @Test
    fun aStrokeAppliedCopiesItsPixelsToWhereThePatchIsPutAndDecorateShowsIt() {
        val activity = open()
        gesture(activity, 30f, 50f, 50f) // marks part of the red half
        activity.binding.cardPreview.performClick()
        gesture(activity, 40f, 140f, 50f) // moves the patch 100 px right, onto the blue half
        activity.binding.applyButton.performClick()

        val result = app.bitmap!!
        // (140, 50) turns red from the copied patch, (40, 50) keeps its own red, and (195, 5),
        // away from the patch, stays blue.
        assertEquals(Color.RED, result.getPixel(140, 50))
        assertEquals(Color.RED, result.getPixel(40, 50))
        assertEquals(Color.BLUE, result.getPixel(195, 5))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FourthActivity::class.java.name, intent.component!!.className)
        // The intent must carry CLEAR_TOP, and the test delivers it to an existing FourthActivity
        // through newIntent rather than a fresh launch.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)

        val decorate = Robolectric.buildActivity(FourthActivity::class.java).setup()
        idle()
        decorate.newIntent(intent)
        // assertSame requires the decorate screen to show the very bitmap object held in
        // app.bitmap.
        assertSame(result, decorate.get().binding.img.imageBitmap)
    }

    @Test
    fun undoAfterAStrokeLeavesThePictureAsItWas() {
        val activity = open()
        gesture(activity, 30f, 50f, 50f)
        activity.binding.undoButton.performClick()
        val overlay = activity.binding.cloneView.overlayBitmap!!
        // After undo, the stroke's mark on the overlay is cleared.
        assertEquals(Color.TRANSPARENT, overlay.getPixel(40, 50))
        activity.binding.cardPreview.performClick()
        // With the stroke undone, preview produces no patch.
        assertTrue(activity.binding.cloneView.items.isEmpty())
        activity.binding.applyButton.performClick()
        assertTrue(app.bitmap!!.sameAs(picture))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun aSmallPatchGrabbedAtItsMiddleMovesAndItsHandleDeletesIt() {
        val activity = open()
        activity.binding.opacitySeekBar.progress = 20 // a small brush: the patch is about 100x40 px
        gesture(activity, 30f, 50f, 50f)
        activity.binding.cardPreview.performClick()
        val view = activity.binding.cloneView
        val place = { view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))) } // places the handles
        place()
        val corners = view.items.single().corners
        val left = corners[0]
        // The centre is the midpoint of the first corner (indices 0 and 1) and the third (indices
        // 4 and 5), that is, the middle of the diagonal.
        val x = (corners[0] + corners[4]) / 2
        val y = (corners[1] + corners[5]) / 2
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_UP to 30f)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x + dx, y, 0))
        }
        // The 0.5 px tolerance allows for rounding in the drag.
        assertEquals(left + 30f, view.items.single().corners[0], 0.5f)

        // Drawing again places the handles for the moved patch before the tap.
        place()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A DOWN and UP at the point held in corners[0] and corners[1] hits the delete handle,
            // which must empty items.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, corners[0], corners[1], 0))
        }
        assertTrue(view.items.isEmpty())
    }
}
