package app.util;

/** Messages for rejected list positions. */
public final class IndexMessages {
    private IndexMessages() {
    }

    /** Says why index is not a valid position (0 to size inclusive) in a list of size. */
    public static String positionIndexMessage(int index, int size, String desc) {
        if (index < 0) {
            return LenientFormat.format("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        } else {
            return LenientFormat.format("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }
}
