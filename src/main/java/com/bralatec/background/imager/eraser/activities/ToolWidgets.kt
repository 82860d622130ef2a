package com.bralatec.background.imager.eraser.activities

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView

/** A list of [count] views made by [create] and filled by [bind]; a tap on item i calls [onPick]. */
class ViewListAdapter<V : View>(
    private val count: Int,
    private val create: (Context) -> V,
    private val bind: (V, Int) -> Unit,
    private val onPick: (Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(create(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        bind(holder.itemView as V, position)
        holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
    }
}

/** Calls [onChange] with every new progress of the seek bar. */
fun SeekBar.onProgress(onChange: (Int) -> Unit) = setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
})
