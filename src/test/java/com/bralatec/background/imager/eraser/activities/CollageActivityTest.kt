/*
 * Robolectric tests of CollageActivity on a 360x640 dp mdpi screen. open writes each colour as a
 * 40x30 PNG in filesDir, passes the file uris in the keys extra, and polls until that many
 * non-empty pieces are loaded. save clicks saveButton, checks that SaveImgActivity is started and
 * returns BgApp.resultBitmap. The tests probe that bitmap at fixed points of the 1000x1000 output
 * to see which cell got which photo, the border colour and the empty-cell fill.
 */
package com.bralatec.background.imager.eraser.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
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
class CollageActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp

    private fun waitFor(done: () -> Boolean) {
        // Each of up to 200 rounds idles, checks and then sleeps 25 ms, about five seconds in all;
        // idling first lets the main-thread results of background loads land.
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    /** A 40x30 picture of one colour, as the file uri home hands on. */
    private fun photo(color: Int) = File(app.filesDir, "$color.png").also { f ->
        f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.let { Uri.fromFile(it).toString() }

    private fun open(vararg colors: Int): CollageActivity {
        val keys = ArrayList(colors.map(::photo))
        val intent = Intent(app, CollageActivity::class.java).putStringArrayListExtra("keys", keys)
        val a = Robolectric.buildActivity(CollageActivity::class.java, intent).setup().get()
        // collageModel may still be null while loading; the safe calls keep the check false until
        // it exists.
        waitFor { a.binding.collageView.collageModel?.pieces?.count { !it.empty } == colors.size }
        return a
    }

    private fun save(a: CollageActivity): Bitmap {
        a.findViewById<View>(R.id.saveButton)!!.performClick()
        assertEquals(SaveImgActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        return app.resultBitmap!!
    }

    @Test
    fun twoPhotosFillTheCellsInOrderAndSaveAtTheLayoutSize() {
        val a = open(Color.RED, Color.BLUE)
        var out = save(a)
        // The saved image is 1000x1000.
        assertEquals(1000 to 1000, out.width to out.height)
        // With two photos side by side, x 250 falls in the first cell and x 750 in the second.
        assertEquals(Color.RED, out.getPixel(250, 500))
        assertEquals(Color.BLUE, out.getPixel(750, 500))

        // Position 1 in thumbnails switches the layout; the same photos are then checked at y 250
        // and y 750.
        a.binding.thumbnails.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // stacked cells
        out = save(a)
        assertEquals(Color.RED, out.getPixel(500, 250))
        assertEquals(Color.BLUE, out.getPixel(500, 750))
    }

    @Test
    fun spacingBelowOneShowsTheBorderColourFromTheBarsStartBetweenTheCells() {
        val a = open(Color.RED, Color.BLUE)
        a.binding.spacingSeekBar.progress = 50 // every cell at 0.9 of its size
        assertEquals(Color.RED, save(a).getPixel(10, 500)) // the colour bar starts at red
        a.binding.colorSeekBar.progress = 120 // green
        val out = save(a)
        // At x 500, between the cells, and at x 10, near the edge, the border colour shows, while
        // x 250 is still inside the red cell.
        assertEquals(Color.GREEN, out.getPixel(500, 500))
        assertEquals(Color.GREEN, out.getPixel(10, 500))
        assertEquals(Color.RED, out.getPixel(250, 500))
    }

    @Test
    fun anEmptyCellShowsItsFillAndATapOnItPicksItsPhotoThatAnotherLayoutKeeps() {
        val a = open(Color.RED)
        // With one photo, the second cell stays empty and saves as yellow.
        assertEquals(Color.YELLOW, save(a).getPixel(750, 500))

        val view = a.binding.collageView
        // viewMatrix maps output coordinates to view coordinates, so the tap lands on the empty
        // cell's centre.
        val p = floatArrayOf(750f, 500f).also { view.viewMatrix.mapPoints(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0], p[1], 0))
        }
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // This stands in for the picker returning the blue photo's uri.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(photo(Color.BLUE))))
        // pieces[1] is the tapped cell.
        waitFor { !view.collageModel!!.pieces[1].empty }
        assertEquals(Color.BLUE, save(a).getPixel(750, 500))

        a.binding.thumbnails.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // stacked cells keep the picked photo
        // After the layout switch, the second cell's photo shows in the lower half.
        assertEquals(Color.BLUE, save(a).getPixel(500, 750))
    }
}
