package utils;

public final class ImageLayoutUtils {
    private ImageLayoutUtils() {
    }

    /**
     * The offset that places content of the given size, drawn at scale, inside viewSize:
     * (viewSize - size * scale) / divisor. A divisor of 2 centres it.
     */
    public static float computeOffset(float size, float scale, float viewSize, float divisor) {
        return (viewSize - size * scale) / divisor;
    }
}
