/*
 * Holds the same six views as GlPreviewBinding around a GLSurfaceView, but its constructor takes
 * seekBar before list and puts cardTop last.
 */
package app.ui.binding;

import android.opengl.GLSurfaceView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

public final class GlSeekPanelBinding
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
    public final SeekBar seekBar;
    @NonNull
    public final RecyclerView list;

    /**
     * cardBottom is the second argument and cardTop the sixth; they share a type, so only their
     * position keeps them apart.
     */
    public GlSeekPanelBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardBottom,
                              @NonNull GLSurfaceView glView, @NonNull SeekBar seekBar,
                              @NonNull RecyclerView list, @NonNull MaterialCardView cardTop)
    {
        this.root = rootView;
        this.cardBottom = cardBottom;
        this.cardTop = cardTop;
        this.glView = glView;
        this.seekBar = seekBar;
        this.list = list;
    }
}
