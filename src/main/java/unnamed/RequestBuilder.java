/*
 * Extends the FlatBuffers builder so int fields use a default of 0, which leaves a zero value out
 * of the buffer, and so a null string yields offset 0, an absent field.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

public final class RequestBuilder extends FlatBufferBuilder {
    public void addField(int slot, int value) {
        addInt(slot, value, 0);
    }

    /** A null string gives 0: the field stays absent. */
    @Override
    public int createString(CharSequence s) {
        return s == null ? 0 : super.createString(s);
    }
}
