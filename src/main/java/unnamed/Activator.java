/*
 * Builds the activation request and judges the reply. The request holds the client and display
 * tables from ClientRecord, an empty table and a one-field payload with the source string, all
 * wrapped in one request table. A reply counts as success when its field 6 is 0.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;

import org.neptune.NeptuneEndPoint;

/** The activation record: this app and device, and where the activation comes from. */
public final class Activator extends ClientRecord {
    private final String source;

    public Activator(Context context, String source) {
        super(context, "core");
        this.source = source;
    }

    @Override
    public String getKey() {
        // The host comes from TextFormatter.formatRandomized over the server URL pattern and
        // NeptuneEndPoint.serverCount, so the URL can differ between calls; the activation path is
        // appended to it.
        return TextFormatter.formatRandomized(NeptuneEndPoint.serverUrlFormat, NeptuneEndPoint.serverCount)
                + NeptuneEndPoint.activationPath;
    }

    @Override
    public byte getTypeCode() {
        return 92;
    }

    @Override
    public int getFormatVersion() {
        return 5;
    }

    @Override
    public boolean writeTo(RequestBuilder builder) {
        int clientInfo = writeClientInfo(builder);
        int displayInfo = writeDisplayInfo(builder);
        int empty = EmptyTableWriter.writeEmptyTable(builder);
        // The source string is written before the payload table opens, and the table stores only
        // its offset, in slot 0.
        int name = builder.createString(source);
        builder.startTable(1);
        builder.addOffset(0, name, 0);
        int payload = builder.endTable();
        // The four parts go in as client info, display info, empty table, payload; finish then
        // closes the buffer around the request table.
        builder.finish(RequestTable.createRequestTable(builder, clientInfo, displayInfo, empty, payload));
        return true;
    }

    @Override
    public boolean parseBuffer(ByteBuffer buffer) {
        return ResponseTable.fromBuffer(buffer).intField(6) == 0;
    }
}
