/*
 * Binds a list of ToolItems to card rows: each row shows the tool's icon and title, and a tap
 * passes that ToolItem to onSelected. The list is read as given and never changed here, so row
 * count and order follow the caller's list.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.modelClass.ToolItem

/** The decorate screen's tool bar; a tap hands the tool to onSelected. */
class CategoryAdapter(
    private val context: Context,
    private val tools: List<ToolItem>,
    private val onSelected: (ToolItem) -> Unit,
) : RecyclerView.Adapter<CardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardHolder.card(parent)

    override fun getItemCount() = tools.size

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val tool = tools[position]
        holder.binding.image.setImageResource(tool.iconRes)
        (holder.binding.progress as TextView).text = tool.title
        holder.itemView.setOnClickListener { onSelected(tool) }
    }
}
