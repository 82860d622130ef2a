/*
 * Exercises the sticker and emoji editor over a white 200x100 picture placed in app.bitmap. It
 * opens panels through the option list and adds stickers from a local item, a direct callback, a
 * local download server and the text dialog. It moves, scales or removes them by dispatching raw
 * touch events to the image view. Results are read from app.resultBitmap and from the next started
 * activity. Taps idle the main looper because adapters post their work there, and waitFor covers
 * work that finishes on other threads.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.editor.ui.RichTextEditorFragment
import app.model.BitmapItem
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import model.EditorMode
import server.DownloadServer
import utils.AppFlags

@RunWith(RobolectricTestRunner::class)
class FourthActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (bounded) for work on other threads (downloads, Glide) to land on the main thread. */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) { idle(); if (done()) return; Thread.sleep(25) }
        fail("timed out")
    }

    private fun open(): FourthActivity {
        // The picture must be in place before setup creates the screen; the saved result is
        // expected to keep its 200-pixel width, as the first test checks.
        app.bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        return Robolectric.buildActivity(FourthActivity::class.java).setup().get().also { idle() }
    }

    private fun tap(list: RecyclerView, position: Int) {
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Events carry zero times and a single pointer; dispatching straight to the view reaches only
     * that view and its children.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * A whole gesture in three events, with the move and the up both at the target point.
     */
    private fun drag(view: View, x: Float, y: Float, toX: Float, toY: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_MOVE, toX, toY)
        touch(view, MotionEvent.ACTION_UP, toX, toY)
    }

    /** The saved picture's pixel under view point (x, y). */
    private fun savedPixel(activity: FourthActivity, x: Float, y: Float): Int {
        // baseMatrix maps picture pixels to view points, so its inverse takes a view point back to
        // a pixel; with a scale of 2 and no offset, view point (160, 80) would read pixel (80,
        // 40).
        val p = floatArrayOf(x, y).also { Matrix().apply { activity.binding.img.baseMatrix.invert(this) }.mapPoints(it) }
        return app.resultBitmap!!.getPixel(p[0].toInt(), p[1].toInt())
    }

    @Test
    fun aLocalStickerMovedIsSavedAtItsNewPlace() {
        val activity = open()
        val img = activity.binding.img
        tap(activity.binding.optionRecycler, 2) // Stickers
        assertEquals(View.VISIBLE, activity.binding.stickerContainer.visibility)
        tap(activity.binding.stickerRecycler, 0) // the local purple square
        // The sticker is added asynchronously, so its count is polled rather than read at once.
        waitFor { img.stickers.size == 1 }

        val cx = img.width / 2f
        val cy = img.height / 2f
        // The drag starts at the view's centre, where the new sticker is expected to sit, and
        // carries it 80 view points right.
        drag(img, cx, cy, cx + 80f, cy)
        activity.binding.saveBtn.performClick() // closes the panel
        idle()
        activity.binding.saveBtn.performClick()
        idle()

        // The pixel checks go through savedPixel, so they hold at whatever scale the picture is
        // shown.
        assertEquals(200, app.resultBitmap!!.width)
        assertEquals(0xFF7C4DFF.toInt(), savedPixel(activity, cx + 80f, cy))
        assertEquals(Color.WHITE, savedPixel(activity, cx, cy))
        assertEquals(SaveImgActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun handlesScaleAndRemoveTheSelectedSticker() {
        val activity = open()
        val img = activity.binding.img
        // A bitmap adds a sticker; the null call is expected to add nothing, since exactly one
        // sticker remains afterwards.
        StickerBitmapCallback(activity)(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888))
        StickerBitmapCallback(activity)(null)
        // Pairs [0,1] and [4,5] are the left-top and right-bottom corners and corners[2] -
        // corners[0] is taken as the side; the array is read again after the drag, so the checks
        // rely on the sticker updating this same array in place.
        val corners = img.stickers.single().corners
        val cx = (corners[0] + corners[4]) / 2
        val cy = (corners[1] + corners[5]) / 2
        val side = corners[2] - corners[0]

        // Moving the corner to 2*corner - centre doubles its distance from the centre: with centre
        // (100, 50) and corner (115, 65) the target is (130, 80), and a 30-pixel side should
        // become 60.
        drag(img, corners[4], corners[5], 2 * corners[4] - cx, 2 * corners[5] - cy) // RIGHT_BOTTOM, twice as far out
        assertEquals(2 * side, corners[2] - corners[0], 0.5f)
        // A press alone on the left-top handle is expected to delete; no move or up follows.
        touch(img, MotionEvent.ACTION_DOWN, corners[0], corners[1]) // LEFT_TOP
        assertTrue(img.stickers.isEmpty())
    }

    @Test
    fun aRemoteEmojiDownloadsFromTheServerAndIsAdded() {
        val folder = Files.createTempDirectory("server").toFile()
        val file = File(folder, "emoji/party.png").apply { parentFile!!.mkdirs() }
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        // The server serves the temp folder at the app's download base URL, and the tapped emoji
        // is expected to be fetched from emoji/party.png there, as the green pixel check confirms.
        val server = DownloadServer(folder, app.getString(R.string.download_base_url))
        server.start()
        // The finally block stops the server even when an assertion throws, so it does not outlive
        // the test.
        try {
            val activity = open()
            tap(activity.binding.optionRecycler, 1) // Emoji
            val item = activity.emojiRepository.categories.value!![0].items[2]
            val row = activity.binding.emojiRecycler
            assertTrue(row.findViewHolderForAdapterPosition(2)!!.itemView.bottom <= row.height) // the item and its download mark show whole
            // The first tap only downloads; the item has to be tapped again, once isDownloaded is
            // true, to become a sticker.
            tap(activity.binding.emojiRecycler, 2)
            waitFor { !item.isDownloading }
            assertTrue(item.isDownloaded)
            assertTrue(item.path.startsWith(app.filesDir.path))

            tap(activity.binding.emojiRecycler, 2)
            waitFor { activity.binding.img.stickers.size == 1 }
            assertEquals(Color.GREEN, activity.binding.img.stickers[0].bitmap.getPixel(10, 10))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aRemoteItemIsNotFetchedWithDownloadsOffAndAFailedDownloadSaysSo() {
        val activity = open()
        tap(activity.binding.optionRecycler, 2) // Stickers
        val item = activity.stickerRepository.categories.value!![0].items[2]
        // AppFlags.downloadEnabled is global, so it is restored in finally right after the tap,
        // before any assertion can throw and leave it off for other tests.
        AppFlags.downloadEnabled = false
        try {
            tap(activity.binding.stickerRecycler, 2)
        } finally {
            AppFlags.downloadEnabled = true
        }
        assertEquals("we are working on it", ShadowToast.getTextOfLatestToast())
        assertFalse(item.isDownloading)

        // No server runs: the download fails and the item can be tried again.
        tap(activity.binding.stickerRecycler, 2)
        waitFor { !item.isDownloading }
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(item.isDownloaded)
    }

    @Test
    fun aKeyWithFeatureTextShowsThePictureAndTheTextDialogWhoseResultIsAddedThenCloneTakesThePicture() {
        val file = File(app.cacheDir, "pic.png")
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val intent = Intent(app, FourthActivity::class.java)
            .putExtra("key", Uri.fromFile(file).toString()).putExtra("feature", EditorMode.TEXT.name)
        val activity = Robolectric.buildActivity(FourthActivity::class.java, intent).setup().get()
        // The picture named by key decodes off the main thread, so the view is polled until it
        // holds a bitmap, which should be 30 wide like the file.
        waitFor { activity.binding.img.imageBitmap != null }
        assertEquals(30, activity.binding.img.imageBitmap!!.width)
        // With feature TEXT the screen opens the text dialog under the tag textDialog; calling its
        // bitmapCallback directly stands in for the user finishing an edit.
        val dialog = activity.supportFragmentManager.findFragmentByTag("textDialog") as RichTextEditorFragment
        dialog.bitmapCallback!!(BitmapItem(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))
        assertEquals(1, activity.binding.img.stickers.size)

        // Clone hands the shown bitmap over through app.bitmap, as the same object, before
        // starting CloneActivity.
        tap(activity.binding.optionRecycler, 0) // Clone
        assertSame(activity.binding.img.imageBitmap, app.bitmap)
        assertEquals(CloneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
