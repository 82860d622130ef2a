/*
 * Drives SaveImgActivity under Robolectric with a 40x30 solid red result bitmap held on the
 * application, checking download, share, delete, the missing-result case and navigation. The main
 * looper's frames are paused, and only advance() moves its clock, so each test decides when the
 * download dialog's progress runs. start() builds and resumes the activity, and download() taps
 * the card, steps through the dialog, then polls imagePath until the write lands. setUp puts a new
 * resultBitmap before each test, so a test that clears or hands it on does not affect the next.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SaveImgActivityTest {
    /**
     * The tests read and write resultBitmap and bitmap on this object, the state SaveImgActivity
     * shares with the other screens.
     */
    private val app = RuntimeEnvironment.getApplication() as BgApp
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        // Frames don't move the clock by themselves, so the dialog's timer runs only when a test says.
        ShadowChoreographer.setPaused(true)
        // A known size and a single colour let the download test check the decoded PNG's
        // dimensions and one pixel.
        app.resultBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    }

    /** Moves the clock in small steps: one long jump skips work queued behind frame barriers. */
    private fun advance(ms: Int) = repeat(ms / 10) { looper.idleFor(Duration.ofMillis(10)) }

    /**
     * setup() runs create, start and resume; the extra 50 ms lets work posted during creation run
     * before a test acts.
     */
    private fun start(): SaveImgActivity =
        Robolectric.buildActivity(SaveImgActivity::class.java).setup().get().also { advance(50) }

    /** Taps Download, runs the dialog's 3-second progress, then waits (bounded) for the write. */
    private fun download(a: SaveImgActivity, midway: () -> Unit = {}): File {
        a.saveImgBinding.downloadCard.performClick()
        // This is half of the dialog's 3-second progress, so midway() sees it at about 50 percent.
        advance(1500)
        midway()
        // This makes 3100 ms in all, just past the dialog's 3 seconds.
        advance(1600)
        // The file is written off the main looper, so this loop waits in real time and keeps
        // idling the looper so a posted result is delivered. It stops after 10 seconds, and then
        // imagePath!! throws if nothing was saved.
        val end = System.currentTimeMillis() + 10_000
        while (a.imagePath == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            advance(20)
        }
        return File(a.imagePath!!)
    }

    @Test
    fun downloadWritesPngOfResultAfterProgressDialog() {
        val a = start()
        val file = download(a) {
            val dialog = a.supportFragmentManager.findFragmentByTag("Download Dialog")!!
            val percent = dialog.requireView().findViewById<TextView>(R.id.description)!!.text.removeSuffix("%")
            // 1500 of 3000 ms gives 50; the 45..55 range allows for the progress moving in steps.
            assertTrue(percent.toString().toInt() in 45..55)
            // Back is held while the save runs.
            a.onBackPressedDispatcher.onBackPressed()
            assertFalse(a.isFinishing)
        }
        assertNull(a.supportFragmentManager.findFragmentByTag("Download Dialog"))
        val png = file.inputStream().use { BitmapFactory.decodeStream(it) }!!
        assertEquals(40 to 30, png.width to png.height)
        assertEquals(Color.RED, png.getPixel(5, 5))
    }

    @Test
    fun shareSendsContentUriOfSavedFile() {
        val a = start()
        // Nothing saved yet: nothing opens, the failure is recorded.
        a.saveImgBinding.sendCard.performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        // With no saved file, the click records the key send_image as "crash" instead of starting
        // the chooser.
        assertEquals("crash", FirebaseCrashlytics.getInstance().keys["send_image"])

        val file = download(a)
        a.saveImgBinding.sendCard.performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        // The shared URI must be the one FileProvider builds for the saved file under this
        // authority.
        assertEquals(FileProvider.getUriForFile(a, "com.bralatec.background.imager.eraser.provider", file), uri)
        assertEquals("share_image", FirebaseAnalytics.getInstance(a).events.last().first)
    }

    @Test
    fun deleteRemovesSavedFileAndGoesHome() {
        val a = start()
        val file = download(a)
        a.saveImgBinding.delCard.performClick()
        advance(50)
        assertFalse(file.exists())
        assertNull(app.resultBitmap)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun withoutResultToastShowsAndDownloadDoesNotCrash() {
        // This is cleared before start so the toast is shown during creation; the second toast
        // comes from the Download tap, and no dialog opens.
        app.resultBitmap = null
        val a = start()
        assertEquals("try again", ShadowToast.getTextOfLatestToast())
        a.saveImgBinding.downloadCard.performClick()
        advance(50)
        assertEquals(2, ShadowToast.shownToastCount())
        assertNull(a.supportFragmentManager.findFragmentByTag("Download Dialog"))
    }

    @Test
    fun backGoesHomeAndEditReturnsResultToEraser() {
        val back = start()
        back.saveImgBinding.bgBackBtn.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(back).nextStartedActivity.component!!.className)
        assertTrue(back.isFinishing)

        val edit = start()
        assertNotNull(edit.saveImgBinding.cardView.drawable)
        edit.saveImgBinding.editCard.performClick()
        assertEquals(EditImgActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        // Identity, not equality: Edit hands the same result bitmap object to the eraser as its
        // bitmap.
        assertTrue(app.bitmap === app.resultBitmap)
    }
}
