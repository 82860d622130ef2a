package models;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One cell of a collage: its outline in layout units, and the picture it shows, placed in view
 * coordinates by bitmapMatrix. An empty cell has no picture yet.
 */
public final class CollagePiece {
    public final Path path;
    public final RectF pathBounds = new RectF();
    /** The cell's box, mapped into view coordinates by the screen; a new picture is centre-cropped into it. */
    public final RectF frame;
    public final Matrix scaleMatrix = new Matrix();
    public final Matrix bitmapMatrix = new Matrix();
    public Bitmap bitmap;
    public boolean empty = true;

    public CollagePiece(Path path) {
        this.path = path;
        path.computeBounds(pathBounds, true);
        this.frame = new RectF(pathBounds);
    }
}
