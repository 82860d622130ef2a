package modes;

/** What a touch on ThirdView moves: the photo, the overlay or the shape. */
public enum FrameEditMode {
    NONE,
    OVERLAY,
    SHAPES
}
