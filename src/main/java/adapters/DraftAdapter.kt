/*
 * Shows saved drafts as thumbnails that Glide loads from each model's draft file path. The adapter
 * only reports taps: the row and its delete icon both call callback, and the caller decides what
 * follows, including removing the entry from items. items is a public mutable list that the caller
 * fills, so each change to it needs a matching notify call before the list redraws.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.R
import com.bumptech.glide.Glide
import models.DraftFileModel
import java.io.File

/** The drafts list: a thumbnail per draft and a delete button; [callback] gets (model, position, delete). */
class DraftAdapter(
    private val context: Context,
    private val callback: (DraftFileModel, Int, Boolean) -> Unit,
) : RecyclerView.Adapter<DraftAdapter.Holder>() {
    @JvmField
    val items = ArrayList<DraftFileModel>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.draftImg)!!
        val delete: ImageView = view.findViewById(R.id.deleteDraft)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_draft, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val model = items[position]
        Glide.with(context).load(File(model.draft)).into(holder.thumbnail)
        // bindingAdapterPosition is read at tap time rather than at bind time, so it stays correct
        // after rows above this one are removed. It is RecyclerView.NO_POSITION (-1) while the row
        // is being removed.
        holder.itemView.setOnClickListener { callback(model, holder.bindingAdapterPosition, false) }
        holder.delete.setOnClickListener { callback(model, holder.bindingAdapterPosition, true) }
    }
}
