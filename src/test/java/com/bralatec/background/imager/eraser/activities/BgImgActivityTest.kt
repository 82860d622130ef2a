/*
 * Robolectric tests of BgImgActivity, which takes its cut-out from BgApp.bitmap and, when
 * cardHeader is clicked, writes the composite back to that same field. Each test seeds app.bitmap
 * with a half-transparent cut-out, starts the activity, and drives secondView with touches or with
 * the colour and picture rows. It then reads composite pixels by mapping cut-out points through
 * touchMatrix. The last test covers drafts: back saves a file under Draft in external files, and a
 * DRAFT intent reopens it off the main thread.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.BgApp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BgImgActivityTest {
    /**
     * Its bitmap field is the handoff into and out of the activity, so each test sets it before
     * start.
     */
    private val app = RuntimeEnvironment.getApplication() as BgApp

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** 100x100: the left half opaque blue, the right half transparent. */
    private fun cutOut() = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply {
        // A fresh bitmap is transparent, so after this x 0..49 is opaque blue and x 50..99 has
        // alpha 0.
        Canvas(this).drawRect(0f, 0f, 50f, 100f, Paint().apply { color = Color.BLUE })
    }

    private fun start(intent: Intent = Intent(app, BgImgActivity::class.java)) =
        Robolectric.buildActivity(BgImgActivity::class.java, intent).setup().get().also { idle() }

    private fun pick(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The composite's pixel under point (x, y) of the cut-out. */
    private fun pixelAt(activity: BgImgActivity, x: Float, y: Float): Int {
        val view = activity.binding.secondView
        // touchMatrix maps the cut-out point into view coordinates, and subtracting imageRect's
        // top-left gives composite pixels; a point mapped to (130, 90) with imageRect at (10, 20)
        // reads pixel (120, 70).
        val p = floatArrayOf(x, y).also { view.touchMatrix.mapPoints(it) }
        return app.bitmap!!.getPixel((p[0] - view.imageRect.left).toInt(), (p[1] - view.imageRect.top).toInt())
    }

    @Test
    fun draggedCutOutOverRedShowsRedWhereItIsTransparentAndNextOpensDecorate() {
        app.bitmap = cutOut()
        val activity = start()
        val view = activity.binding.secondView
        val left = view.overlayCorners[0]
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 130f, 100f, 0))
        // A 30 px drag to the right must move the first overlay corner's x by 30 px.
        assertEquals(left + 30f, view.overlayCorners[0], 0.01f)
        // pick does no scrolling, so the RED swatch must already be bound on screen.
        pick(activity.binding.listTop, BgImgActivity.COLORS.indexOf(Color.RED))
        activity.binding.cardHeader.performClick()

        // (25, 50) lies in the opaque half and (75, 50) in the transparent half, where the
        // background shows through.
        assertEquals(Color.BLUE, pixelAt(activity, 25f, 50f))
        assertEquals(Color.RED, pixelAt(activity, 75f, 50f))
        assertEquals(FourthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPictureBoundsTheResultAndAColourThenReplacesIt() {
        app.bitmap = cutOut()
        val activity = start()
        pick(activity.binding.listMiddle, 0) // the 120x80 sky placeholder
        activity.binding.cardHeader.performClick()
        // The composite takes the picture's aspect ratio, within 0.05.
        assertEquals(1.5f, app.bitmap!!.width.toFloat() / app.bitmap!!.height, 0.05f)
        assertEquals(0xFF87CEEB.toInt(), pixelAt(activity, 75f, 50f))

        pick(activity.binding.listTop, BgImgActivity.COLORS.indexOf(Color.RED))
        activity.binding.cardHeader.performClick()
        // With a colour instead of a picture, the result is as wide as secondView.
        assertEquals(activity.binding.secondView.width, app.bitmap!!.width)
        assertEquals(Color.RED, pixelAt(activity, 75f, 50f))
    }

    @Test
    fun backKeepsADraftThatReopensAndIsWrittenOverOnTheNextBack() {
        val original = cutOut()
        app.bitmap = original
        val first = start()
        first.onBackPressedDispatcher.onBackPressed()
        assertTrue(first.isFinishing)
        val dir = File(app.getExternalFilesDir(null), "Draft")
        val drafts = dir.listFiles()!!
        // The first back leaves exactly one file in Draft.
        assertEquals(1, drafts.size)

        app.bitmap = null
        val second = start(
            Intent(app, BgImgActivity::class.java).putExtra("feature", "DRAFT").putExtra("draft", drafts[0].path)
        )
        // The draft is decoded on Dispatchers.IO.
        val deadline = System.currentTimeMillis() + 5000
        // The sleeps give the background decode real time, and idle runs the main-thread step that
        // sets overlayBitmap; after five seconds the loop stops and the !! below fails.
        while (second.binding.secondView.overlayBitmap == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(second.binding.secondView.overlayBitmap!!.sameAs(original))

        second.onBackPressedDispatcher.onBackPressed()
        // Backing out of a reopened draft rewrites the same file instead of adding another.
        assertEquals(listOf(drafts[0]), dir.listFiles()!!.toList())
    }
}
