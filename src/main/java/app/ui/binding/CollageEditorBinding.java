/*
 * Holds direct references to sixteen views so callers reach them without lookups: a CollageView
 * canvas, five MaterialCardView tool cards, three SeekBars, three TextViews, two RecyclerViews,
 * and the root and tools-panel layouts. Every field is final, is set once in the constructor and
 * is marked @NonNull.
 */
package app.ui.binding;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.bralatec.background.imager.eraser.customViews.CollageView;

public final class CollageEditorBinding {
    @NonNull
    public final CollageView collageView;
    @NonNull
    public final MaterialCardView cardAdd;
    @NonNull
    public final MaterialCardView cardBorder;
    @NonNull
    public final MaterialCardView cardColor;
    @NonNull
    public final MaterialCardView cardGrid;
    @NonNull
    public final MaterialCardView cardLayout;
    @NonNull
    public final TextView borderLabel;
    @NonNull
    public final RecyclerView bottomList;
    @NonNull
    public final SeekBar borderSeekBar;
    @NonNull
    public final SeekBar colorSeekBar;
    @NonNull
    public final TextView spacingLabel;
    @NonNull
    public final SeekBar spacingSeekBar;
    @NonNull
    public final RecyclerView thumbnails;
    @NonNull
    public final TextView titleLabel;
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Shares the ConstraintLayout type with rootView; it arrives as the sixth constructor
     * argument, while rootView arrives first.
     */
    @NonNull
    public final ConstraintLayout toolsPanel;

    /**
     * Arguments follow an order that differs from the field order: rootView, cardAdd, cardBorder,
     * borderSeekBar, borderLabel, toolsPanel and so on. Five arguments are MaterialCardView and
     * three are SeekBar, so swapping two of the same type still compiles but binds the wrong view
     * to each field.
     */
    public CollageEditorBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardAdd,
                                @NonNull MaterialCardView cardBorder, @NonNull SeekBar borderSeekBar,
                                @NonNull TextView borderLabel, @NonNull ConstraintLayout toolsPanel,
                                @NonNull CollageView collageView, @NonNull MaterialCardView cardColor,
                                @NonNull RecyclerView bottomList, @NonNull TextView spacingLabel,
                                @NonNull MaterialCardView cardGrid, @NonNull TextView titleLabel,
                                @NonNull RecyclerView thumbnails, @NonNull SeekBar colorSeekBar,
                                @NonNull MaterialCardView cardLayout, @NonNull SeekBar spacingSeekBar)
    {
        this.rootView = rootView;
        this.cardAdd = cardAdd;
        this.cardBorder = cardBorder;
        this.cardColor = cardColor;
        this.cardGrid = cardGrid;
        this.cardLayout = cardLayout;
        this.borderLabel = borderLabel;
        this.bottomList = bottomList;
        this.borderSeekBar = borderSeekBar;
        this.collageView = collageView;
        this.colorSeekBar = colorSeekBar;
        this.spacingLabel = spacingLabel;
        this.spacingSeekBar = spacingSeekBar;
        this.thumbnails = thumbnails;
        this.titleLabel = titleLabel;
        this.toolsPanel = toolsPanel;
    }
}
