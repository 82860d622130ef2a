package modes;

/** What a touch on ThirdView moves: the photo, the overlay or the shape. */
public enum EditMode2 {
    NONE,
    OVERLAY,
    SHAPES
}
