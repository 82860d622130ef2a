/*
 * Locates emoji metadata inside a mapped font file. It walks the big-endian table directory to
 * find the meta table, then scans that table's data maps for an emji-tagged entry. It returns a
 * GlyphEntryList rooted at that entry's data. Working on a duplicate buffer leaves the caller's
 * buffer position untouched.
 */
package app.compat;

import flatbuffer.GlyphEntryList;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;

public final class MetadataReader {
    public static GlyphEntryList readMetadata(MappedByteBuffer mappedByteBuffer) throws IOException {
        ByteBuffer duplicate = mappedByteBuffer.duplicate();

        BufferReader bufferReader = new BufferReader(duplicate);
        bufferReader.skipBytes(4);

        // Masking reads the count as unsigned, and a count above 100 is treated as unreadable.
        int tableCount = duplicate.getShort() & 0xffff;
        if (tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        }

        // This skips the rest of the 12-byte header and leaves the position at the first table
        // record.
        bufferReader.skipBytes(6);
        int tableIndex = 0;
        ByteBuffer byteBuffer;
        long metaOffset;
        while (true) {
            byteBuffer = bufferReader.buffer;
            if (tableIndex >= tableCount) {
                metaOffset = -1;
                break;
            }
            // Each 16-byte table record holds a tag, a checksum (skipped), an offset and a length
            // (skipped). metaOffset stays -1 when no table matches.
            int tag = byteBuffer.getInt();
            bufferReader.skipBytes(4);
            metaOffset = bufferReader.readUnsignedInt();
            bufferReader.skipBytes(4);
            // "meta" table tag
            if (1835365473 == tag) {
                break;
            }
            tableIndex++;
        }
        if (metaOffset != -1) {
            // metaOffset is an absolute file offset, so this relative move assumes the buffer starts at
            // file offset 0.
            bufferReader.skipBytes((int) (metaOffset - duplicate.position()));
            bufferReader.skipBytes(12);
            long mapCount = bufferReader.readUnsignedInt();
            for (int mapIndex = 0; mapIndex < mapCount; mapIndex++) {
                int mapTag = byteBuffer.getInt();
                long dataOffset = bufferReader.readUnsignedInt();
                // Each map record holds a tag, an offset relative to the meta table, and a length
                // that is discarded.
                bufferReader.readUnsignedInt();
                // "Emji" or "emji" sub-table tags
                if (1164798569 == mapTag || 1701669481 == mapTag) {
                    ((Buffer) duplicate).position((int) (dataOffset + metaOffset));

                    GlyphEntryList list = new GlyphEntryList();
                    // The directory is big-endian but the embedded data is little-endian, so the
                    // byte order must flip before the root offset is read.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN);
                    // The root is stored as an offset from its own slot: if position 1000 holds
                    // 16, the root is at 1016.
                    int rootPosition = duplicate.getInt(duplicate.position()) + duplicate.position();
                    list.buffer = duplicate;
                    list.position = rootPosition;
                    // The vtable lies before the root by the signed int stored at the root: a
                    // value of 10 there puts it at 1006.
                    list.vtableStart = rootPosition - duplicate.getInt(rootPosition);
                    list.vtableSize = list.buffer.getShort(list.vtableStart);
                    return list;
                }
            }
        }
        throw new IOException("Cannot read metadata.");
    }

    public static final class BufferReader {
        public final ByteBuffer buffer;

        public BufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            buffer.order(ByteOrder.BIG_ENDIAN);
        }

        public final long readUnsignedInt() throws IOException {
            return buffer.getInt() & 4294967295L;
        }

        public final void skipBytes(int count) throws IOException {
            ByteBuffer byteBuffer = buffer;
            ((Buffer) byteBuffer).position(byteBuffer.position() + count);
        }
    }
}
