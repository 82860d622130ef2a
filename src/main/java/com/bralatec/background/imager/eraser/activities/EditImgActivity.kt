/*
 * Builds the eraser screen's binding, loads a picture into UltraView once it is laid out, and
 * wires the cards, seek bars and tool list to it. UltraView reports back through EditorListener.
 * The activity supplies brush radius and lift from the two seek bars, shows the progress bar
 * during MAGIC and AUTO work, shows a zoom loupe during erase drags, and enables undo and redo
 * from UltraView's counts. select() is where tools are switched, and it needs a loaded picture
 * because shapes are placed from displayRect. selected is shared with ToolAdapter so the current
 * entry is coloured.
 */
package com.bralatec.background.imager.eraser.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.eraser.tasks.createBitmap
import app.ui.binding.ZoomEditorBinding
import com.bralatec.background.imager.eraser.BgApp
import com.bralatec.background.imager.eraser.R
import com.bralatec.background.imager.eraser.customViews.UltraView
import kotlinx.coroutines.launch
import operation.OperationMode
import kotlin.math.cos
import kotlin.math.sin

/**
 * The eraser: UltraView edits BgApp.bitmap, or the "key" picture; "feature" MAGIC or AUTO starts
 * with that tool, else the erase brush. The tool list holds the tools and then the shapes of the
 * SHAPES tool; inside / outside apply the lasso or the shape. Next hands the edited picture on in
 * BgApp.bitmap to BgImgActivity.
 */
class EditImgActivity : AppCompatActivity(), UltraView.EditorListener {
    /**
     * The binding arguments are positional, so their order must match ZoomEditorBinding's
     * parameters. A missing id throws on first access, which is setContentView in onCreate.
     */
    val binding by lazy {
        val view = layoutInflater.inflate(R.layout.activity_edit_img, null, false)
        fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        ZoomEditorBinding(
            view as ConstraintLayout, find(R.id.cardBottom), find(R.id.ultraView), find(R.id.cardExtra),
            find(R.id.bottomPanel), find(R.id.leftZoom), find(R.id.bottomSeekBar), find(R.id.list),
            find(R.id.progressBar), find(R.id.cardFooter), find(R.id.cardLeft), find(R.id.rightZoom),
            find(R.id.leftPanel), find(R.id.rightPanel), find(R.id.leftSeekBar), find(R.id.cardMiddle),
            find(R.id.cardRight), find(R.id.cardTop)
        )
    }
    private val app by lazy { application as BgApp }
    /**
     * -1 matches no row, so nothing is highlighted until start() selects a tool.
     */
    private var selected = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootView)
        val ultraView = binding.ultraView
        binding.list.adapter = ToolAdapter()
        binding.cardTop.setOnClickListener { next() }
        binding.cardLeft.setOnClickListener { ultraView.undo() }
        binding.cardRight.setOnClickListener { ultraView.redo() }
        binding.cardMiddle.setOnClickListener {
            ultraView.resetCanvas()
            ultraView.clearHistory()
        }
        // clip() acts only in LASSO or SHAPES mode; in other modes these two cards do nothing.
        binding.cardExtra.setOnClickListener { clip(true) }
        binding.cardBottom.setOnClickListener { clip(false) }
        // The cursor follows the bars at once.
        val redraw = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = ultraView.invalidate()
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        binding.bottomSeekBar.setOnSeekBarChangeListener(redraw)
        binding.leftSeekBar.setOnSeekBarChangeListener(redraw)
        // Greys out undo and redo before any picture is loaded; redo reads UltraView's redoStack
        // rather than the count.
        onUndoCountChanged(0)
        // UltraView fits the picture to its measured size, so it is loaded once laid out.
        OneShotPreDrawListener.add(ultraView) {
            val key = intent.getStringExtra("key")
            // With no key the shared BgApp.bitmap is used; if that is null, nothing is loaded and
            // the screen stays empty.
            if (key == null) {
                app.bitmap?.let(::start)
            } else {
                lifecycleScope.launch {
                    // createBitmap hands null for a key it cannot read; the screen then closes
                    // with a toast.
                    createBitmap(key, this@EditImgActivity) { bitmap ->
                        if (bitmap != null) start(bitmap) else {
                            Toast.makeText(this@EditImgActivity, R.string.eraser_unreadable, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun start(bitmap: Bitmap) {
        // The listener is attached before initialize, so any callback raised while initializing
        // already reaches this activity.
        binding.ultraView.listener = this
        binding.ultraView.initialize(bitmap)
        val feature = intent.getStringExtra("feature")
        // The extra is matched against mode names. A missing or unknown name gives -1, which is
        // coerced to 0 (ERASE). For example, "AUTO" gives 3, and "SHAPES" would pick index 4, the
        // circle.
        select(TOOLS.indexOfFirst { it.second.name == feature }.coerceAtLeast(0))
    }

    private fun select(position: Int) {
        val ultraView = binding.ultraView
        val mode = TOOLS[position].second
        // Shapes are placed from displayRect, so this needs start() to have initialized UltraView.
        if (mode == OperationMode.SHAPES) {
            val picture = ultraView.displayRect
            // For a 800×600 display rect, r is 150, so the shape spans 300 px, half the shorter
            // side. Position 6 minus FIRST_SHAPE gives shape 2, the triangle.
            ultraView.shapeTool.cachedPath = shapePath(position - FIRST_SHAPE, picture.centerX(),
                picture.centerY(), minOf(picture.width(), picture.height()) / 4f)
            // Resetting the transform makes the new shape start unmoved, even if the previous
            // shape was dragged.
            ultraView.shapeTool.transform.reset()
        }
        ultraView.setOperation(mode)
        // Hidden, not gone, so that UltraView keeps its size.
        binding.bottomPanel.isInvisible = mode != OperationMode.ERASE
        binding.rightPanel.isInvisible = mode != OperationMode.LASSO && mode != OperationMode.SHAPES
        selected = position
        // Rebinds every row so both the old and the new entry change colour.
        binding.list.adapter?.notifyDataSetChanged()
    }

    private fun clip(inside: Boolean) {
        when (binding.ultraView.operationMode) {
            OperationMode.LASSO -> binding.ultraView.lassoClip(inside)
            OperationMode.SHAPES -> binding.ultraView.shapeClip(inside)
            else -> {}
        }
    }

    private fun next() {
        // If withBits hands null, nothing is stored and the screen stays open.
        binding.ultraView.withBits { bitmap ->
            if (bitmap != null) {
                app.bitmap = bitmap
                startActivity(Intent(this, BgImgActivity::class.java))
            }
        }
    }

    private fun showProgress(loading: Boolean) {
        binding.progressBar.isVisible = loading
    }

    private fun failed() {
        showProgress(false)
        Toast.makeText(this, R.string.eraser_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onBitmapChanged(bitmap: Bitmap) {
        binding.leftZoom.bitmap = bitmap
        binding.rightZoom.bitmap = bitmap
    }

    /** Brush radius in screen pixels. */
    override fun getBrushRadius() = binding.bottomSeekBar.progress + 5f

    /** How far above the finger the brush works, in screen pixels. */
    override fun getBrushLift() = binding.leftSeekBar.progress.toFloat()

    /**
     * MAGIC and AUTO share one spinner. A failure hides it and shows a toast.
     */
    override fun onAutoFail() = failed()
    override fun onAutoLoading() = showProgress(true)
    override fun onAutoSuccess() = showProgress(false)
    override fun onMagicFail() = failed()
    override fun onMagicLoading() = showProgress(true)
    override fun onMagicSuccess() = showProgress(false)

    // The loupe shows on the side away from the finger.
    override fun onEraseDragLeft(x: Float, y: Float, radius: Float, scale: Float) {
        // The other loupe is hidden first, so only one shows at a time.
        binding.leftZoom.isVisible = false
        binding.rightZoom.show(x, y, radius)
    }

    override fun onEraseDragRight(x: Float, y: Float, radius: Float, scale: Float) {
        binding.rightZoom.isVisible = false
        binding.leftZoom.show(x, y, radius)
    }

    override fun onEraseFinished() {
        binding.leftZoom.isVisible = false
        binding.rightZoom.isVisible = false
    }

    /**
     * Resets the undo card as if the count were zero; redo still follows the stack.
     */
    override fun onCleared() = onUndoCountChanged(0)

    override fun onUndoCountChanged(count: Int) {
        enable(binding.cardLeft, count > 0)
        enable(binding.cardRight, binding.ultraView.redoStack.isNotEmpty())
    }

    private fun enable(card: View, enabled: Boolean) {
        card.isEnabled = enabled
        // Disabled cards are dimmed to 40% as well as made unclickable.
        card.alpha = if (enabled) 1f else 0.4f
    }

    /** The tool list: one word per entry; the selected one in the theme colour. */
    private inner class ToolAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = TOOLS.size

        /**
         * Rows are built in code; the padding is in raw pixels, not dp.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as TextView
            view.setText(TOOLS[position].first)
            view.setTextColor(ContextCompat.getColor(view.context,
                if (position == selected) R.color.theme_color else R.color.cardTxtClr))
            // The position is read at tap time, so a recycled holder reports its current row.
            view.setOnClickListener { select(holder.bindingAdapterPosition) }
        }
    }

    companion object {
        /**
         * The order matters. Index 4 must be the first SHAPES entry (FIRST_SHAPE), and the shape
         * entries must follow shapePath's order: circle, square, triangle, star.
         */
        val TOOLS = listOf(
            R.string.eraser_erase to OperationMode.ERASE, R.string.eraser_lasso to OperationMode.LASSO,
            R.string.eraser_magic to OperationMode.MAGIC, R.string.eraser_auto to OperationMode.AUTO,
            R.string.eraser_circle to OperationMode.SHAPES, R.string.eraser_square to OperationMode.SHAPES,
            R.string.eraser_triangle to OperationMode.SHAPES, R.string.eraser_star to OperationMode.SHAPES
        )
        const val FIRST_SHAPE = 4

        /** Shape [index] (circle, square, triangle, star) around ([cx], [cy]) with radius [r], in view pixels. */
        fun shapePath(index: Int, cx: Float, cy: Float, r: Float) = Path().apply {
            when (index) {
                0 -> addCircle(cx, cy, r, Path.Direction.CW)
                1 -> addRect(cx - r, cy - r, cx + r, cy + r, Path.Direction.CW)
                else -> {
                    // A triangle is a three-pointed star whose inner corners lie on its sides.
                    val points = if (index == 2) 3 else 5
                    // Star points sit at r and their notches at 0.4 r.
                    val inner = if (index == 2) 0.5f else 0.4f
                    // There are twice as many vertices as points, alternating outer and inner
                    // radius.
                    for (i in 0 until points * 2) {
                        val radius = if (i % 2 == 0) r else r * inner
                        // Each step turns π/points, starting at -π/2 so the first point is
                        // straight up on screen. For a triangle, i=0 gives (cx, cy - r), and i=1
                        // sits at -30° with radius 0.5 r.
                        val angle = Math.PI * i / points - Math.PI / 2
                        val x = cx + radius * cos(angle).toFloat()
                        val y = cy + radius * sin(angle).toFloat()
                        // The first vertex starts the subpath; the others are joined to it and
                        // close() ends the outline.
                        if (i == 0) moveTo(x, y) else lineTo(x, y)
                    }
                    close()
                }
            }
        }
    }
}
