package flatbuffer;

/** One emoji's record in the metadata: field 12 holds its width and field 14 its height. */
public final class GlyphEntry extends Table {
}
