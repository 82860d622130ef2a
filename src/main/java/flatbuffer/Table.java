package flatbuffer;

import java.nio.ByteBuffer;

/** A view of one flatbuffer table: the buffer, the table's position in it and its vtable. */
public class Table {
    public ByteBuffer buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;

    /** Where the field at vtableOffset lies, relative to position; 0 when the table lacks it. */
    public int fieldOffset(int vtableOffset) {
        return vtableOffset < vtableSize ? buffer.getShort(vtableStart + vtableOffset) : 0;
    }

    final void assign(int position, ByteBuffer buffer) {
        this.buffer = buffer;
        this.position = position;
        vtableStart = position - buffer.getInt(position);
        vtableSize = buffer.getShort(vtableStart);
    }
}
