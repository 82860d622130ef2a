package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.imager.decode.ImageLoader
import app.ui.binding.CollageEditorBinding
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.customViews.CollageAdapterView
import models.CollageModel
import models.CollagePiece
import utils.ImageLayoutUtils
import kotlin.math.min

/**
 * The collage screen: the photos picked on home ("keys") fill the cells of the chosen layout in
 * order; a tap on an empty cell picks a photo for it. Save renders the collage at its layout size
 * into BgApp.resultBitmap and opens SaveImgActivity.
 */
class CollageActivity : AppCompatActivity() {
    val binding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_collage, null, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        CollageEditorBinding(
            view as ConstraintLayout, find(R.id.cardAdd), find(R.id.cardBorder), find(R.id.borderSeekBar),
            find(R.id.borderLabel), find(R.id.toolsPanel), find(R.id.collageView), find(R.id.cardColor),
            find(R.id.bottomList), find(R.id.spacingLabel), find(R.id.cardGrid), find(R.id.titleLabel),
            find(R.id.thumbnails), find(R.id.colorSeekBar), find(R.id.cardLayout), find(R.id.spacingSeekBar)
        )
    }
    private val app by lazy { application as BgApp }

    /** The home photos in order, then the picked ones; an entry stays null until decoded, or when it can't be read. */
    private var photos = arrayOf<Bitmap?>()

    /** The picked photo goes into the empty cell that was tapped (still CollageView's selection) and joins [photos]. */
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) ImageLoader.load(this, uri.toString()) { it?.let { photo -> photos += photo; binding.collageView.setBitmap(photo) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootView)
        val collage = binding.collageView
        val keys = intent.getStringArrayListExtra("keys").orEmpty()
        photos = arrayOfNulls(keys.size)
        keys.forEachIndexed { i, key -> ImageLoader.load(this, key) { photos[i] = it; fillCells() } }
        collage.addImageCallback = { picker.launch("image/*") }
        collage.doOnLayout { showLayout(0) }

        val size = (resources.displayMetrics.density * 64).toInt()
        binding.thumbnails.adapter = ViewListAdapter(LAYOUTS.size, { context ->
            CollageAdapterView(context, null).apply { layoutParams = RecyclerView.LayoutParams(size, size) }
        }, { view, i -> view.doOnLayout { view.setPaths(layout(i)) } }, ::showLayout)
        binding.spacingSeekBar.onProgress {
            // 0..100 narrows every cell by up to a fifth about its centre
            collage.scale = 1f - it / 500f
            collage.invalidate()
        }
        fun showBorderColor(hue: Int) {
            collage.overlayColor = Color.HSVToColor(floatArrayOf(hue.toFloat(), 1f, 1f))
            collage.invalidate()
        }
        binding.colorSeekBar.onProgress(::showBorderColor)
        showBorderColor(binding.colorSeekBar.progress) // the border starts at the bar's colour
        binding.cardLayout.setOnClickListener { showPanel(false) }
        binding.cardBorder.setOnClickListener { showPanel(true) }
        findViewById<TextView>(R.id.saveButton)!!.setOnClickListener { save() }
    }

    private fun showPanel(tools: Boolean) {
        binding.toolsPanel.visibility = if (tools) View.VISIBLE else View.GONE
        binding.thumbnails.visibility = if (tools) View.GONE else View.VISIBLE
    }

    /** Fits layout [index] into the view (viewMatrix, baseMatrix, the cells' frames) and fills its cells. */
    private fun showLayout(index: Int) {
        val view = binding.collageView
        val model = layout(index)
        val scale = min(view.width / model.width, view.height / model.height)
        view.viewMatrix.setScale(scale, scale)
        view.viewMatrix.postTranslate(
            ImageLayoutUtils.computeOffset(model.width, scale, view.width.toFloat(), 2f),
            ImageLayoutUtils.computeOffset(model.height, scale, view.height.toFloat(), 2f)
        )
        view.baseMatrix.set(view.viewMatrix)
        model.pieces.forEach { view.viewMatrix.mapRect(it.frame) }
        view.collageModel = model
        view.selectedPiece = null
        view.updateBounds()
        fillCells()
    }

    /** Puts each decoded photo into the empty cell of the same order. */
    private fun fillCells() {
        val view = binding.collageView
        val pieces = view.collageModel?.pieces ?: return
        val selected = view.selectedPiece
        pieces.zip(photos).forEach { (piece, photo) ->
            if (piece.empty && photo != null) {
                view.selectedPiece = piece
                view.setBitmap(photo)
            }
        }
        view.selectedPiece = selected
        view.invalidate()
    }

    private fun save() {
        val view = binding.collageView
        val model = view.collageModel ?: return
        val result = Bitmap.createBitmap(model.width.toInt(), model.height.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The view draws in view coordinates; the inverse of viewMatrix brings it back to layout units.
        canvas.concat(Matrix().also { view.viewMatrix.invert(it) })
        view.draw(canvas)
        app.resultBitmap = result
        startActivity(Intent(this, SaveImgActivity::class.java))
    }

    companion object {
        const val SIZE = 1000f

        /** The layouts that ship with the app: each cell is left, top, right, bottom in a SIZE square. */
        val LAYOUTS = listOf(
            listOf(floatArrayOf(0f, 0f, 500f, 1000f), floatArrayOf(500f, 0f, 1000f, 1000f)),
            listOf(floatArrayOf(0f, 0f, 1000f, 500f), floatArrayOf(0f, 500f, 1000f, 1000f)),
            listOf(floatArrayOf(0f, 0f, 500f, 1000f), floatArrayOf(500f, 0f, 1000f, 500f), floatArrayOf(500f, 500f, 1000f, 1000f)),
            listOf(
                floatArrayOf(0f, 0f, 500f, 500f), floatArrayOf(500f, 0f, 1000f, 500f),
                floatArrayOf(0f, 500f, 500f, 1000f), floatArrayOf(500f, 500f, 1000f, 1000f)
            ),
        )

        /** A new model of layout [index], with empty cells. */
        fun layout(index: Int) = CollageModel(SIZE, SIZE, LAYOUTS[index].mapTo(ArrayList()) { cell ->
            CollagePiece(Path().apply { addRect(cell[0], cell[1], cell[2], cell[3], Path.Direction.CW) })
        })
    }
}
