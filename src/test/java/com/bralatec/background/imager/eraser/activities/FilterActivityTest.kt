/*
 * Drives the filter screen under Robolectric on a red 20x20 PNG passed by file URI. It picks
 * filters from the list and reads, through reflection, the strength that reached the GPUImage
 * filter. It then swaps GPUImage for an override so Save can be checked without drawing. The steps
 * must run in this order: the sepia pick reads the progress set earlier, and saving needs the
 * photo loaded first.
 */
package com.bralatec.background.imager.eraser.activities

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bralatec.background.imager.eraser.BgApp
import java.io.File
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterActivityTest {
    private val app = RuntimeEnvironment.getApplication() as BgApp

    /**
     * Each round idles the main looper so work posted from other threads can run, then polls; 200
     * rounds 25 ms apart give up after roughly five seconds of sleeping.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(25) }
        throw AssertionError("timed out")
    }

    /**
     * getDeclaredField sees only fields declared on type itself, not inherited ones, which is why
     * the sepia check passes GPUImageColorMatrixFilter rather than the sepia filter's own class.
     */
    private fun field(owner: Any, type: Class<*>, name: String): Any? =
        type.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun aFilterAtTheSeekBarStrengthGoesToGpuImageAndSaveOpensTheResult() {
        // GPUImage asks for OpenGL ES 2.0
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val file = File(app.filesDir, "filter.png").also { f ->
            f.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val intent = Intent(app, FilterActivity::class.java).putExtra("key", Uri.fromFile(file).toString())
        val a = Robolectric.buildActivity(FilterActivity::class.java, intent).setup().get()
        waitFor { a.photo != null }
        val list = a.binding.list
        fun pick(i: Int) {
            // Scrolling and then idling lets RecyclerView lay the row out;
            // findViewHolderForAdapterPosition gives null for a row that is not laid out.
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }

        // Positions are found by filter type, so the test does not hang on list order; progress 80
        // is expected to give contrast 1.6 here and sepia intensity 0.8 below, that is 80/100 and
        // twice that.
        pick(FilterActivity.FILTERS.indexOfFirst { it.create() is GPUImageContrastFilter })
        a.binding.seekBar.progress = 80
        val contrast = field(a.gpuImage, GPUImage::class.java, "filter") as GPUImageContrastFilter
        assertEquals(1.6f, field(contrast, GPUImageContrastFilter::class.java, "contrast") as Float, 1e-4f)
        // a newly chosen filter starts at the seek bar's strength; one without a strength locks it
        pick(FilterActivity.FILTERS.indexOfFirst { it.create() is GPUImageSepiaToneFilter })
        val sepia = field(a.gpuImage, GPUImage::class.java, "filter")!!
        assertEquals(0.8f, field(sepia, GPUImageColorMatrixFilter::class.java, "intensity") as Float, 1e-4f)
        pick(FilterActivity.FILTERS.indexOfFirst { it.adjust == null })
        assertFalse(a.binding.seekBar.isEnabled)

        // GL does not draw here: GPUImage's output is handed in
        val output = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
        // The override asserts that Save hands it the loaded photo itself and returns a fixed
        // bitmap, so the identity check below proves that exact object reached resultBitmap.
        a.gpuImage = object : GPUImage(a) {
            override fun getBitmapWithFilterApplied(bitmap: Bitmap) = output.also { assertSame(a.photo, bitmap) }
        }
        a.binding.cardTop.performClick()
        waitFor { app.resultBitmap === output }
        assertEquals(SaveImgActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
