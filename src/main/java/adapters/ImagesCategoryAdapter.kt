/*
 * Lists emoji or sticker categories as card rows. Each row's picture is the first downloaded item
 * of its category, and its label is the category name. A tap passes the category's item list and
 * name to callback, which does nothing until the caller replaces it. The Emoji and Sticker
 * subclasses add nothing; they only give the two panels distinct types.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralatec.background.imager.eraser.modelClass.CategoryModel
import com.bralatec.background.imager.eraser.modelClass.ImagesModel
import com.bumptech.glide.Glide

/** The categories of the emoji or sticker panel; a tap hands the category's items and name to callback. */
open class ImagesCategoryAdapter(private val context: Context) : RecyclerView.Adapter<CardHolder>() {
    var callback: (List<ImagesModel>, String) -> Unit = { _, _ -> }
    val items = ArrayList<CategoryModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CardHolder.card(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val category = items[position]
        // When no item of the category is downloaded yet, the model passed to Glide is null and no
        // picture from the category is shown.
        Glide.with(context).load(category.items.firstOrNull { it.isDownloaded }?.path).into(holder.binding.image)
        (holder.binding.progress as TextView).text = category.name
        holder.itemView.setOnClickListener { callback(category.items, category.name) }
    }
}

class EmojiCategoryAdapter(context: Context) : ImagesCategoryAdapter(context)

class StickerCategoryAdapter(context: Context) : ImagesCategoryAdapter(context)
