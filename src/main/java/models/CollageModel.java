package models;

import java.util.ArrayList;

/** A collage layout: its size in layout units and the cells (pieces) it holds. */
public final class CollageModel {
    public final float width;
    public final float height;
    public final ArrayList<CollagePiece> pieces;

    public CollageModel(float width, float height, ArrayList<CollagePiece> pieces) {
        this.width = width;
        this.height = height;
        this.pieces = pieces;
    }
}
