/*
 * Holds the six views of a screen built around a GLSurfaceView: the root layout, two
 * MaterialCardViews, a RecyclerView and a SeekBar, each set once in the constructor.
 */
package app.ui.binding;

import android.opengl.GLSurfaceView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class GlPreviewBinding
{
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final MaterialCardView cardBottom;
    @NonNull
    public final MaterialCardView cardTop;
    @NonNull
    public final GLSurfaceView glView;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final SeekBar seekBar;

    /**
     * cardBottom comes second and cardTop fifth; both are MaterialCardView, so swapping them
     * compiles but binds each field to the other card.
     */
    public GlPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardBottom,
                            @NonNull GLSurfaceView glView, @NonNull RecyclerView list,
                            @NonNull MaterialCardView cardTop, @NonNull SeekBar seekBar)
    {
        this.root = rootView;
        this.cardBottom = cardBottom;
        this.cardTop = cardTop;
        this.glView = glView;
        this.list = list;
        this.seekBar = seekBar;
    }
}
