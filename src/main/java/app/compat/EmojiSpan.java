/*
 * Replacement span that sizes an emoji glyph to the surrounding font: it scales the glyph entry's
 * stored width by the ratio of the paint's font height to the entry's stored height, and
 * subclasses do the drawing.
 */
package app.compat;

import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import flatbuffer.GlyphEntry;

public abstract class EmojiSpan extends ReplacementSpan {

    public final GlyphMetadata metadata;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();
    public float scale = 1.0f;

    public EmojiSpan(GlyphMetadata metadata) {
        if (metadata == null) {
            throw new NullPointerException("metadata cannot be null");
        }
        this.metadata = metadata;
    }

    @Override
    public final int getSize(Paint paint, CharSequence text,
                             int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Paint.FontMetricsInt paintFontMetricsInt = this.fontMetrics;
        paint.getFontMetricsInt(paintFontMetricsInt);
        // For ascent -80 and descent 20, fontHeight is 100; a stored height of 50 gives scale 2.0,
        // and a stored width of 40 then returns 80.
        int fontHeight = Math.abs(paintFontMetricsInt.descent - paintFontMetricsInt.ascent);
        float targetHeight = 1.0f * fontHeight;

        GlyphEntry heightEntry = this.metadata.getEntry();
        int heightOffset = heightEntry.fieldOffset(14);
        short width = 0;
        scale = targetHeight / (heightOffset != 0 ? heightEntry.buffer.getShort(heightOffset + heightEntry.position) : 0);

        GlyphEntry widthEntry = this.metadata.getEntry();
        int widthOffset = widthEntry.fieldOffset(12);
        if (widthOffset != 0) {
            width = widthEntry.buffer.getShort(widthOffset + widthEntry.position);
        }
        // The product is truncated toward zero, so a stored width of 33 at scale 1.5 yields 49.
        int scaledWidth = (short) (int) (width * scale);
        // Copying the paint's metrics means the span neither grows nor shrinks the line it sits
        // in.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = paintFontMetricsInt.ascent;
            fontMetricsInt.descent = paintFontMetricsInt.descent;
            fontMetricsInt.top = paintFontMetricsInt.top;
            fontMetricsInt.bottom = paintFontMetricsInt.bottom;
        }
        return scaledWidth;
    }
}
