/*
 * Holds ten views of a screen: four ImageView buttons (back, share, save, close), a title
 * TextView, a RecyclerView, a CoordinatorLayout, and three ConstraintLayouts for root, toolbar and
 * footer. Each is assigned once in the constructor and never changes.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class MainScreenBinding {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final ConstraintLayout footer;
    @NonNull
    public final ImageView saveButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout toolbar;
    @NonNull
    public final TextView titleText;

    /**
     * Four arguments are ImageView, passed 2nd, 4th, 5th and 6th, and three are ConstraintLayout:
     * rootView first, footer seventh and toolbar last. Swapping two of one type compiles but
     * mislabels the buttons or panels.
     */
    public MainScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
                             @NonNull CoordinatorLayout coordinator, @NonNull ImageView shareButton,
                             @NonNull ImageView saveButton, @NonNull ImageView closeButton,
                             @NonNull ConstraintLayout footer, @NonNull TextView titleText,
                             @NonNull RecyclerView list, @NonNull ConstraintLayout toolbar)
    {
        this.rootView = rootView;
        this.backButton = backButton;
        this.coordinator = coordinator;
        this.shareButton = shareButton;
        this.footer = footer;
        this.saveButton = saveButton;
        this.closeButton = closeButton;
        this.list = list;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }
}
