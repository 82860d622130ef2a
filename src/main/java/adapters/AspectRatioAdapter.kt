/*
 * Shows each AspectRatioOption as a card inflated from crop_ratio_item. The selection is kept in
 * the options' own isSelected flags, not in the adapter, so the caller's list is shared state. A
 * tap rewrites every flag, rebinds the whole list so the highlight moves, and only then calls
 * onPick. After any tap, only the tapped option is selected.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.R
import options.AspectRatioOption

/** The ratio cards of the crop screen; a tap marks the card selected and hands its option to [onPick]. */
class AspectRatioAdapter(
    private val context: Context,
    private val options: List<AspectRatioOption>,
    private val onPick: (AspectRatioOption) -> Unit,
) : RecyclerView.Adapter<AspectRatioAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! throws at inflation if crop_ratio_item has no view with this id.
         */
        val icon: ImageView = view.findViewById(R.id.ratioImg)!!
        val title: TextView = view.findViewById(R.id.ratioTxt)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.crop_ratio_item, parent, false))

    override fun getItemCount() = options.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = options[position]
        holder.icon.setImageResource(option.iconRes)
        holder.title.text = option.title
        holder.itemView.isSelected = option.isSelected
        holder.itemView.setOnClickListener {
            // This compares by identity. With options [A, B, C] and a tap on B, A and C become
            // false and B true, even if two options are equal by value.
            options.forEach { it.isSelected = it === option }
            // Every row is rebound because both the old and the new selected card must redraw.
            notifyDataSetChanged()
            onPick(option)
        }
    }
}
