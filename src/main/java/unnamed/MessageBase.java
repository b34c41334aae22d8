/*
 * Reads fields of a FlatBuffers table from a little-endian buffer. init finds the root table.
 * offset looks up a field's slot in the table's vtable, and the typed readers add that slot to
 * bbPos, giving defaults when the slot is absent. Nested tables are reached through vectorElement
 * and then readTable.
 */
package unnamed;

import com.google.flatbuffers.Utf8;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads one FlatBuffer table: field n sits at vtable offset 4 + 2n; offsets are relative to bbPos.
 */
public class MessageBase {
    public ByteBuffer bb;
    public int bbPos;

    /** Points this table at the root table of the buffer. */
    public MessageBase init(ByteBuffer buffer) {
        bb = buffer.order(ByteOrder.LITTLE_ENDIAN);
        bbPos = bb.position() + bb.getInt(bb.position());
        return this;
    }

    public int offset(int vtableOffset) {
        // The table starts with a signed offset back to its vtable. The vtable's first short is
        // the vtable's own size in bytes, so a slot past that size means the field is absent.
        int vtable = bbPos - bb.getInt(bbPos);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }

    public String string(int position) {
        // The field holds an offset to the string. The string there starts with its four-byte
        // length, followed by its bytes.
        position += bb.getInt(position);
        return Utf8.getDefault().decodeUtf8(bb, position + 4, bb.getInt(position));
    }

    /** The string field at that vtable offset, null when absent. */
    public String text(int vtableOffset) {
        int offset = offset(vtableOffset);
        return offset != 0 ? string(offset + bbPos) : null;
    }

    /** The int field at that vtable offset, 0 when absent. */
    public int intField(int vtableOffset) {
        int offset = offset(vtableOffset);
        return offset != 0 ? bb.getInt(offset + bbPos) : 0;
    }

    public int vectorLength(int vtableOffset) {
        int offset = offset(vtableOffset);
        if (offset == 0) {
            return 0;
        }
        offset += bbPos;
        return bb.getInt(offset + bb.getInt(offset));
    }

    /** The offset of element i of a vector of tables, as readTable takes it. */
    public int vectorElement(int vtableOffset, int i) {
        int offset = offset(vtableOffset) + bbPos;
        // A vector holds its length at v and element i's table offset at v + 4 + 4i, returned
        // relative to bbPos.
        return offset + bb.getInt(offset) + 4 + 4 * i - bbPos;
    }

    public <T extends MessageBase> T readTable(T table, int offset) {
        offset += bbPos;
        table.bb = bb;
        table.bbPos = offset + bb.getInt(offset);
        return table;
    }
}
