package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.modelClass.ImagesModel
import com.bumptech.glide.Glide

/**
 * The items of one emoji or sticker category. A remote item shows the download mark until it is
 * downloaded, and the spinner while it downloads. A tap hands (item, position, category) to onItemClick.
 */
open class ImagesAdapter(private val context: Context) : RecyclerView.Adapter<CardHolder>() {
    var onItemClick: (ImagesModel, Int, String) -> Unit = { _, _, _ -> }
    private var categoryCode = ""
    private val items = ArrayList<ImagesModel>()

    fun setItems(categoryCode: String, list: List<ImagesModel>) {
        this.categoryCode = categoryCode
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardHolder.image(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val item = items[position]
        if (item.isDownloaded) Glide.with(context).load(item.path).into(holder.binding.image)
        else holder.binding.image.setImageDrawable(null)
        holder.binding.overlay.visibility = if (item.isDownloaded || item.isDownloading) View.GONE else View.VISIBLE
        holder.binding.progress.visibility = if (item.isDownloading) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onItemClick(item, holder.adapterPosition, categoryCode) }
    }
}

class EmojiAdapter(context: Context) : ImagesAdapter(context)

class StickerAdapter(context: Context) : ImagesAdapter(context)
