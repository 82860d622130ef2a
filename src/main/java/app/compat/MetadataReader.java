package app.compat;

import flatbuffer.GlyphEntryList;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

/**
 * Finds the emoji metadata inside an OpenType font and returns a flatbuffer view of it. The
 * duplicate leaves the caller's buffer position unchanged.
 */
public final class MetadataReader {
    public static GlyphEntryList readMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        ByteBuffer duplicate = mappedByteBuffer.duplicate();

        BufferReader bufferReader = new BufferReader(duplicate);
        // Skips the sfnt version. numTables follows, and more than 100 tables is rejected.
        bufferReader.skipBytes(4);

        int unsignedShort = duplicate.getShort() & 0xffff;
        if (unsignedShort > 100) {
            throw new IOException("Cannot read metadata.");
        }

        // Skips searchRange, entrySelector and rangeShift.
        bufferReader.skipBytes(6);
        int i2 = 0;
        ByteBuffer byteBuffer;
        long j;
        while (true) {
            byteBuffer = bufferReader.buffer;
            if (i2 >= unsignedShort) {
                j = -1;
                break;
            }
            // Each 16-byte table record holds a tag, a checksum (skipped), an offset and a length
            // (skipped). j stays -1 when no table matches.
            int i3 = byteBuffer.getInt();
            bufferReader.skipBytes(4);
            j = bufferReader.readUnsignedInt();
            bufferReader.skipBytes(4);
            // "meta" table tag
            if (1835365473 == i3) {
                break;
            }
            i2++;
        }
        if (j != -1) {
            // j is an absolute file offset, so this relative move assumes the buffer starts at
            // file offset 0.
            bufferReader.skipBytes((int) (j - duplicate.position()));
            // Skips version, flags and reserved; the data map count follows.
            bufferReader.skipBytes(12);
            long unsignedInt = bufferReader.readUnsignedInt();
            for (int i4 = 0; i4 < unsignedInt; i4++) {
                // Each data map holds a tag, an offset from the start of the meta table and a
                // length, which is ignored.
                int i5 = byteBuffer.getInt();
                long unsignedInt2 = bufferReader.readUnsignedInt();
                bufferReader.readUnsignedInt();
                // "Emji" or "emji" sub-table tags
                if (1164798569 == i5 || 1701669481 == i5) {
                    ((Buffer) duplicate).position((int) (unsignedInt2 + j));

                    GlyphEntryList list = new GlyphEntryList();
                    // Flatbuffer data is little-endian, unlike the big-endian font tables. The
                    // root offset is relative to its own position, and the vtable sits at the
                    // table position minus the signed offset stored there.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    int i6 = duplicate.getInt(duplicate.position()) + duplicate.position();
                    list.buffer = duplicate;
                    list.position = i6;
                    list.vtableStart = i6 - duplicate.getInt(i6);
                    list.vtableSize = list.buffer.getShort(list.vtableStart);
                    return list;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    public static final class BufferReader {
        public final ByteBuffer buffer;

        public BufferReader(ByteBuffer byteBuffer) {
            this.buffer = byteBuffer;
            byteBuffer.order(ByteOrder.BIG_ENDIAN);
        }

        public final long readUnsignedInt() throws IOException {
            return buffer.getInt() & 4294967295L;
        }

        public final void skipBytes(int i) throws IOException {
            ByteBuffer byteBuffer = buffer;
            ((Buffer) byteBuffer).position(byteBuffer.position() + i);
        }
    }
}
