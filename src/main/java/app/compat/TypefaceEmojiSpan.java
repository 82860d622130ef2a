package app.compat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class TypefaceEmojiSpan extends EmojiSpan {

    public TypefaceEmojiSpan(GlyphMetadata metadata) {
        super(metadata);
    }

    @Override
    public final void draw(Canvas canvas, CharSequence text, int start,
                           int end, float x, int top, int y, int bottom, Paint paint) {
        GlyphMetadata glyphMetadata = this.metadata;
        GlyphSource source = glyphMetadata.source;
        Typeface paintTypeface = paint.getTypeface();
        paint.setTypeface(source.typeface);
        // Each glyph takes two chars of source.chars: index 5 draws chars 10 and 11 in the emoji
        // typeface. The paint's own typeface is restored afterwards.
        canvas.drawText(source.chars, glyphMetadata.index * 2, 2, x, y, paint);
        paint.setTypeface(paintTypeface);
    }
}
