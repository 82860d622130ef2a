package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.imager.decode.ImageLoader
import app.ui.binding.ProgressScreenBinding
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import helpers.DraftManager
import model.EditorMode
import java.io.File
import kotlin.math.roundToInt

/**
 * The background screen: the cut-out (BgApp.bitmap, or the draft named by "draft" when "feature"
 * is DRAFT) lies on SecondView over a plain colour (listTop) or a picture (listMiddle); SecondView
 * itself drags, pinches and rotates it. Next (cardHeader) hands the composite on to
 * FourthActivity; back keeps the cut-out as a draft.
 */
class BgImgActivity : AppCompatActivity() {
    val binding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_bg_img, null, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        ProgressScreenBinding(
            view as ConstraintLayout, find(R.id.cardFooter), find(R.id.listBottom), find(R.id.listMiddle),
            find(R.id.listTop), find(R.id.panel), find(R.id.secondView), find(R.id.thumbnails),
            find(R.id.progressBar), find(R.id.cardHeader)
        )
    }
    private val app by lazy { application as BgApp }
    private val draftManager by lazy { DraftManager(this) }

    /** The draft this screen was opened with; back writes the cut-out over it instead of adding one. */
    private var draftFile: File? = null
    private var cutOut: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootView)
        if (intent.getStringExtra("feature") == EditorMode.DRAFT.name) {
            draftFile = intent.getStringExtra("draft")?.let(::File)
        }
        val secondView = binding.secondView
        secondView.backgroundColor = COLORS[0]
        binding.listTop.adapter = SwatchAdapter(COLORS.size, { v, i -> v.setBackgroundColor(COLORS[i]) }) {
            secondView.backgroundColor = COLORS[it]
            // The colour shows only while there is no background picture.
            secondView.setBitmap(null)
        }
        binding.listMiddle.adapter = SwatchAdapter(PICTURES.size, { v, i -> v.setImageResource(PICTURES[i]) }) {
            secondView.setBitmap(BitmapFactory.decodeResource(resources, PICTURES[it]))
        }
        binding.cardHeader.setOnClickListener { next() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cutOut?.let { draftManager.saveDraft(it, draftFile) }
                finish()
            }
        })
        // SecondView fits the bitmaps to its measured size, so they are set once it is laid out.
        OneShotPreDrawListener.add(secondView) {
            val draft = draftFile
            if (draft == null) {
                app.bitmap?.let(::showCutOut)
            } else {
                binding.progressBar.visibility = View.VISIBLE
                ImageLoader.load(this, Uri.fromFile(draft).toString()) { bitmap ->
                    binding.progressBar.visibility = View.GONE
                    bitmap?.let(::showCutOut)
                }
            }
        }
    }

    private fun showCutOut(bitmap: Bitmap) {
        cutOut = bitmap
        binding.secondView.setOverlayBitmap(bitmap)
    }

    /** Draws what SecondView shows (inside the background picture, if any) into BgApp.bitmap. */
    private fun next() {
        val secondView = binding.secondView
        if (secondView.overlayBitmap == null) return
        val rect = secondView.imageRect
        val result = Bitmap.createBitmap(rect.width().roundToInt(), rect.height().roundToInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.translate(-rect.left, -rect.top)
        secondView.drawImages(canvas)
        app.bitmap = result
        startActivity(Intent(this, FourthActivity::class.java))
    }

    /** A row of swatches: [paint] shows item i in its ImageView, a tap calls [onPick] with i. */
    private class SwatchAdapter(
        private val count: Int,
        private val paint: (ImageView, Int) -> Unit,
        private val onPick: (Int) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_bg_swatch, parent, false)
        ) {}

        override fun getItemCount() = count

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            paint(holder.itemView as ImageView, position)
            holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
        }
    }

    companion object {
        val COLORS = intArrayOf(Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.GRAY)
        val PICTURES = intArrayOf(R.drawable.bg_pic_sky, R.drawable.bg_pic_grass, R.drawable.bg_pic_sun)
    }
}
