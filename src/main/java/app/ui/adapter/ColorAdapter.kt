/*
 * Shows each colour as a plain square View built in code, without a layout file, with the colour
 * as its background. The list is fixed at construction. A tap returns the colour value itself, not
 * its position.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row of colour swatches; a tap hands the swatch's colour to [onSelected]. */
class ColorAdapter(
    private val context: Context,
    private val colors: List<Int>,
    private val onSelected: (Int) -> Unit,
) : RecyclerView.Adapter<ColorAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        /**
         * Converts 36 dp to pixels. On a density-3 screen the swatch is 108 pixels square, with a
         * 27-pixel gap after it.
         */
        val size = (36 * context.resources.displayMetrics.density).toInt()
        val swatch = View(context)
        swatch.layoutParams = RecyclerView.LayoutParams(size, size).apply { marginEnd = size / 4 }
        return Holder(swatch)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.itemView.setBackgroundColor(colors[position])
        // Reads the colour again at tap time from the same fixed list, so it matches the swatch
        // shown.
        holder.itemView.setOnClickListener { onSelected(colors[position]) }
    }

    override fun getItemCount() = colors.size
}
