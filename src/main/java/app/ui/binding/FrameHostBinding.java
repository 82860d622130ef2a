package app.ui.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Pairs the root layout with the container view. Both are set once.
 */
public final class FrameHostBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ConstraintLayout rootView;

    public FrameHostBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container)
    {
        this.rootView = rootView;
        this.container = container;
    }
}
