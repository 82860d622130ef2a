/*
 * Holds a list item's root layout, title, image and nested RecyclerView, set once by the
 * constructor, which takes title before image.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ImageListItemBinding
{
 @NonNull
 public final ConstraintLayout root;
 @NonNull
 public final ImageView image;
 @NonNull
 public final RecyclerView list;
 @NonNull
 public final TextView title;

 public ImageListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
                             @NonNull ImageView image, @NonNull RecyclerView list)
 {
 this.root = rootView;
 this.title = title;
 this.image = image;
 this.list = list;
 }
}
