/*
 * Runs the draft gallery against PNGs saved with DraftManager into the Draft folder of external
 * files. Each test writes its drafts before start, which waits for the view model to list them.
 * The tests count rows, open one draft, delete one through the confirm dialog, and check the empty
 * state.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bralatec.background.imager.eraser.R
import helpers.DraftManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viewmodels.GalleryViewModel

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir = File(app.getExternalFilesDir(null), "Draft")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each name becomes a 10x10 draft saved into dir, which is created on first use; the results
     * are kept so the open test can match the path it receives.
     */
    private fun drafts(vararg names: String) = names.map {
        DraftManager(app).saveDraft(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), File(dir.apply { mkdirs() }, it))
    }

    private fun start(): GalleryActivity {
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        // The view model comes from the activity's own store, so this is the instance the screen
        // fills.
        val files = ViewModelProvider(activity).get(GalleryViewModel::class.java).files
        // The drafts are listed on Dispatchers.IO.
        val deadline = System.currentTimeMillis() + 5000
        while (files.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }
        idle()
        return activity
    }

    /**
     * childCount counts laid-out rows, which matches the draft count only while every row fits on
     * screen.
     */
    private fun rows(activity: GalleryActivity) = activity.binding.list.childCount

    private fun delete(activity: GalleryActivity, row: Int, yes: Boolean) {
        activity.binding.list.findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<View>(R.id.deleteDraft)!!.performClick()
        // The idle lets the confirm dialog show before its button is looked up.
        idle()
        (activity.confirmDialog.dialog as AlertDialog)
            .getButton(if (yes) DialogInterface.BUTTON_POSITIVE else DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    @Test
    fun twoDraftsGiveTwoRowsAndATapOpensOneOnTheBackgroundScreen() {
        val files = drafts("a.png", "b.png")
        val activity = start()
        assertEquals(2, rows(activity))

        activity.binding.list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(BgImgActivity::class.java.name, intent.component!!.className)
        assertEquals("DRAFT", intent.getStringExtra("feature"))
        assertTrue(intent.getStringExtra("draft") in files.map { it.path })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteRemovesTheTappedDraftOnlyAfterYes() {
        drafts("a.png", "b.png")
        val activity = start()
        // Row 1 is the one deleted, so the draft at row 0 is expected to stay both on disk and in
        // the adapter.
        val kept = activity.adapter.items[0].draft
        delete(activity, 1, yes = false)
        assertEquals(2, rows(activity))
        assertEquals(2, dir.listFiles()!!.size)

        delete(activity, 1, yes = true)
        assertEquals(1, rows(activity))
        assertEquals(listOf(kept), dir.listFiles()!!.map { it.path })
        assertEquals(kept, activity.adapter.items.single().draft)
    }

    @Test
    fun noDraftsShowsTheMessageAndTheBackArrowCloses() {
        val activity = start()
        // With no drafts the title view carries the empty message and the list is hidden.
        assertEquals(View.VISIBLE, activity.binding.title.visibility)
        assertEquals(View.GONE, activity.binding.list.visibility)
        activity.binding.image.performClick()
        assertTrue(activity.isFinishing)
    }
}
