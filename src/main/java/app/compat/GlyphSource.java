package app.compat;

import android.graphics.Typeface;

import flatbuffer.GlyphEntryList;

/**
 * An emoji font as the spans draw it: its typeface, its metadata list and the two chars of each
 * glyph, glyph i at chars[2 * i].
 */
public final class GlyphSource {
    public final Typeface typeface;
    public final GlyphEntryList list;
    public final char[] chars;

    public GlyphSource(Typeface typeface, GlyphEntryList list, char[] chars) {
        this.typeface = typeface;
        this.list = list;
        this.chars = chars;
    }
}
