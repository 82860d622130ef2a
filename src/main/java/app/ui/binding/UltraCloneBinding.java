/*
 * Holds the clone screen's eleven views: an UltraCloneView, four MaterialCardViews, apply and undo
 * Buttons, an opacity SeekBar, a label, and the root and tools-panel layouts. It can also build
 * itself from a layout resource: inflate creates the view tree, looks up each child by id and
 * hands the results to the constructor in parameter order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.bralatec.background.imager.eraser.R;
import com.bralatec.background.imager.eraser.customViews.UltraCloneView;

public final class UltraCloneBinding {
    @NonNull
    public final Button applyButton;
    @NonNull
    public final MaterialCardView cardBrush;
    @NonNull
    public final MaterialCardView cardOpacity;
    @NonNull
    public final MaterialCardView cardPreview;
    @NonNull
    public final MaterialCardView cardSize;
    @NonNull
    public final UltraCloneView cloneView;
    @NonNull
    public final TextView label;
    @NonNull
    public final Button undoButton;
    @NonNull
    public final SeekBar opacitySeekBar;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout toolsPanel;

    /**
     * Positions must match what inflate passes: rootView 1st, cardBrush 2nd, applyButton 3rd,
     * cardOpacity 4th, cardPreview 5th, cloneView 6th, toolsPanel 7th, undoButton 8th, cardSize
     * 9th, opacitySeekBar 10th, label 11th. The two Buttons and the four cards share types, so the
     * compiler cannot catch a swap.
     */
    public UltraCloneBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardBrush,
                             @NonNull Button applyButton, @NonNull MaterialCardView cardOpacity,
                             @NonNull MaterialCardView cardPreview, @NonNull UltraCloneView cloneView,
                             @NonNull ConstraintLayout toolsPanel, @NonNull Button undoButton,
                             @NonNull MaterialCardView cardSize, @NonNull SeekBar opacitySeekBar,
                             @NonNull TextView label)
    {
        this.rootView = rootView;
        this.applyButton = applyButton;
        this.cardBrush = cardBrush;
        this.cardOpacity = cardOpacity;
        this.cardPreview = cardPreview;
        this.cardSize = cardSize;
        this.cloneView = cloneView;
        this.label = label;
        this.undoButton = undoButton;
        this.opacitySeekBar = opacitySeekBar;
        this.toolsPanel = toolsPanel;
    }

    /** Inflates activity_clone (CloneActivity) and binds its views. */
    @NonNull
    public static UltraCloneBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the tree comes back detached, and the caller
        // attaches rootView itself. The cast throws ClassCastException if the layout's top element
        // is not a ConstraintLayout.
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.activity_clone, null, false);
        // findViewById is generic, so each result is cast to the type of the parameter it fills,
        // and a view of another type throws ClassCastException here. The ids are listed in
        // constructor order, not field order.
        return new UltraCloneBinding(root, root.findViewById(R.id.cardBrush), root.findViewById(R.id.applyButton),
                root.findViewById(R.id.cardOpacity), root.findViewById(R.id.cardPreview), root.findViewById(R.id.cloneView),
                root.findViewById(R.id.toolsPanel), root.findViewById(R.id.undoButton), root.findViewById(R.id.cardSize),
                root.findViewById(R.id.opacitySeekBar), root.findViewById(R.id.label));
    }
}
