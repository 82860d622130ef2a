/*
 * Sets up GPUImage on the GLSurfaceView, loads the photo and lists FILTERS. Choosing an entry
 * builds a fresh filter, applies the seek bar's current strength and hands the filter to GPUImage.
 * Later seek bar moves tune that same instance and request a render. onCreate ends with choose(0),
 * so filter is set before the seek bar listener can read it. The GL view is paused and resumed
 * along with the activity.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.imager.decode.ImageLoader
import app.ui.binding.GlPreviewBinding
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The filter screen: GPUImage shows the "key" photo on the GLSurfaceView through the filter chosen
 * in the list, at the strength of the seek bar. Save hands GPUImage's filtered picture to
 * BgApp.resultBitmap and opens SaveImgActivity.
 */
class FilterActivity : AppCompatActivity() {
    /**
     * The binding arguments are positional and must match GlPreviewBinding's parameter order.
     */
    val binding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_filter, null, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        GlPreviewBinding(view as ConstraintLayout, find(R.id.cardBottom), find(R.id.glView), find(R.id.list), find(R.id.cardTop), find(R.id.seekBar))
    }
    private val app by lazy { application as BgApp }
    lateinit var gpuImage: GPUImage
    /**
     * Stays null until the loader delivers a bitmap, and save() does nothing before then.
     */
    var photo: Bitmap? = null
        private set
    private var choice = FILTERS[0]

    /** The filter GPUImage draws with. */
    lateinit var filter: GPUImageFilter
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        gpuImage = GPUImage(this)
        gpuImage.setGLSurfaceView(binding.glView)
        // Without a key no photo is set, and the preview stays empty.
        intent.getStringExtra("key")?.let { key ->
            ImageLoader.load(this, key) { bitmap -> bitmap?.let { photo = it; gpuImage.setImage(it) } }
        }
        binding.list.adapter = ViewListAdapter(FILTERS.size, { context ->
            TextView(context).apply { setPadding(32, 24, 32, 24) }
        }, { view, i -> view.setText(FILTERS[i].title) }, ::choose)
        // Progress is divided by 100 to give the strength; progress 50, for example, gives 0.5.
        binding.seekBar.onProgress { strength ->
            choice.adjust?.invoke(filter, strength / 100f)
            gpuImage.requestRender()
        }
        binding.cardTop.setOnClickListener { save() }
        choose(0)
    }

    override fun onResume() {
        super.onResume()
        // GLSurfaceView must follow the activity's resume and pause so its GL thread starts and
        // stops with it.
        binding.glView.onResume()
    }

    override fun onPause() {
        binding.glView.onPause()
        super.onPause()
    }

    private fun choose(index: Int) {
        choice = FILTERS[index]
        // A new instance is built on each pick, so the entry's adjust always casts the class that
        // its own create made.
        filter = choice.create()
        choice.adjust?.invoke(filter, binding.seekBar.progress / 100f)
        // Entries without adjust disable the bar; moving it would have no effect.
        binding.seekBar.isEnabled = choice.adjust != null
        gpuImage.setFilter(filter)
    }

    private fun save() {
        val source = photo ?: return
        // GPUImage renders off screen and waits for its GL thread, so not on the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            val result = gpuImage.getBitmapWithFilterApplied(source)
            withContext(Dispatchers.Main) {
                app.resultBitmap = result
                startActivity(Intent(this@FilterActivity, SaveImgActivity::class.java))
            }
        }
    }

    /** A filter of the list: how to make it, and how a strength of 0..1 sets it (null: it has none). */
    class FilterChoice(val title: Int, val create: () -> GPUImageFilter, val adjust: ((GPUImageFilter, Float) -> Unit)? = null)

    companion object {
        /**
         * Strength s runs from 0 to 1. Contrast and saturation map it to 0..2, and brightness to
         * -0.5..0.5. At s = 0.5 each of these three is at GPUImage's neutral value: 1, 0 and 1.
         */
        val FILTERS = listOf(
            FilterChoice(R.string.filter_none, ::GPUImageFilter),
            FilterChoice(R.string.filter_grayscale, ::GPUImageGrayscaleFilter),
            FilterChoice(R.string.filter_sepia, ::GPUImageSepiaToneFilter) { f, s -> (f as GPUImageSepiaToneFilter).setIntensity(s) },
            FilterChoice(R.string.filter_contrast, ::GPUImageContrastFilter) { f, s -> (f as GPUImageContrastFilter).setContrast(s * 2f) },
            FilterChoice(R.string.filter_brightness, ::GPUImageBrightnessFilter) { f, s -> (f as GPUImageBrightnessFilter).setBrightness(s - 0.5f) },
            FilterChoice(R.string.filter_saturation, ::GPUImageSaturationFilter) { f, s -> (f as GPUImageSaturationFilter).setSaturation(s * 2f) },
        )
    }
}
