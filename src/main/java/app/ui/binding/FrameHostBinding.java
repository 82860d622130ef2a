package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralatec.background.imager.eraser.R;

/**
 * Pairs the root layout with the container view. Both are set once.
 * It is the binding of activity_main, whose fragContainer holds MainActivity's fragments.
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

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameHostBinding inflate(@NonNull LayoutInflater inflater) {
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.activity_main, null, false);
        return new FrameHostBinding(root, root.findViewById(R.id.fragContainer));
    }
}
