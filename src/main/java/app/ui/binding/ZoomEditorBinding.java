/*
 * Holds eighteen views of a screen: a custom UltraView with LeftZoomWindow and RightZoomWindow,
 * seven MaterialCardViews, two AppCompatSeekBars, a RecyclerView, a ProgressBar and four
 * ConstraintLayouts. The constructor only stores each argument in the field of the same name, and
 * no lookup or wiring between views happens here.
 */
package app.ui.binding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.bralatec.background.imager.eraser.customViews.LeftZoomWindow;
import com.bralatec.background.imager.eraser.customViews.RightZoomWindow;
import com.bralatec.background.imager.eraser.customViews.UltraView;

public final class ZoomEditorBinding {
    /**
     * Cards are passed 2nd (cardBottom), 4th (cardExtra), 10th (cardFooter), 11th (cardLeft), and
     * 16th to 18th (cardMiddle, cardRight, cardTop). All are MaterialCardView, so a swap compiles
     * silently.
     */
    @NonNull
    public final MaterialCardView cardBottom;
    @NonNull
    public final MaterialCardView cardExtra;
    @NonNull
    public final MaterialCardView cardFooter;
    @NonNull
    public final MaterialCardView cardLeft;
    @NonNull
    public final MaterialCardView cardMiddle;
    @NonNull
    public final MaterialCardView cardRight;
    @NonNull
    public final MaterialCardView cardTop;
    /**
     * leftZoom arrives 6th and rightZoom 12th in the constructor.
     */
    @NonNull
    public final LeftZoomWindow leftZoom;
    @NonNull
    public final UltraView ultraView;
    /**
     * The two AppCompatSeekBars arrive 7th (bottomSeekBar) and 15th (leftSeekBar); swapping them
     * compiles and reverses which control each field refers to.
     */
    @NonNull
    public final AppCompatSeekBar bottomSeekBar;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final AppCompatSeekBar leftSeekBar;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final RightZoomWindow rightZoom;
    /**
     * The four ConstraintLayouts arrive 1st (rootView), 5th (bottomPanel), 13th (leftPanel) and
     * 14th (rightPanel), so leftPanel and rightPanel sit side by side and are easy to transpose.
     */
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout bottomPanel;
    @NonNull
    public final ConstraintLayout leftPanel;
    @NonNull
    public final ConstraintLayout rightPanel;

    /**
     * Parameters follow layout order and mix types: ultraView is 3rd, list 8th and progressBar
     * 9th, with cards, panels and seek bars spread between them. Any reordering here must be
     * matched by every caller.
     */
    public ZoomEditorBinding(@NonNull ConstraintLayout rootView,
                             @NonNull MaterialCardView cardBottom,
                             @NonNull UltraView ultraView,
                             @NonNull MaterialCardView cardExtra,
                             @NonNull ConstraintLayout bottomPanel,
                             @NonNull LeftZoomWindow leftZoom,
                             @NonNull AppCompatSeekBar bottomSeekBar,
                             @NonNull RecyclerView list,
                             @NonNull ProgressBar progressBar,
                             @NonNull MaterialCardView cardFooter,
                             @NonNull MaterialCardView cardLeft,
                             @NonNull RightZoomWindow rightZoom,
                             @NonNull ConstraintLayout leftPanel,
                             @NonNull ConstraintLayout rightPanel,
                             @NonNull AppCompatSeekBar leftSeekBar,
                             @NonNull MaterialCardView cardMiddle,
                             @NonNull MaterialCardView cardRight,
                             @NonNull MaterialCardView cardTop)
    {
        this.rootView = rootView;
        this.cardBottom = cardBottom;
        this.cardExtra = cardExtra;
        this.cardFooter = cardFooter;
        this.cardLeft = cardLeft;
        this.cardMiddle = cardMiddle;
        this.cardRight = cardRight;
        this.cardTop = cardTop;
        this.leftZoom = leftZoom;
        this.ultraView = ultraView;
        this.bottomSeekBar = bottomSeekBar;
        this.list = list;
        this.leftSeekBar = leftSeekBar;
        this.progressBar = progressBar;
        this.rightZoom = rightZoom;
        this.bottomPanel = bottomPanel;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }
}
