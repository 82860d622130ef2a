package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.RecyclerView
import app.imager.decode.ImageLoader
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.customViews.ThirdView
import modes.FrameEditMode

/**
 * The frame screen: the "key" photo on ThirdView under a frame picture, clipped inside or outside a
 * vector shape, with an overlay picture at a chosen opacity. The mode buttons pick what a touch moves. Save draws the
 * composition at the photo's size into BgApp.resultBitmap and opens SaveImgActivity.
 */
class FrameActivity : AppCompatActivity() {
    val thirdView by lazy { findViewById<ThirdView>(R.id.thirdView)!! }
    private val opacitySeekBar by lazy { findViewById<SeekBar>(R.id.opacitySeekBar)!! }
    private val app by lazy { application as BgApp }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frame)
        intent.getStringExtra("key")?.let { key ->
            ImageLoader.load(this, key) { bitmap -> bitmap?.let { thirdView.doOnLayout { thirdView.setBaseBitmap(bitmap) } } }
        }
        val size = (resources.displayMetrics.density * 56).toInt()
        findViewById<RecyclerView>(R.id.shapeList)!!.adapter = ViewListAdapter(SHAPES.size, { context ->
            ImageView(context).apply { layoutParams = RecyclerView.LayoutParams(size, size) }
        }, { view, i -> view.setImageResource(SHAPES[i]) }) { thirdView.setShape(SHAPES[it]) }
        // The frame picture lies over the photo; while it is on, Photo mode moves the photo under it.
        findViewById<TextView>(R.id.frameToggle)!!.setOnClickListener {
            thirdView.setMaskBitmap(if (thirdView.maskBitmap == null) BitmapFactory.decodeResource(resources, R.drawable.frame_border) else null)
        }
        findViewById<TextView>(R.id.clipInside)!!.setOnClickListener { clip(true) }
        findViewById<TextView>(R.id.clipOutside)!!.setOnClickListener { clip(false) }
        opacitySeekBar.onProgress {
            thirdView.paint.alpha = it
            thirdView.invalidate()
        }
        val modes = mapOf(R.id.modePhoto to FrameEditMode.NONE, R.id.modeOverlay to FrameEditMode.OVERLAY, R.id.modeShape to FrameEditMode.SHAPES)
        for ((id, mode) in modes) findViewById<TextView>(id)!!.setOnClickListener {
            if (mode == FrameEditMode.OVERLAY && thirdView.overlayBitmap == null) {
                thirdView.setOverlayBitmap(BitmapFactory.decodeResource(resources, R.drawable.frame_overlay), opacitySeekBar.progress)
            }
            thirdView.setMode(mode)
            for ((otherId, otherMode) in modes) {
                findViewById<TextView>(otherId)!!.setTextColor(ContextCompat.getColor(this, if (otherMode == mode) R.color.theme_color else R.color.cardTxtClr))
            }
        }
        findViewById<TextView>(R.id.saveButton)!!.setOnClickListener { save() }
    }

    /** Keeps the photo inside ([inside]) or outside the shape; the outline preview is turned off. */
    private fun clip(inside: Boolean) {
        thirdView.clipEnabled = true
        thirdView.clipInverted = inside
        thirdView.setShapeDrawing(false)
    }

    private fun save() {
        val base = thirdView.baseBitmap ?: return
        val rect = thirdView.imageRect
        val result = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The view draws the photo over imageRect; this maps that rect back onto the photo's pixels.
        canvas.scale(base.width / rect.width(), base.height / rect.height())
        canvas.translate(-rect.left, -rect.top)
        val outline = thirdView.drawShapeOutline
        thirdView.drawShapeOutline = false
        thirdView.draw(canvas)
        thirdView.drawShapeOutline = outline
        app.resultBitmap = result
        startActivity(Intent(this, SaveImgActivity::class.java))
    }

    companion object {
        /** The shapes that ship with the app (plain vector drawables). */
        val SHAPES = listOf(R.drawable.frame_heart, R.drawable.frame_circle, R.drawable.frame_star)
    }
}
