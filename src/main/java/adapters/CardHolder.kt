/*
 * Inflates the two row layouts of the decorate screen's lists and wraps each in a CardItemBinding,
 * so one holder type serves both the picture adapters and the tool and category adapters. Each
 * factory inflates into parent without attaching, because RecyclerView attaches rows itself, and
 * then finds the child views by id. The holder keeps no state of its own; adapters reach a row's
 * views only through binding.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding
import com.bralatec.background.imager.eraser.R

/** A row of the decorate screen's lists. */
class CardHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        /** An emoji or sticker row: picture, download mark, progress. */
        fun image(parent: ViewGroup): CardHolder {
            // The cast requires decorate_image_item's root to be a ConstraintLayout. If any of the
            // three ids is missing, the !! throws as the row is created.
            val root = LayoutInflater.from(parent.context).inflate(R.layout.decorate_image_item, parent, false) as ConstraintLayout
            return CardHolder(CardItemBinding(root, root.findViewById<ImageView>(R.id.image)!!,
                root.findViewById<ImageView>(R.id.overlay)!!, root.findViewById<ProgressBar>(R.id.progress)!!))
        }

        /** A tool or category row: icon on a card, name. */
        fun card(parent: ViewGroup): CardHolder {
            val root = LayoutInflater.from(parent.context).inflate(R.layout.decorate_card_item, parent, false) as ConstraintLayout
            // Here the CardView is passed second, before the icon, and the last view is a TextView
            // under the progress id. That is why CategoryAdapter and ImagesCategoryAdapter cast
            // binding.progress to TextView.
            return CardHolder(CardItemBinding(root, root.findViewById<CardView>(R.id.overlay)!!,
                root.findViewById<ImageView>(R.id.image)!!, root.findViewById<TextView>(R.id.progress)!!))
        }
    }
}
