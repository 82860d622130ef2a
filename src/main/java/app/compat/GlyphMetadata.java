package app.compat;

import flatbuffer.GlyphEntry;

/** One emoji of a GlyphSource: its index there and its metadata record. */
public final class GlyphMetadata {
    public final GlyphSource source;
    public final int index;

    public GlyphMetadata(GlyphSource source, int index) {
        this.source = source;
        this.index = index;
    }

    public GlyphEntry getEntry() {
        return source.list.entry(index);
    }
}
