/*
 * Covers the crop screen. A picture comes either from app.bitmap or, via SplashActivity, from
 * another app's VIEW or SEND intent. The tests pick ratios from the list, drag the crop box or the
 * ruler, flip and turn, then save. save returns the app.bitmap handed to EditImgActivity, so every
 * check reads picture pixels. The test picture is red with a blue top-right quarter, so a single
 * pixel shows where a flip or turn put it.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.bralatec.background.imager.eraser.BgApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

// A tall screen, so the 400x300 picture shows 640x480 with bands above and below.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h900dp-mdpi")
class ResizeImgActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp
    /**
     * A getter, so each use fetches the main looper's shadow afresh.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Red with a blue top-right quarter. */
    private fun picture(w: Int = 400, h: Int = 300) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.RED)
        Canvas(this).drawRect(w / 2f, 0f, w.toFloat(), h / 2f, Paint().apply { color = Color.BLUE })
    }

    private fun open(intent: Intent? = null): ResizeImgActivity {
        val a = Robolectric.buildActivity(ResizeImgActivity::class.java, intent).setup().get()
        // Advancing the looper clock by 100 ms also runs posts delayed during setup, not only
        // those already due.
        looper.idleFor(Duration.ofMillis(100))
        return a
    }

    /** Waits for the decode off the main thread, then hands back what TestView shows. */
    private fun shown(a: ResizeImgActivity): Bitmap? {
        val end = System.currentTimeMillis() + 5000
        // A toast ends the wait too, so a file that does not decode returns null at once instead
        // of after five seconds.
        while (a.binding.test.drawable == null && ShadowToast.getLatestToast() == null &&
            System.currentTimeMillis() < end) {
            Thread.sleep(20)
            looper.idle()
        }
        return (a.binding.test.drawable as BitmapDrawable?)?.bitmap
    }

    /** Lets the snap-back finish, taps Save and returns what went to the editor. */
    private fun save(a: ResizeImgActivity): Bitmap {
        looper.idleFor(Duration.ofSeconds(1))
        a.binding.saveBtn.performClick()
        looper.idle()
        assertEquals(EditImgActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Save is expected to bring the button back and hide the progress bar once the crop is
        // handed on.
        assertEquals(View.VISIBLE, a.binding.saveBtn.visibility)
        assertEquals(View.INVISIBLE, a.binding.progressBar.visibility)
        return app.bitmap!!
    }

    private fun pickRatio(a: ResizeImgActivity, position: Int) {
        a.binding.recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * The callback writes the file's contents, so one helper serves both the PNG and the text
     * file.
     */
    private fun pngFile(name: String, bytes: (File) -> Unit) =
        File(app.filesDir, name).also(bytes)

    /**
     * Runs the splash screen with the outside intent and returns the intent it starts, which the
     * tests then open.
     */
    private fun splashHandsOn(intent: Intent): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        looper.idle()
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun pictureViewedOrSharedFromAnotherAppOpensOnCropScreen() {
        val file = pngFile("shared.png") { f -> f.outputStream().use { picture().compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val view = Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        // Each intent leaves the screen a different way, back press for VIEW and Cancel for SEND,
        // and both must lead to MainActivity.
        for ((intent, leave) in listOf(
            view to { a: ResizeImgActivity -> a.onBackPressedDispatcher.onBackPressed() },
            send to { a: ResizeImgActivity -> a.binding.cancelBtn.performClick() },
        )) {
            val next = splashHandsOn(intent)
            assertEquals(ResizeImgActivity::class.java.name, next.component!!.className)
            val a = open(next)
            val bmp = shown(a)!!
            assertEquals(400 to 300, bmp.width to bmp.height)
            // (300, 50) lies in the blue top-right quarter, so the picture arrives unflipped and
            // at full size.
            assertEquals(Color.BLUE, bmp.getPixel(300, 50))
            // No app screen lies beneath, so leaving goes home.
            leave(a)
            assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun fileThatIsNoPictureSaysFormatNotSupportedAndSharedTextGoesHome() {
        val file = pngFile("notes.txt") { it.writeText("just some words") }
        val a = open(splashHandsOn(Intent(Intent.ACTION_VIEW, Uri.fromFile(file))))
        assertNull(shown(a))
        assertEquals("format not supported", ShadowToast.getTextOfLatestToast())
        // Shared text has no stream, so the splash goes home as when launched.
        val text = splashHandsOn(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"))
        assertEquals(MainActivity::class.java.name, text.component!!.className)
    }

    @Test
    fun savedWithOneToOneGivesEditorASquare() {
        app.bitmap = picture()
        val a = open()
        // Position 5 is 1:1, and the largest square in 400x300 is 300x300.
        pickRatio(a, 5)
        val out = save(a)
        assertEquals(300 to 300, out.width to out.height)
        assertTrue(a.isFinishing)
    }

    @Test
    fun ratioBoxSitsOnLetterboxedPicture() {
        app.bitmap = picture()
        val a = open()
        val test = a.binding.test
        pickRatio(a, 2) // 16:9
        // The shown picture is 640x480, a scale of 640/400 = 1.6; a 16:9 box across the full 640
        // is 360 high, and at picture scale it is 400 wide by 400*9/16 = 225.
        assertEquals(test.height / 2f, test.rect.centerY(), 1f)
        assertEquals(640f, test.rect.width(), 1f)
        val out = save(a)
        assertEquals(400, out.width)
        assertEquals(225f, out.height.toFloat(), 1f)
    }

    @Test
    fun freeLetsAHandlePullTheBoxIn() {
        app.bitmap = picture()
        val a = open()
        val test = a.binding.test
        pickRatio(a, 1) // Free
        val r = RectF(test.rect)
        // The touch starts 5 points inside the right edge to grab its handle and ends 320 points
        // further left; at the 1.6 display scale that is 200 picture pixels, leaving 200x300.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to r.right - 5, MotionEvent.ACTION_MOVE to r.right - 325,
                MotionEvent.ACTION_UP to r.right - 325))
            test.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, r.centerY(), 0))
        assertEquals(r.right - 320, test.rect.right, 1f)
        assertEquals(200 to 300, save(a).let { it.width to it.height })
    }

    @Test
    fun originalIsWholeAndFlipsAndTurnChangeThePicture() {
        // At this size the display scale leaves float error in the crop (302 * f / f > 302).
        app.bitmap = picture(403, 302)
        val a = open()
        // With no edit the whole picture comes back pixel for pixel.
        val whole = save(a)
        assertTrue(picture(403, 302).sameAs(whole))

        a.binding.flipX.performClick()
        // Flipping horizontally moves the blue quarter to the top left; each flip is clicked again
        // to undo it before the next check.
        assertEquals(Color.BLUE, save(a).getPixel(100, 50))
        a.binding.flipX.performClick()
        a.binding.flipY.performClick()
        save(a).let { assertEquals(Color.BLUE, it.getPixel(300, 250)); assertEquals(Color.RED, it.getPixel(300, 50)) }
        a.binding.flipY.performClick()

        a.binding.rotate.performClick()
        val turned = save(a)
        // A quarter turn swaps the sides to 302x403; (225, 300) is blue only for a clockwise turn,
        // which puts the top-right quarter at the bottom right.
        assertEquals(302 to 403, turned.width to turned.height)
        assertEquals(Color.BLUE, turned.getPixel(225, 300))

        // A crop off the picture fails: the toast shows and Save comes back.
        a.binding.test.translate(2000f, 0f)
        a.binding.saveBtn.performClick()
        assertEquals("illegal input", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, a.binding.saveBtn.visibility)
        assertEquals(View.INVISIBLE, a.binding.progressBar.visibility)
    }

    @Test
    fun rulerStraightensShowsAngleAndStopsSnapBack() {
        app.bitmap = picture()
        val a = open()
        a.binding.rotateContainer.performClick()
        assertEquals(View.VISIBLE, a.binding.rotateView.visibility)
        assertEquals(View.INVISIBLE, a.binding.cropView.visibility)
        val ruler = a.binding.ruler
        fun touch(action: Int, x: Float) =
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0))
        touch(MotionEvent.ACTION_DOWN, 300f)
        // An 84-point pull to the left is expected to read as 2.0 degrees.
        touch(MotionEvent.ACTION_MOVE, 216f)
        assertEquals("2.0°", a.binding.degree.text.toString())
        touch(MotionEvent.ACTION_UP, 216f)
        // Releasing starts the animator that springs the picture back.
        assertNotNull(a.binding.test.animator)
        // The next drag stops the snap-back at once.
        touch(MotionEvent.ACTION_DOWN, 216f)
        assertNull(a.binding.test.animator)
    }
}
