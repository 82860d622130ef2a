/*
 * Holds ten views of a screen: a custom SecondView, two MaterialCardViews, four RecyclerViews, a
 * ProgressBar, and two ConstraintLayouts for the root and a panel. Each is set once in the
 * constructor.
 */
package app.ui.binding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.bralatec.background.imager.eraser.customViews.SecondView;

public final class ProgressScreenBinding {
    @NonNull
    public final SecondView secondView;
    @NonNull
    public final MaterialCardView cardFooter;
    @NonNull
    public final MaterialCardView cardHeader;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final RecyclerView listBottom;
    @NonNull
    public final RecyclerView listMiddle;
    @NonNull
    public final RecyclerView listTop;
    @NonNull
    public final ConstraintLayout panel;
    @NonNull
    public final RecyclerView thumbnails;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Arguments run rootView, cardFooter, listBottom, listMiddle, listTop, panel, secondView,
     * thumbnails, progressBar, cardHeader. The four RecyclerViews share a type, so a swapped pair
     * still compiles and binds lists to the wrong fields.
     */
    public ProgressScreenBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardFooter,
                                 @NonNull RecyclerView listBottom, @NonNull RecyclerView listMiddle,
                                 @NonNull RecyclerView listTop, @NonNull ConstraintLayout panel,
                                 @NonNull SecondView secondView, @NonNull RecyclerView thumbnails,
                                 @NonNull ProgressBar progressBar, @NonNull MaterialCardView cardHeader)
    {
        this.rootView = rootView;
        this.cardFooter = cardFooter;
        this.cardHeader = cardHeader;
        this.listBottom = listBottom;
        this.listMiddle = listMiddle;
        this.listTop = listTop;
        this.panel = panel;
        this.secondView = secondView;
        this.thumbnails = thumbnails;
        this.progressBar = progressBar;
    }
}
