package app.compat;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import flatbuffer.GlyphEntry;

/**
 * Sizes an emoji glyph to the paint's text height while keeping the paint's font metrics.
 */
public abstract class EmojiSpan extends ReplacementSpan {

    public final GlyphMetadata metadata;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public float scale = 1.0f;

    /**
     * metadata must not be null.
     */
    public EmojiSpan(GlyphMetadata glyphMetadata) {
        if (glyphMetadata == null) {
            throw new NullPointerException("metadata cannot be null");
        }
        this.metadata = glyphMetadata;
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence,
                             int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt paintFontMetricsInt = this.fontMetrics;
        paint.getFontMetricsInt(paintFontMetricsInt);
        // Example: ascent -40 and descent 10 give a height of 50. With 100 in field 14, scale is
        // 0.5, and 60 in field 12 then gives a width of 30. An absent field reads as 0.
        int abs = Math.abs(paintFontMetricsInt.descent - paintFontMetricsInt.ascent);
        float f = 1.0f * abs;

        GlyphEntry entry = this.metadata.getEntry();
        int a = entry.fieldOffset(14);
        short s = 0;
        scale = f / ((short) (a != 0 ? entry.buffer.getShort(a + entry.position) : 0));

        GlyphEntry entry2 = this.metadata.getEntry();
        int a2 = entry2.fieldOffset(14);
        int i = (short) (a2 != 0 ? entry2.buffer.getShort(a2 + entry2.position) : 0);
        GlyphEntry entry3 = this.metadata.getEntry();
        int a3 = entry3.fieldOffset(12);
        if (a3 != 0) {
            s = (short) entry3.buffer.getShort(a3 + entry3.position);
        }
        // The scaled width is truncated to an int, then to a short.
        int i4 = (short) (int) (s * scale);
        // The paint's metrics are copied unchanged, so the emoji does not change line height.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = paintFontMetricsInt.ascent;
            fontMetricsInt.descent = paintFontMetricsInt.descent;
            fontMetricsInt.top = paintFontMetricsInt.top;
            fontMetricsInt.bottom = paintFontMetricsInt.bottom;
        }
        return i4;
    }
}
