/*
 * Holds the four views of a card item: root, image, overlay and progress. Because overlay and
 * progress are typed as plain View, one class serves two layouts: one with an ImageView overlay
 * and a ProgressBar, and one with a CardView overlay and a TextView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardItemBinding {
    @NonNull
    public final ImageView image;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final View overlay;
    @NonNull
    public final View progress;

    public CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
                           @NonNull ImageView overlay, @NonNull ProgressBar progress)
    {
        this.root = rootView;
        this.image = image;
        this.overlay = overlay;
        this.progress = progress;
    }

    /**
     * Takes overlay before image, unlike the first constructor; the argument types decide which
     * constructor runs.
     */
    public CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView overlay,
                           @NonNull ImageView image, @NonNull TextView progress)
    {
        this.root = rootView;
        this.overlay = overlay;
        this.image = image;
        this.progress = progress;
    }
}
