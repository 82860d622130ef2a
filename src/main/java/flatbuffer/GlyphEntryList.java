package flatbuffer;

/** The root of the emoji metadata: field 6 is the vector of glyph records. */
public final class GlyphEntryList extends Table {

    /** The record at index of the glyph vector, or null when the list has no vector. */
    public GlyphEntry entry(int index) {
        int offset = fieldOffset(6);
        if (offset == 0) {
            return null;
        }
        int vector = position + offset;
        vector += buffer.getInt(vector) + 4;
        int element = vector + index * 4;
        GlyphEntry entry = new GlyphEntry();
        entry.assign(element + buffer.getInt(element), buffer);
        return entry;
    }
}
